package com.tellerel.style.helper;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter maps. The maps are mutable HashMaps, so callers may put into them, and equal
 * parameters give equal maps (ApiManager keys its pending requests with them).
 */
public class MapBuilder {

    /**
     * Key-value pairs in order: of("a", "1", "b", "2"). A last key without a value is left out.
     */
    public static Map<String, String> of(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static Map<String, String> build(String... keyValues) {
        return of(keyValues);
    }

    /**
     * The decoded query parameters of a request URL: the map that was sent for it.
     */
    public static Map<String, String> buildMap(String url) {
        Map<String, String> map = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        return map;
    }
}
