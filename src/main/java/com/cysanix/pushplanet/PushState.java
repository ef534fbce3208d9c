/*
 * Keeps process-wide push state in static members: the channel adaptor list, the message center
 * class found by scanning the manifest's services, and the endpoint id and token in a private
 * preferences file. saveEndpoint writes both values in one commit, and both getters return an
 * empty string before it has run.
 */
package com.cysanix.pushplanet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.Arrays;

/**
 * The channels in use, the app's message center service, and the endpoint this device got from
 * the push server (stored on disk).
 */
class PushState {
	private static final String TAG = PushState.class.getSimpleName();
	/**
	 * Set by the first successful scan and reused after that; the lookup runs under the class
	 * lock, so concurrent first calls scan one at a time.
	 */
	private static Class<? extends PushMessageCenter> messageCenter = null;

	public static Iterable<PushChannelAdaptor> getChannelAdaptors() {
		return Arrays.<PushChannelAdaptor>asList(GCMAdaptor.getInstance());
	}

	/**
	 * The PushMessageCenter subclass declared as a service in the app's manifest.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Class<? extends PushMessageCenter> getMessageCenter(Context context) {
		if (messageCenter == null) {
			// getPackageInfo leaves services null when the manifest declares none, and the scan
			// then throws below.
			ServiceInfo[] services = new ServiceInfo[0];
			try {
				ServiceInfo[] declared = context.getPackageManager().getPackageInfo(
						context.getPackageName(), PackageManager.GET_SERVICES).services;
				if (declared != null) {
					services = declared;
				}
			}
			catch (PackageManager.NameNotFoundException e) {
				PushUtils.warning(TAG, "getMessageCenter()", e);
			}
			for (ServiceInfo service : services) {
				try {
					// Passing false loads the class without running its static initializers; a
					// service class that fails to load is logged and skipped.
					Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
					if (PushMessageCenter.class.isAssignableFrom(cls)) {
						messageCenter = (Class<? extends PushMessageCenter>) cls;
						break;
					}
				}
				catch (Throwable t) {
					PushUtils.debug(TAG, String.format("getMessageCenter(): %s", service.name), t);
				}
			}
			if (messageCenter == null) {
				throw new IllegalStateException("no PushMessageCenter service in the manifest");
			}
		}
		return messageCenter;
	}

	private static PushSharedPref getPrefs(Context context) {
		// Mode 0 is MODE_PRIVATE; each wrapper made here has its own pending editor.
		return new PushSharedPref(context.getSharedPreferences(PushState.class.getName(), 0));
	}

	public static String getEndpointId(Context context) {
		return getPrefs(context).getString("ENDPOINT_ID", "");
	}

	public static String getToken(Context context) {
		return getPrefs(context).getString("TOKEN", "");
	}

	public static void saveEndpoint(Context context, String endpointId, String token) {
		PushSharedPref p = getPrefs(context);
		p.putString("ENDPOINT_ID", endpointId);
		p.putString("TOKEN", token);
		p.commit();
	}
}
