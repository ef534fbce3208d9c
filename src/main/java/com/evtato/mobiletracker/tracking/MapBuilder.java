/*
 * Collects name/value strings into a map and turns them into a list of NameValuePair for a
 * Tracking's data.
 */
package com.evtato.mobiletracker.tracking;

import com.evtato.mobiletracker.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link Tracking} data value builder class
 */
class MapBuilder
{
    private HashMap<String, String> mMap;


    public MapBuilder()
    {
        mMap = new HashMap<String, String>();
    }


    final static MapBuilder newBuilder()
    { return new MapBuilder(); }


    void put(String name, String value)
    {
        // A name that isNullOrEmpty flags is dropped, and a repeated name overwrites the earlier
        // value.
        if ( StringUtil.isNullOrEmpty(name) )
        { return; }

        mMap.put(name, value);
    }


    List<NameValuePair> build()
    {
        ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();

        // HashMap order is unspecified, so the pairs come out in no set order.
        for ( String key : mMap.keySet() )
        {
            String value = mMap.get(key);

            result.add(new NameValuePair(key, value));
        }

        return result;
    }
}
