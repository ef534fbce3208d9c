/*
 * Checks that an application id was found for the app, clears the first-run flag in preferences,
 * and forwards each Tracking to a TrackingSender. The id is read once, in the constructor, so a
 * missing id makes every later send throw.
 */
package com.evtato.mobiletracker;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtato.mobiletracker.network.TrackingSender;
import com.evtato.mobiletracker.tracking.NotFoundApplicationKeyException;
import com.evtato.mobiletracker.tracking.Tracking;
import com.evtato.mobiletracker.util.AppUtil;
import com.evtato.mobiletracker.util.Logger;
import com.evtato.mobiletracker.util.PrefUtil;
import com.evtato.mobiletracker.util.StringUtil;

class Tracker implements Parcelable {
    private static final Logger LOG = Logger.getInstance();
    private static final String TAG = "Tracker";
    private String mAppId;
    private PrefUtil mPrefs;
    private TrackingSender mSender;

    Tracker(Context context) {
        mAppId = AppUtil.getTrackingAppId(context);
        mPrefs = new PrefUtil(context);
        mSender = new TrackingSender(context);
    }

    private void checkappId() {
        if (StringUtil.isNullOrEmpty(mAppId)) {
            LOG.e(TAG, "Application Key is null or empty.");
            throw new NotFoundApplicationKeyException();
        }
    }

    /**
     * The id check runs first, so a missing id throws before the first-run flag is cleared or
     * anything is sent.
     */
    void send(Tracking tracking) {
        checkappId();
        if (mPrefs.isRunFirst()) {
            mPrefs.setRunFirstNoMore();
        }
        mSender.send(tracking);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the app id goes into the parcel; the preferences and the sender are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppId);
    }
}
