/*
 * Decides whether a message type may be shown by matching it against a JSON array of type strings
 * saved under "filter_value". A missing, empty or unparsable list lets every type through.
 */
package com.skplanet.talkplus.util;

import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 서버가 허용한 메시지 종류 (/api/msg/filter 결과, pref "filter_value")
 * 목록이 없으면 모두 허용한다.
 */
public class MessageTypeFilter {

    public static boolean isAllowed(String type) {
        // The preference is read again on each call, so a new list applies at once. The call needs
        // AppContextHolder.context to be set.
        String value = new PreferenceHelper(AppContextHolder.context).getString("filter_value", "");
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        try {
            JSONArray types = new JSONArray(value);
            if (types.length() == 0) {
                return true;
            }
            for (int i = 0; i < types.length(); i++) {
                // The match is exact and case-sensitive: ["T","I"] lets "I" through but not "i" or
                // "S".
                if (types.getString(i).equals(type)) {
                    return true;
                }
            }
            return false;
        } catch (JSONException e) {
            // A malformed saved value lets everything through.
            return true;
        }
    }
}
