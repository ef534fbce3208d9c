/*
 * Keeps one process-wide record of an app id, token, host and app key, loaded from a private
 * SharedPreferences file when the record is first built and written back by saveState. getInstance
 * builds the record lazily with double-checked locking and passes it the application context.
 * Fields are public and mutable, so callers change them and then call saveState to persist them.
 * The requester field is held only in memory, and saveState never writes it.
 */
package com.cysanix.pushplanet;

import android.content.Context;

/*
 * This bean class stores state on disk so that Push Planet can maintain across reboots.
 * The code is designed to be thread-safe.
 */
class AOMState {
	private static final String TAG = AOMState.class.getSimpleName();
	private static final Object LOCK = AOMState.class;
	/**
	 * Volatile so that a thread passing the unsynchronized null test in getInstance sees a fully
	 * constructed instance.
	 */
	private static volatile AOMState instance = null;
	
	public final Context appContext;
	private final PushSharedPref prefs;
	
    // data
	public String version;
	public String appId;
	public String token;
	public String host;
	public String appKey;
	// state
	public PushEndpoint requester = null;
	
	public static AOMState getInstance(Context context) {
		if(instance == null) {
			synchronized (LOCK) {
				if(instance == null) {
					// The application context is stored rather than the caller's context, so the
					// long-lived singleton does not hold on to an activity or service.
					instance = new AOMState(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * protected constructor, use {@link AOMState#getInstance(Context)}.
	 */
	protected AOMState(Context context) {
		PushUtils.debug(TAG, String.format("loading state..."));
		appContext = context;
		// The preferences file is named after the runtime class, and mode 0 is private. Missing
		// keys fall back to defaults: the version becomes 3.1.7 and every other field becomes an
		// empty string, so on a fresh install they start non-null.
		prefs = new PushSharedPref(context.getSharedPreferences(this.getClass().getName(), 0));
		// version
		version = prefs.getString("PP_VERSION", "3.1.7");
		PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
		
		// aom-specific vars
		appId = prefs.getString("AOM_APP_ID", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "AOM_APP_ID", appId+""));
		token = prefs.getString("TOKEN", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "TOKEN", token+""));
		host = prefs.getString("HOST", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "HOST", host+""));
		appKey = prefs.getString("APP_KEY", "");
		PushUtils.debug(TAG, String.format("--%s = %s", "APP_KEY", appKey+""));
	}
	
	/**
	 * saves AOM state to {@link SharedPreferences}
	 */
	public void saveState() {
		PushUtils.debug(TAG, String.format("saving state..."));
		// The puts and the commit run under the prefs monitor, so two concurrent saveState calls
		// cannot interleave their writes. The public fields themselves are read without any lock.
		synchronized(prefs) {
			
			// version
			prefs.putString("PP_VERSION", version);
			PushUtils.debug(TAG, String.format("--%s = %s", "PP_VERSION", version));
			
			// aom-specific vars
			prefs.putString("AOM_APP_ID", appId);
			PushUtils.debug(TAG, String.format("--%s = %s", "AOM_APP_ID", appId+""));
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
