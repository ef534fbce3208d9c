package com.tellerel.style.helper;

/**
 * Old name of DisplayHelper (screenWidth).
 */
public class ScreenInfo extends DisplayHelper {
}
