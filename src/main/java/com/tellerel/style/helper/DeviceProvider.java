package com.tellerel.style.helper;

/**
 * Old name of DisplayHelper; width is DisplayHelper.screenWidth, set by DisplayHelper.init.
 */
public class DeviceProvider extends DisplayHelper {
    public static int width;
}
