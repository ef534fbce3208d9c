/*
 * Bundles an application key with the Tracking records to send together, serialized by Gson as
 * "app_id" and "trackings".
 */
package com.evtato.mobiletracker.tracking;

import com.google.gson.annotations.SerializedName;
import com.evtato.mobiletracker.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class TrackingParcel {

    @SerializedName("app_id")
    private String mApplicationKey;

    @SerializedName("trackings")
    private List<Tracking> mTrackingDataList;


    public TrackingParcel(String applicationKey) {
        // A key that isNullOrEmpty flags is rejected before any state is set.
        if (StringUtil.isNullOrEmpty(applicationKey)) {
            throw new IllegalArgumentException("app id must not be empty(null).");
        }
        mApplicationKey = applicationKey;
        mTrackingDataList = new LinkedList<Tracking>();
    }

    public void addTracking(Tracking data) {
        // contains uses equals, which Tracking does not override, so only the same instance added
        // twice is skipped; a separate record with equal fields is still added.
        if (!mTrackingDataList.contains(data))
            {
            mTrackingDataList.add(data);
        }
    }
}
