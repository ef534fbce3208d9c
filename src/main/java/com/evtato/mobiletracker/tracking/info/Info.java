/*
 * DeviceInfo's base type, holding the UNKNOWN placeholder string that TelephonyUtil returns when
 * no value is found.
 */
package com.evtato.mobiletracker.tracking.info;

public class Info {
	public static final String UNKNOWN = "UNKNOWN";
}
