/*
 * Answers package queries through the PackageManager, with one helper that turns a missing package
 * into null; the public methods map that null to false, 0 or an empty string, so none of them
 * throws for an unknown package. The overloads without a package name ask about this app.
 */
package com.cysanix.util.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion {

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 is enough, since the basic PackageInfo already holds versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    // 설치되지 않은 패키지는 0
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info != null ? info.versionCode : 0;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info != null ? info.versionName : "";
    }

    public static String getVersionInfo(Context context) {
        // For example, name 1.2.0 with code 34 gives the line <Version>, a line break, then 1.2.0
        // (34).
        return "<Version>\n" + getVersionName(context) + " (" + getVersionCode(context) + ")";
    }

    // 웹 캐시 태그 기본값은 앱 버전 이름
    public static String getDefaultWebCacheTag(Context context) {
        return getVersionName(context);
    }
}
