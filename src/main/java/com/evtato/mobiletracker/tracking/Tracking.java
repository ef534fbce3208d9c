/*
 * Holds one tracking record: its Type, Event, formatted occurrence time and a list of name/value
 * data pairs, under the JSON keys given by @SerializedName. The nested enums map each constant to
 * a one-letter code and back, which EnumAdapterFactory uses for the JSON form. putNameValuePair
 * replaces an earlier pair of the same name, so data names stay unique as long as the list starts
 * that way.
 */
package com.evtato.mobiletracker.tracking;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Tracking data class
 *
 */
public class Tracking {

    @SerializedName("type")
    private Type mType;

    @SerializedName("event")
    private Event mEvent;

    @SerializedName("occur_time")
    private String mOccurTime;

    @SerializedName("data")
    private List<NameValuePair> mMap;

    /**
     * Delivery mode of a record: TrackingFactory uses IMMEDIATELY only for the run-first record
     * and TRACKING for the rest.
     */
    enum Type {
        IMMEDIATELY, TRACKING;

        String toShortCode() {
            String result = null;
            switch (this) {
                case IMMEDIATELY:
                    result = "I";
                    break;
                case TRACKING:
                    result = "T";
                    break;
            }
            return result;
        }

        /**
         * Inverse of toShortCode: null, and any code other than "I" or "T", give null.
         */
        static Type valueOfShort(String code) {
            Type result = null;
            if (code != null) {
                if ("I".equals(code)) {
                    result = IMMEDIATELY;
                } else if ("T".equals(code)) {
                    result = TRACKING;
                }
            }
            return result;
        }
    }

    /**
     * @return the type
     */
    public Type getType() {
        return mType;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(Type type) {
        mType = type;
    }

    /**
     * @return the event
     */
    public Event getEvent() {
        return mEvent;
    }

    /**
     * @param event
     *            the event to set
     */
    public void setEvent(Event event) {
        mEvent = event;
    }

    /**
     * @return the occurTime
     */
    public String getOccurTime() {
        return mOccurTime;
    }

    /**
     * @param occurTime the occurTime to set
     */
    public void setOccurTime(long occurTime) {
        // Stores the time as text, not the raw millis: a four-digit year, two-digit month and day,
        // a colon, then 24-hour hour, minute and second, rendered in the default time zone.
        mOccurTime = new SimpleDateFormat("yyyyMMdd:HHmmss", Locale.getDefault()).format(new Date(occurTime));
    }

    /**
     * @return the map
     */
    public List<NameValuePair> getMap() {
        return mMap;
    }

    /**
     * @param map
     *            the map to set
     */
    public void setMap(List<NameValuePair> map) {
        mMap = map;
    }

    public void putNameValuePair(String name, String value) {
        // Created lazily, so a record whose map was never set, such as the run-first one, gets a
        // LinkedList on its first pair.
        if (mMap == null)
            mMap = new LinkedList<NameValuePair>();
        int removeIndex = -1;
        int length = mMap.size();
        // Scans the whole list and keeps the last index whose name matches. For example, with
        // [view_scope, os_ver], putting "os_ver" finds index 1, removes it and appends the new
        // pair, so the replaced entry moves to the end.
        for (int i = 0; i < length; i++) {
            NameValuePair nameValuePair = mMap.get(i);
            if (nameValuePair.getName().equals(name))
                removeIndex = i;
        }
        // Only one match is removed, so names stay unique only if the list held each name at most
        // once before.
        if (removeIndex >= 0)
            mMap.remove(removeIndex);
        mMap.add(new NameValuePair(name, value));
    }

    @Override
    public String toString() {
        return "\n"
            + "TYPE: " + mType + "\n"
            + "EVENT: " + mEvent + "\n"
            + "OCCUR_TIME: " + mOccurTime + "\n"
            + "DATA: " + mMap;
    }

    /**
     * The event being reported. Its codes are separate from Type's, so the same letter can mean
     * different constants in the two enums.
     */
    enum Event {
        INSTALLED, RUN_FIRST, FOREGROUND, BACKGROUND, PURCHASE, ACTION;

        String toShortCode() {
            String result = null;
            switch (this) {
                case INSTALLED:
                    result = "I";
                    break;
                case RUN_FIRST:
                    result = "R";
                    break;
                case FOREGROUND:
                    result = "F";
                    break;
                case BACKGROUND:
                    result = "B";
                    break;
                case PURCHASE:
                    result = "P";
                    break;
                case ACTION:
                    result = "A";
                    break;
            }
            return result;
        }

        /**
         * Null, or any code not listed, returns null.
         */
        static Event valueOfShort(String code) {
            Event result = null;
            if (code != null) {
                if ("I".equals(code)) {
                    result = INSTALLED;
                } else if ("R".equals(code)) {
                    result = RUN_FIRST;
                } else if ("F".equals(code)) {
                    result = FOREGROUND;
                } else if ("B".equals(code)) {
                    result = BACKGROUND;
                } else if ("P".equals(code)) {
                    result = PURCHASE;
                } else if ("A".equals(code)) {
                    result = ACTION;
                }
            }
            return result;
        }
    }
}
