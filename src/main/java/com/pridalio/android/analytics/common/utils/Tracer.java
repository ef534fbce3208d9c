/*
 * Logs unconditionally to Android Log, writing a null message as the text null.
 */
package com.pridalio.android.analytics.common.utils;

import android.util.Log;

public class Tracer {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
