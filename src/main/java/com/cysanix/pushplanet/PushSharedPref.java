/*
 * Collects string puts in one lazily created editor and writes them together on commit();
 * getString reads the stored preferences, so a put value is not seen until it has been committed.
 */
package com.cysanix.pushplanet;

import android.content.SharedPreferences;

/**
 * SharedPreferences with one pending editor; puts are written by {@link #commit()}.
 */
class PushSharedPref {
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor = null;

	PushSharedPref(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public synchronized String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public synchronized void putString(String key, String value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(key, value);
	}

	public synchronized boolean commit() {
		// With no pending puts this returns true without touching disk.
		boolean result = editor == null || editor.commit();
		editor = null;
		return result;
	}
}
