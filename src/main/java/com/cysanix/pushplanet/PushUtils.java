package com.cysanix.pushplanet;

import android.content.Context;
import android.util.Log;

/**
 * Logging and small helpers shared by the Push Planet classes.
 */
public class PushUtils {
	private static final String PREFIX = "PushPlanet.";

	public static void debug(String tag, String msg) {
		Log.d(PREFIX + tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		Log.d(PREFIX + tag, msg, t);
	}

	public static void debugInfo(String tag, String msg, String label) {
		Log.d(PREFIX + tag, String.format("[%s] %s", label, msg));
	}

	public static void info(String tag, String msg) {
		Log.i(PREFIX + tag, msg);
	}

	public static void warning(String tag, String msg) {
		Log.w(PREFIX + tag, msg);
	}

	public static void warning(String tag, String msg, Throwable t) {
		Log.w(PREFIX + tag, msg, t);
	}

	public static void error(String tag, String msg) {
		Log.e(PREFIX + tag, msg);
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(PREFIX + tag, msg, t);
	}

	public static boolean stringEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The push server issues message ids as "{endpointId}:{n}", so a message is this endpoint's
	 * when its id starts with the endpoint id and a colon.
	 */
	public static boolean isMessageMine(String messageId, String endpointId) {
		return messageId != null && endpointId != null && endpointId.length() > 0
				&& messageId.startsWith(endpointId + ":");
	}

	public static Class<? extends PushMessageCenter> getMessageCenter(Context context) {
		return PushState.getMessageCenter(context);
	}
}
