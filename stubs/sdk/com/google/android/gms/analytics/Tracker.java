// Stand-in for the Google Analytics tracker: keeps its fields (such as "&cd", the screen name) and
// writes each hit to logcat instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        Log.d("GAv4", hit.toString());
    }
}
