// Stand-in for the Crashlytics crash-report SDK (Fabric): no reports are sent; logs go to logcat.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void log(int priority, String tag, String msg) {
        // Logs under the fixed tag Crashlytics, unlike the SDK, which logs under the caller's tag.
        Log.println(priority, TAG, tag + " " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }

    public static void setString(String key, String value) {
    }

    public static void setInt(String key, int value) {
    }

    public static class Builder {

        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
