/*
 * Sends Tracking events to the tracking server and attaches the network provider, advertising ID
 * and install referrer to each one. send adds the provider right away and adds the ad ID in
 * AdvertisingIDUtil's callback. sendTracking then may put a one-time run-first event, driven by
 * flags in PrefUtil, ahead of the event and queues one TrackingRequest for the batch.
 */
package com.evtato.mobiletracker.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evtato.mobiletracker.tracking.Tracking;
import com.evtato.mobiletracker.tracking.TrackingFactory;
import com.evtato.mobiletracker.util.AdvertisingIDUtil;
import com.evtato.mobiletracker.util.Logger;
import com.evtato.mobiletracker.util.PrefUtil;
import com.evtato.mobiletracker.util.StringUtil;
import com.evtato.mobiletracker.util.TelephonyUtil;

import java.util.ArrayList;

/**
 * 트래킹 서버와 통신을 담당하는 클래스.
 **/
public class TrackingSender {

    static final String TAG = "TrackingSender";
    static final Logger LOG = Logger.getInstance();

    private Context mContext;
    private RequestQueue mRequestQueue;
    private PrefUtil mPrefs;

    public TrackingSender(Context context) {
        mContext = context;
        mPrefs = new PrefUtil(context);
        // Each TrackingSender owns its own Volley queue.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public void send(final Tracking tracking) {
        addProvider(tracking, TelephonyUtil.getNetworkProvider(mContext));

        // The request is queued only once this callback runs, and the limit-ad-tracking flag is
        // ignored.
        new AdvertisingIDUtil(mContext).getId(new AdvertisingIDUtil.OnGetListener() {

            @Override
            public void onGetAdvertisingId(String advertisingId, boolean isLimitAdTrackingEnabled) {
                addAdvertisingId(tracking, advertisingId);
                sendTracking(tracking);
            }
        });
    }

    private void addProvider(Tracking tracking, String provider) {
        tracking.putNameValuePair("provider", provider);
    }

    private void addAdvertisingId(Tracking tracking, String advertisingId) {
    	tracking.putNameValuePair("ad_id", advertisingId);
    }

    private void sendTracking(Tracking tracking) {

        ArrayList<Tracking> trackingList = new ArrayList<Tracking>();

        // With isRunFirst() and isSendReferrer() both false, a stored referrer sets both flags and
        // sends a run-first event that carries it. Without a referrer, a run-first event goes out
        // once and only the run-first flag is set, so a referrer stored later brings a second
        // run-first event. Flags are set before queuing, whatever the transfer result.
        if( !mPrefs.isRunFirst() && !mPrefs.isSendReferrer() ) {

            if ( !StringUtil.isNullOrEmpty(mPrefs.getReferrer()) ) {
                mPrefs.setSendReferrer(true);
                mPrefs.setSendRunFirst(true);

                Tracking runfirstTracking = new TrackingFactory(mContext).newRunFirstTracking();
                runfirstTracking.putNameValuePair("install_referrer", mPrefs.getReferrer());
                // Uses the stored advertising ID, not the one just passed to the callback.
                runfirstTracking.putNameValuePair("ad_id", mPrefs.getAdvertisingId());
                runfirstTracking.putNameValuePair("provider", TelephonyUtil.getNetworkProvider(mContext));
                trackingList.add(runfirstTracking);
            }
            else if( !mPrefs.isSendRunFirst() ) {
                mPrefs.setSendRunFirst(true);

                Tracking runfirstTracking = new TrackingFactory(mContext).newRunFirstTracking();
                runfirstTracking.putNameValuePair("install_referrer", mPrefs.getReferrer());
                runfirstTracking.putNameValuePair("ad_id", mPrefs.getAdvertisingId());
                runfirstTracking.putNameValuePair("provider", TelephonyUtil.getNetworkProvider(mContext));
                trackingList.add(runfirstTracking);
            }
        }

        // Every event carries the stored referrer, which can be null or empty.
        tracking.putNameValuePair("install_referrer", mPrefs.getReferrer());
        trackingList.add(tracking);

        TrackingRequest request = new TrackingRequest(mContext, trackingList);
        mRequestQueue.add(request);
    }

}
