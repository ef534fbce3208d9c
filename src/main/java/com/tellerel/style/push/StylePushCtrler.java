/*
 * Contract for the app's push controller: set-up, removing notifications, device registration,
 * group subscription and state sync, plus two callback entry points that only the push receiver
 * should call.
 */
package com.tellerel.style.push;

import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushIntent;

public interface StylePushCtrler {
	
	/**
	 * Each call builds a new StylePushCtrlerImplEmpty, whose methods have empty bodies. It does
	 * not return the StylePushCtrlerImpl singleton.
	 */
	static public class Getter {
		public static StylePushCtrler get() {			
			return new StylePushCtrlerImplEmpty();
		}
	}
	
	/**
	 * Called only after a register or unregister has been stored locally. It is never called on
	 * failure.
	 */
	interface RegisterListener {
		void onSuccess();
	}

	/**
	 * In StylePushCtrlerImpl, every other method throws unless this ran first.
	 */
	void initialize(@NonNull Application context);
    void removeNotification(Intent aIntent, int aTime, int aNotifyId);

	void register(@Nullable RegisterListener listener);
	void unregister(@Nullable RegisterListener listener);
	
	void subscribe(@NonNull STYLE_PUSH_GROUP group);
	void unsubscribe(@NonNull STYLE_PUSH_GROUP group);
	void syncSubscribeStateFromLocal(@NonNull STYLE_PUSH_GROUP group);
	void fix098VersionIssue();
	
	/* DO NOT CALL BELOW METHODS. THIS ONLY FOR CALLBACK CONTROL */
	@Deprecated
	void onSuccessFromPushPlanet(@NonNull PushIntent endpointOrGroup);

    @Deprecated
	void onErrorFromPushPlanet(@NonNull PushError pushError);
}
