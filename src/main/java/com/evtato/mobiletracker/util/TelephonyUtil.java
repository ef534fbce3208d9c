/*
 * Names the mobile carrier for tracking data, preferring the SIM operator, then the registered
 * network operator, then the UNKNOWN placeholder.
 */
package com.evtato.mobiletracker.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evtato.mobiletracker.tracking.info.Info;

public class TelephonyUtil {
	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getNetworkProvider(Context context) {
		TelephonyManager manager = getTelephonyManager(context);
		String provider = null;

		// The SIM name is read only in the ready state; otherwise, or if it is empty, the network
		// operator name is tried.
		if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			provider = manager.getSimOperatorName();
		}

		if (StringUtil.isNullOrEmpty(provider)) {
			provider = manager.getNetworkOperatorName();
		}

		return StringUtil.isNullOrEmpty(provider) ? Info.UNKNOWN : provider;
	}
}
