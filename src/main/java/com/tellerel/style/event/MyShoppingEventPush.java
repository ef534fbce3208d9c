package com.tellerel.style.event;

/**
 * Carries no data; subscribers react to the event type alone.
 */
public class MyShoppingEventPush {}
