/*
 * Forwards version and install queries to AppVersion, so a missing package gives 0 for the version
 * code and false for isInstalled instead of an exception.
 */
package com.cysanix.util.android;

import android.content.Context;

import com.cysanix.util.view.AppVersion;

public class PackageUtils {

    public static int getAppVersionCode(Context context) {
        return AppVersion.getVersionCode(context);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return AppVersion.getVersionCode(context, packageName);
    }

    public static String getAppVersion(Context context) {
        return AppVersion.getVersionName(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return AppVersion.isInstalled(context, packageName);
    }
}
