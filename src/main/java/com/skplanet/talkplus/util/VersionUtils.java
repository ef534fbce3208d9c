/*
 * Each method compares the running device's Build.VERSION.SDK_INT with a fixed API level and
 * returns true when the device is at or above it. The number in each method name is that level,
 * for example isAtLeastApi21 tests against LOLLIPOP, which is 21. Levels 6, 7, 10, 12 and 15 have
 * no named method. isAtLeastApi(int) covers any level, so isAtLeastApi(21) gives the same result
 * as isAtLeastApi21().
 */
package com.skplanet.talkplus.util;

import android.os.Build;

/**
 * android version
 */
public class VersionUtils {

    public static boolean isAtLeastApi3() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE;
    }

    public static boolean isAtLeastApi4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT;
    }

    public static boolean isAtLeastApi5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    public static boolean isAtLeastApi8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isAtLeastApi9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isAtLeastApi11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isAtLeastApi13() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    public static boolean isAtLeastApi14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAtLeastApi16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isAtLeastApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAtLeastApi18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAtLeastApi19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastApi20() {
    	// KITKAT_WATCH is API level 20, so this is true on 20 and every later release.
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isAtLeastApi21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastApi22() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isAtLeastApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The argument is compared directly with no range check. A level of 0 or below is always true,
     * and a level above the device's is false.
     */
    public static boolean isAtLeastApi(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
