/*
 * Wraps one private SharedPreferences file named talkplus.pref with typed getters and setters. A
 * single editor is created in the constructor and reused by every write. Each put commits at once,
 * writing synchronously on the calling thread, while clear uses apply.
 */
package com.skplanet.talkplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PreferenceHelper {
    private static final String TAG = PreferenceHelper.class.getSimpleName();

    protected Context context;
    protected SharedPreferences preferences;
    /**
     * One editor serves every put and remove of this instance, so changes made through it are
     * written by the next commit.
     */
    protected SharedPreferences.Editor editor;
    public PreferenceHelper(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("talkplus.pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putStringSet(String key, HashSet<String> value) {
        editor.putStringSet(key, value);
        editor.commit();
    }


    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Stored as text via Double.toString, so it must be read back with getString and parsed with
     * Double.parseDouble.
     */
    public void putDouble(String key, double value) {
        putString(key, Double.toString(value));
    }

    /**
     * The Boolean overload unboxes its value, so passing null throws NullPointerException.
     */
    public void putBoolean(String key, Boolean value ) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }
    public Set<String> getStringSet(String key, HashSet<String> defaultValue) {
        return  preferences.getStringSet(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return  preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultvalue) {
        return  preferences.getInt(key, defaultvalue);
    }

    /**
     * The Boolean default is unboxed, so a null default throws NullPointerException.
     */
    public boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
         return preferences.getLong(key, defaultValue);
    }


    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void clear() {
        // apply returns before the write finishes, unlike the commits used by the other writers.
        editor.clear().apply();
    }


    public void remove(String key) {
        if(editor != null) {
            editor.remove(key).commit();
        }

    }
}
