package com.pridalio.android.analytics.model;

import org.json.JSONObject;

import java.util.Map;

/**
 * A request body: the map as JSON (nested maps become objects).
 */
public class RequestData {

    private final String mJsonData;

    private RequestData(String jsonData) {
        mJsonData = jsonData;
    }

    public static RequestData createWithMapData(Map<String, Object> map) {
        return new RequestData(new JSONObject(map).toString());
    }

    public String getJsonData() {
        return mJsonData;
    }
}
