/*
 * Immutable name/value entry; the SerializedName annotations make Gson use the keys name and value
 * instead of the field names mName and mValue.
 */
package com.evtato.mobiletracker.tracking;

import com.google.gson.annotations.SerializedName;

/**
 * One {"name", "value"} entry of a tracking's data list.
 */
public class NameValuePair {

    @SerializedName("name")
    private final String mName;

    @SerializedName("value")
    private final String mValue;

    public NameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
