/*
 * Implements every StylePushCtrler method with an empty body. Calls made through Getter.get(),
 * including the push callbacks forwarded by PushMessageCenterImpl, therefore have no effect. They
 * also need no prior initialize, because nothing checks for it.
 */
package com.tellerel.style.push;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushIntent;

public class StylePushCtrlerImplEmpty implements StylePushCtrler {

	@Override
	public void initialize(@NonNull Application context) {

	}

    @Override
    public void removeNotification(Intent aIntent, int aTime, int aNotifyId) {

    }

    @Override
	public void register(@Nullable RegisterListener listener) {

	}

	@Override
	public void unregister(@Nullable RegisterListener listener) {

	}

	@Override
	public void subscribe(@NonNull STYLE_PUSH_GROUP group) {

	}

	@Override
	public void unsubscribe(@NonNull STYLE_PUSH_GROUP group) {

	}

	@Override
	public void syncSubscribeStateFromLocal(@NonNull STYLE_PUSH_GROUP group) {

	}
	
	@Override
	public void fix098VersionIssue() {

	}
	
	/**
	 * Success and error callbacks from the push receiver land here and are discarded, so no local
	 * flag or group state changes.
	 */
	@Override
	public void onSuccessFromPushPlanet(@NonNull PushIntent endpointOrGroup) {

	}

	@Override
	public void onErrorFromPushPlanet(@NonNull PushError pushError) {

	}
}
