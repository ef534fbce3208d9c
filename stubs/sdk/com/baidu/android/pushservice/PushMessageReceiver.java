// Stand-in for the Baidu push SDK's receiver base: turns the tag answers PushManager broadcasts
// into the onSetTags / onDelTags callbacks.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushManager.ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String method = intent.getStringExtra("method");
        int errorCode = intent.getIntExtra("error_msg", 0);
        List<String> tags = intent.getStringArrayListExtra("tags");
        // Only set-tags and del-tags answers reach a callback here, with failTags always empty and
        // requestId null. The real SDK's receiver also delivers bind, message and notification
        // events to the other methods.
        if (PushManager.METHOD_SET_TAGS.equals(method)) {
            onSetTags(context, errorCode, tags, new ArrayList<String>(), null);
        } else if (PushManager.METHOD_DEL_TAGS.equals(method)) {
            onDelTags(context, errorCode, tags, new ArrayList<String>(), null);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContentString);
}
