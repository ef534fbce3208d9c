/*
 * Reads the tracker app ID that the host app declares as manifest meta-data.
 */
package com.evtato.mobiletracker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtil {

	public static String getTrackingAppId(Context context) {
		String appId = null;
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo.metaData != null) {
				appId = applicationInfo.metaData.getString("com.evtato.mobiletracker.appid");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Null when the package has no meta-data, lacks the key, or its lookup fails.
		return appId;
	}
}
