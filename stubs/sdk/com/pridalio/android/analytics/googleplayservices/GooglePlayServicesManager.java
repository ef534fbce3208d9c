// Stand-in for the analytics library's Play services access: the advertising id comes from the
// advertising-id service stand-in.
package com.pridalio.android.analytics.googleplayservices;

import android.content.Context;

import com.evtato.mobiletracker.advertisingid.AdvertisingIdClient;

public class GooglePlayServicesManager {

	private static final GooglePlayServicesManager instance = new GooglePlayServicesManager();

	public static GooglePlayServicesManager getInstance() {
		return instance;
	}

	public String getAdvertiseID(Context context) {
		return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
	}
}
