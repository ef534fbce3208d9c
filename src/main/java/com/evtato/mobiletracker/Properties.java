/*
 * Holds constants for a library version number and the application id key.
 */
package com.evtato.mobiletracker;

public class Properties {
    public static final int TRACKING_LIBRARY_VERSION = 1;

    public static final String APPLICATION_ID_KEY = "com.evtato.mobiletracker.appid";
}
