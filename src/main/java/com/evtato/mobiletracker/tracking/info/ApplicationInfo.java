/*
 * Mutable holder for a package name, version name and version code, each set on its own; the
 * package name has a setter but no getter in this class.
 */
package com.evtato.mobiletracker.tracking.info;

/**
 * Holds the package name and version that InfoFactory fills in.
 */
public class ApplicationInfo extends Info {
	private String mPackageName;
	private String mVersionName;
	private int mVersionCode;

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}
}
