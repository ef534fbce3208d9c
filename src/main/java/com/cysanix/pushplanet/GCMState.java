/*
 * Holds one process-wide GCM record of sender id, token, host and app key, read from a private
 * SharedPreferences file on first use and written back by saveState. GCMAdaptor and
 * GCMBroadcastReceiver share it: register records the requester and sender id, onRegistered
 * compares the new id with the stored token, host and app key, and commit saves new values. The
 * requester field marks a registration in flight and lives only in memory, so it does not survive
 * a process restart.
 */
package com.cysanix.pushplanet;

import android.content.Context;

/**
 * This bean class stores state on disk so that Push Planet can maintain across reboots.
 * The code is designed to be thread-safe.
 */
class GCMState {
	private static final String TAG = GCMState.class.getSimpleName();
	private static final Object LOCK = GCMState.class;
	/**
	 * Volatile so that the unsynchronized null test in getInstance sees a fully constructed
	 * instance from any thread.
	 */
	private static volatile GCMState instance = null;

	// context
	public final Context appContext;
	// shared preference
	private final PushSharedPref prefs;
	
    // data
	public String version;
	public String senderId;
	public String token;
	public String host;
	public String appKey;
	// state
	public PushEndpoint requester = null;
	
	public static GCMState getInstance(Context context) {
		if(instance == null) {
			synchronized (LOCK) {
				if(instance == null) {
					// Only the application context is kept, so the singleton never holds a
					// caller's activity or service.
					instance = new GCMState(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * protected constructor, use {@link GCMState#getInstance(Context)}.
	 */
	protected GCMState(Context context) {
		PushUtils.debug(TAG, String.format("loading state..."));
		this.appContext = context;
		// The preferences file is named after the runtime class and opened in private mode 0.
		// Absent keys default to 3.1.7 for the version and to an empty string for every other
		// field.
		prefs = new PushSharedPref(context.getSharedPreferences(this.getClass().getName(), 0));
		// version
		version = prefs.getString("PP_VERSION", "3.1.7");
		PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
		
		// gcm-specific vars
		senderId = prefs.getString("SENDER_ID", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "SENDER_ID", senderId+""));
		token = prefs.getString("TOKEN", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", token+""));
		host = prefs.getString("HOST", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "HOST", host+""));
		appKey = prefs.getString("APP_KEY", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "APP_KEY", appKey+""));
	}
	
	/**
	 * saves GCM state to {@link SharedPreferences}
	 */
	public void saveState() {
		PushUtils.debug(TAG, String.format("saving state..."));
		// All puts and the commit run under the prefs monitor, so concurrent saves cannot
		// interleave; the fields are read without any lock.
		synchronized(prefs) {
			
			// version
			prefs.putString("PP_VERSION", version);
			PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
			
			// gcm-specific vars
			prefs.putString("SENDER_ID", senderId);
			PushUtils.debug(TAG, String.format("--%s = %s", "SENDER_ID", senderId+""));
			prefs.putString("TOKEN", token);
			PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", token+""));
			prefs.putString("HOST", host);
			PushUtils.debug(TAG, String.format("--%s = %s", "HOST", host+""));
			prefs.putString("APP_KEY", appKey);
			PushUtils.debug(TAG, String.format("--%s = %s", "APP_KEY", appKey+""));
			
			// commit to apply changes
			prefs.commit();
		}
	}
}
