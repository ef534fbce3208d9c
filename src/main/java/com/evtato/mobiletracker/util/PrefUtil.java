/*
 * Wraps one private SharedPreferences file holding tracker state: the first-run and sent flags,
 * the install referrer, the cached advertising ID and the last OCB send. Every setter commits at
 * once, which writes synchronously on the calling thread.
 */
package com.evtato.mobiletracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

	private static final String PREF_NAME = "tracker_pref";

	private static final String KEY_APP_VERSION_CODE = "v_code";

	private static final String KEY_REFERRER = "referrer";

	private static final String KEY_FIRST_RUN = "first_run";

	/**
	 * A stored value equal to this sentinel is read back by getReferrer as an empty string; this
	 * class never writes it itself.
	 */
	private static final String NO_REFERRER = "no_referrer";

	private static final String KEY_ADVERTISING_ID = "advertising_id";
	
	private static final String KEY_SEND_OCB = "key_send_ocb";
	private static final String KEY_SEND_OCB_COM = "key_send_ocb_com";
	private static final String KEY_SEND_OCB_RESULT = "key_send_ocb_result";

	private static final String KEY_SEND_RUN_FIRST = "key_send_run_first";
	
	private static final String KEY_SEND_REFERRER = "key_send_referrer";
	

	private SharedPreferences mPrefs;

	public PrefUtil(Context context) {
		this.mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreference() {
		return mPrefs;
	}
	
	
	public void setSendReferrer(boolean sendReferrer){
		mPrefs.edit().putBoolean(KEY_SEND_REFERRER, sendReferrer).commit();
	}
	
	public boolean isSendReferrer(){
		return mPrefs.getBoolean(KEY_SEND_REFERRER, false);
	}
	
	public void setSendRunFirst(boolean sendRunFirst){
		mPrefs.edit().putBoolean(KEY_SEND_RUN_FIRST, sendRunFirst).commit();
	}
	
	public boolean isSendRunFirst(){
		return mPrefs.getBoolean(KEY_SEND_RUN_FIRST, false);
	}

	public int getAppVersionCode() {
		// This class has no setter for this key; 0 is the default when it is absent.
		return mPrefs.getInt(KEY_APP_VERSION_CODE, 0);
	}
	
	
	public void putReferrer(String referrer) {
		// A null referrer is stored as "".
		mPrefs.edit().putString(KEY_REFERRER, StringUtil.nullToEmpty(referrer)).commit();
	}

	public String getReferrer() {
		return mPrefs.getString(KEY_REFERRER, "").equals(NO_REFERRER) ? "" : mPrefs.getString(KEY_REFERRER, "");
	}

	public void setRunFirstNoMore() {
		mPrefs.edit().putBoolean(KEY_FIRST_RUN, false).commit();
	}

	/**
	 * 최초의 실행인지를 검사한다.
	 * 
	 * @return 최초실행이면 true를 반환한다.
	 */
	public boolean isRunFirst() {
		// Defaults to true, so a fresh install counts as a first run until setRunFirstNoMore
		// stores false.
		return mPrefs.getBoolean(KEY_FIRST_RUN, true);
	}

	/**
	 * Package-private: AdvertisingIDUtil writes the ID here after a successful fetch.
	 */
	void putAdvertisingId(String advertisingId) {
		mPrefs.edit().putString(KEY_ADVERTISING_ID, advertisingId).commit();
	}

	public String getAdvertisingId() {
		return mPrefs.getString(KEY_ADVERTISING_ID, "");
	}
	
	
	public boolean isSendOcb(){
		return mPrefs.getBoolean(KEY_SEND_OCB, false);
	}
	
	public String getSendOcbCom(){ 
		return mPrefs.getString(KEY_SEND_OCB_COM, null);
	}
	
	public boolean getSendOcbResult(){ 
		return mPrefs.getBoolean(KEY_SEND_OCB_RESULT, false);
	}
	
	public void putSendOcb(String sendOcbCom, boolean result){
		// Written as three separate commits in this order, so isSendOcb turns true before the
		// other two values are stored.
		mPrefs.edit().putBoolean(KEY_SEND_OCB, true).commit();
		mPrefs.edit().putString(KEY_SEND_OCB_COM, sendOcbCom).commit();
		mPrefs.edit().putBoolean(KEY_SEND_OCB_RESULT, result).commit();
		
	}
}
