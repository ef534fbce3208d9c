/*
 * Broadcast receiver whose constructor and onReceive are empty, so any broadcast delivered to it
 * is ignored.
 */
package com.tellerel.style.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushPlanetReceiver extends BroadcastReceiver {
    public PushPlanetReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
