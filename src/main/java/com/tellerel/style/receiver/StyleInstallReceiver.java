/*
 * Passes each install broadcast to both the AppsFlyer receiver and the Google Analytics campaign
 * receiver, one after the other, with the same context and intent.
 */
package com.tellerel.style.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.SingleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class StyleInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        new SingleInstallBroadcastReceiver().onReceive(context, intent);

        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
