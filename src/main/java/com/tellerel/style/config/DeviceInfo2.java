/*
 * Reads the device serial number and model from Build once, when the class first loads.
 */
package com.tellerel.style.config;

import android.os.Build;

public class DeviceInfo2 {
    public static final String serial;
    public static final String model;

    static {
        serial = Build.SERIAL;
        model = Build.MODEL;
    }
}
