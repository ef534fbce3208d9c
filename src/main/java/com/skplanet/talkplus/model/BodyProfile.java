/*
 * Holds five body-measurement strings, serializes them as JSON text, and round-trips them through
 * app preferences using the shared application context. saveToPrefs and loadFromPrefs use the same
 * five keys.
 */
package com.skplanet.talkplus.model;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyProfile {
    public String height;
    public String clothesType;
    public String clothesSize;
    public String shoesType;
    public String shoesSize;

    /**
     * {"height": ..., "clothes": "종류,사이즈", "shoes": "종류,사이즈"}
     */
    public String toString() {
        // With Android's org.json, putting a null height drops the key, while a null type or size
        // is concatenated as the text "null", e.g. "null,95".
        JSONObject json = new JSONObject();
        try {
            json.put("height", height);
            json.put("clothes", clothesType + "," + clothesSize);
            json.put("shoes", shoesType + "," + shoesSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void saveToPrefs() {
        PreferenceHelper pref = new PreferenceHelper(AppContextHolder.context);
        pref.putString("talkplus_height", height);
        pref.putString("talkplus_clothes_type", clothesType);
        pref.putString("talkplus_clothes_size", clothesSize);
        pref.putString("talkplus_shoes_type", shoesType);
        pref.putString("talkplus_shoes_size", shoesSize);
    }

    /**
     * Keys never saved come back as "0", so a fresh install yields height "0" and "0" for each
     * type and size.
     */
    public void loadFromPrefs() {
        PreferenceHelper pref = new PreferenceHelper(AppContextHolder.context);
        height = pref.getString("talkplus_height", "0");
        clothesType = pref.getString("talkplus_clothes_type", "0");
        clothesSize = pref.getString("talkplus_clothes_size", "0");
        shoesType = pref.getString("talkplus_shoes_type", "0");
        shoesSize = pref.getString("talkplus_shoes_size", "0");
    }
}
