/*
 * Builds ready-to-send Tracking records for the run-first, foreground, background, purchase and
 * action events. The constructor gathers application info, device info and preferences once. Every
 * newXxx method then creates a Tracking, sets event, type and current time, attaches its
 * event-specific pairs built through MapBuilder, and finally calls appendDefalutInfomations to add
 * the shared device and app pairs. Each call returns a fresh record, and the factory keeps no list
 * of them.
 */
package com.evtato.mobiletracker.tracking;

import android.content.Context;

import com.evtato.mobiletracker.tracking.Tracking.Event;
import com.evtato.mobiletracker.tracking.Tracking.Type;
import com.evtato.mobiletracker.tracking.info.ApplicationInfo;
import com.evtato.mobiletracker.tracking.info.DeviceInfo;
import com.evtato.mobiletracker.tracking.info.InfoFactory;
import com.evtato.mobiletracker.util.PrefUtil;
import com.evtato.mobiletracker.util.StringUtil;

/**
 * Tracking data create Factory
 */
public class TrackingFactory
{
    private ApplicationInfo mApplicationInfo;

    private DeviceInfo mDeviceInfo;

    private PrefUtil mPrefs;


    /**
     * The Context is used only here; the three helpers it yields are kept and read each time a
     * record is built.
     */
    public TrackingFactory(Context context)
    {
        mPrefs = new PrefUtil(context);

        mApplicationInfo = InfoFactory.createApplicationInfo(context);

        mDeviceInfo = InfoFactory.createDeviceInfo();
    }


    public final Tracking newRunFirstTracking()
    {
        // Run-first carries no event-specific data, so its map stays null until the default pairs
        // create it.
        Tracking t = new Tracking();

        t.setEvent(Event.RUN_FIRST);

        t.setType(Type.IMMEDIATELY);

        t.setOccurTime(System.currentTimeMillis());

        appendDefalutInfomations(t);

        return t;
    }


    public final Tracking newForegroundTracking(String view_scope)
    {
        // A scope that isNullOrEmpty flags becomes "", so the view_scope key is present in every
        // foreground record.
        if ( StringUtil.isNullOrEmpty(view_scope) )
        { view_scope = ""; }

        MapBuilder map = MapBuilder.newBuilder();

        map.put("view_scope", view_scope);

        Tracking t = new Tracking();
        {
            t.setEvent(Event.FOREGROUND);
            t.setType(Type.TRACKING);
            t.setOccurTime(System.currentTimeMillis());
            // setMap must come before appendDefalutInfomations; in the reverse order, setMap would
            // replace the list and drop the default pairs.
            t.setMap(map.build());
            appendDefalutInfomations(t);
        }

        return t;
    }


    public final Tracking newBackgroundTracking(String view_scope)
    {
        if ( StringUtil.isNullOrEmpty(view_scope) )
        { view_scope = ""; }

        MapBuilder map = MapBuilder.newBuilder();

        map.put("view_scope", view_scope);

        Tracking t = new Tracking();
        {
            t.setEvent(Event.BACKGROUND);
            t.setType(Type.TRACKING);
            t.setOccurTime(System.currentTimeMillis());
            t.setMap(map.build());
            appendDefalutInfomations(t);
        }

        return t;
    }


    public final Tracking newPurchaseTracking(String product_id, String price)
    {
        // Both fields are set to "" when flagged, so product_id and price always appear, even when
        // the caller passes nothing.
        if ( StringUtil.isNullOrEmpty(product_id) )
        { product_id = ""; }

        if ( StringUtil.isNullOrEmpty(price) )
        { price = ""; }

        MapBuilder map = MapBuilder.newBuilder();

        map.put("product_id", product_id);

        map.put("price", price);

        Tracking t = new Tracking();
        {
            t.setEvent(Event.PURCHASE);
            t.setType(Type.TRACKING);
            t.setOccurTime(System.currentTimeMillis());
            t.setMap(map.build());
            appendDefalutInfomations(t);
        }

        return t;
    }


    public final Tracking newActionTracking(String action, String param)
    {
        if ( StringUtil.isNullOrEmpty(action) )
        { action = ""; }

        if ( StringUtil.isNullOrEmpty(param) )
        { param = ""; }

        MapBuilder map = MapBuilder.newBuilder();

        map.put("action", action);

        map.put("param", param);

        Tracking t = new Tracking();
        {
            t.setEvent(Event.ACTION);
            t.setType(Type.TRACKING);
            t.setOccurTime(System.currentTimeMillis());
            t.setMap(map.build());
            appendDefalutInfomations(t);
        }

        return t;
    }


    /**
     * Adds six shared pairs through putNameValuePair, so any earlier pair with one of these names
     * is replaced by the default value and moved to the end of the list.
     */
    private void appendDefalutInfomations(Tracking t)
    {
        t.putNameValuePair("install_referrer", mPrefs.getReferrer());

        t.putNameValuePair("os_ver", mDeviceInfo.getOSVersion());

        // The version code is turned into text with String.valueOf because pair values are
        // strings.
        t.putNameValuePair("app_ver_code", String.valueOf(mApplicationInfo.getVersionCode()));

        t.putNameValuePair("app_ver_name", mApplicationInfo.getVersionName());

        t.putNameValuePair("device_name", mDeviceInfo.getDeviceName());

        t.putNameValuePair("manufacture", mDeviceInfo.getManufacture());
    }
}
