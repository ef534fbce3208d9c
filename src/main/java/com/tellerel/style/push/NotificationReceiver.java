package com.tellerel.style.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellerel.style.activity.main.LauncherActivity;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = NotificationReceiver.class.getSimpleName();

    /**
     * A tapped notification (NotificationPoster's SHOW_CONTENT) opens LauncherActivity with its
     * target URI and extras: the launcher hands it to the launch machine, which reports the
     * response and cancels the notification, and DeepLinkHandler routes the URI.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, LauncherActivity.class);
        launch.setData(intent.getData());
        launch.putExtras(intent);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launch);
    }
}
