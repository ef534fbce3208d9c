/*
 * One shared instance sends v, i and e calls to Android Log only while enabled; the flag is
 * volatile, so a toggle on one thread reaches logging calls on others.
 */
package com.evtato.mobiletracker.util;

import android.util.Log;

/**
 * Log output of the tracker, off until enableLog().
 */
public class Logger {

    private static final Logger sInstance = new Logger();

    private volatile boolean mEnabled = false;

    public static Logger getInstance() {
        return sInstance;
    }

    public void enableLog() {
        mEnabled = true;
    }

    public void disableLog() {
        mEnabled = false;
    }

    public void v(String tag, String msg) {
        // A null message is logged as the text null.
        if (mEnabled) { Log.v(tag, String.valueOf(msg)); }
    }

    public void i(String tag, String msg) {
        if (mEnabled) { Log.i(tag, String.valueOf(msg)); }
    }

    public void e(String tag, String msg) {
        if (mEnabled) { Log.e(tag, String.valueOf(msg)); }
    }
}
