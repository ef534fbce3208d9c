package com.tellerel.style.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    /**
     * Receives these broadcasts but takes no action on them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
