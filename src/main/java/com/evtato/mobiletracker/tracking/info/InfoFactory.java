/*
 * Builds snapshot objects describing the device and the running application: device data comes
 * from static build fields, and application data comes from the package manager's entry for the
 * caller's own package.
 */
package com.evtato.mobiletracker.tracking.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtato.mobiletracker.util.StringUtil;

public class InfoFactory {

	public static final DeviceInfo createDeviceInfo() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceName(Build.MODEL);
		deviceInfo.setManufacture(Build.MANUFACTURER);

		String release = Build.VERSION.RELEASE;
		// An empty or null release string falls back to the numeric API level, so an SDK_INT of 19
		// yields "19".
		String osVer = StringUtil.isNullOrEmpty(release) 
							? String.valueOf(Build.VERSION.SDK_INT) :  release;
		
		
		deviceInfo.setOSVersion(osVer);


		return deviceInfo;
	}

	public static final ApplicationInfo createApplicationInfo(Context context) {
		final PackageManager pm = context.getPackageManager();
		PackageInfo packagerInfo;
		try {
			packagerInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// The checked lookup failure is rethrown unchecked, so callers need no try block.
			throw new IllegalArgumentException("unmatched package name: " + e.getMessage());
		}

		ApplicationInfo applicationInfo = new ApplicationInfo();
		applicationInfo.setVersionName(packagerInfo.versionName);
		applicationInfo.setVersionCode(packagerInfo.versionCode);
		applicationInfo.setPackageName(context.getPackageName());

		return applicationInfo;
	}
}
