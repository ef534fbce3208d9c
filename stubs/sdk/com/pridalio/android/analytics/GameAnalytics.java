// Stand-in for the GameAnalytics SDK facade (analytics and promotions): nothing is traced or sent.
package com.pridalio.android.analytics;

import android.app.Activity;
import android.content.Context;

public class GameAnalytics {

	public static void setDebugMode(boolean debugMode) {
	}

	/**
	 * 0 means the SDK started.
	 */
	public static int initializeSdk(Context context, String appKey, String companyId, String appVersion, boolean isLoginUser) {
		return 0;
	}

	public static void setUserId(String userId, boolean isLoginUser) {
	}

	public static void traceActivation(Activity activity) {
	}

	public static void traceDeactivation(Activity activity) {
	}
}
