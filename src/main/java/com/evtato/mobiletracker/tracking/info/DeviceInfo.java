/*
 * Holds the device model name, manufacturer and OS version strings that InfoFactory fills from the
 * platform's build fields; setters store values as given, including null.
 */
package com.evtato.mobiletracker.tracking.info;

public class DeviceInfo extends Info {
	private String mDeviceName;
	private String mManufacture;
	private String mOSVer;

	public String getDeviceName() {
		return mDeviceName;
	}

	public void setDeviceName(String deviceName) {
		mDeviceName = deviceName;
	}

	public String getOSVersion() {
		return mOSVer;
	}

	public void setOSVersion(String osVer) {
		mOSVer = osVer;
	}

	public String getManufacture() {
		return mManufacture;
	}

	public void setManufacture(String manufacture) {
		mManufacture = manufacture;
	}

	@Override
	public String toString() {
		// Only the name and the manufacturer are printed, one per line.
		return "deviceName: " + mDeviceName + "\n" + "manufacture: " + mManufacture;
	}
}
