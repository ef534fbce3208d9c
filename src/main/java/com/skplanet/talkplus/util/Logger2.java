/*
 * Writes SDK log lines under one tag. Plain values go out as debug lines, and throwables go out as
 * warnings or errors with their stack traces; logException and logError both end in error. It also
 * reports whether the app is debuggable.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * SDK 로그
 */
public class Logger2 {

    private static final String TAG = "TALK+";

    public static void log(Object message) {
        // A Throwable passed as an Object keeps its stack trace at warning level. Other values go
        // through String.valueOf, so null prints as "null".
        if (message instanceof Throwable) {
            Log.w(TAG, (Throwable) message);
        } else {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logException(Throwable e) {
        error(e);
    }

    public static void logError(Throwable e) {
        error(e);
    }

    // 디버그 빌드(debuggable)인지 확인한다.
    public static boolean isDebugMode(Context context) {
        // Reads the debuggable flag from the installed application info at run time.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
