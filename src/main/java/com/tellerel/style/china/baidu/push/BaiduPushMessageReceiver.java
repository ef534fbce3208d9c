/*
 * Receives callbacks from the Baidu push service. Bind, set-tag and delete-tag results are passed
 * to the PushRegistrar singleton, which finishes pending tag requests and registers the channel;
 * any exception it raises is printed and swallowed so the callback returns normally. A tapped
 * notification opens the launcher activity, and its custom JSON content may add a URI to the
 * launch intent. The message, arrival, tag-list and unbind callbacks only build a description
 * string.
 */
package com.tellerel.style.china.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.google.gson.Gson;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.SessionManager;

import java.util.List;

public class BaiduPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;

        try {
            // The registrar keeps the channel id and posts it to the server when it is not yet
            // registered.
            PushRegistrar.getInstance().onBindResult(context, errorCode, appid, userId, channelId, requestId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "onMessage message=\"" + message
                + "\" customContentString=" + customContentString;
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;

        // intent
        Intent intent = new Intent();

        // Custom content goes first so the URI is already on the intent when the class and flags
        // are set; setClass leaves the data in place.
        applyCustomContent(context, customContentString, intent);

        intent.setClass(context, LauncherActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP reuses an
        // existing launcher and removes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notification_id", 1);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContentString;
    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

        try {
            // The registrar treats errorCode 0 as success and then clears its pending set-tags
            // callback.
            PushRegistrar.getInstance().onSetTagsResult(context, errorCode, sucessTags, failTags, requestId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

        try {
            // The registrar treats errorCode 0 as success and then clears its pending delete-tags
            // callback.
            PushRegistrar.getInstance().onDelTagsResult(context, errorCode, sucessTags, failTags, requestId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
    }

    /**
     * Needs a context, non-empty content and an intent, or the intent is left unchanged; only a
     * support-type payload whose data is exactly the support URI in the check below sets the
     * intent's data.
     */
    private void applyCustomContent(Context context, String customContentString, Intent intent) {
        if (context != null &&
                !TextUtils.isEmpty(customContentString) &&
                intent != null) {
            try {
                Gson gson = new Gson();
                // Gson builds the object with its no-argument constructor, so content that has
                // only a data field keeps type 1 and still counts as support type.
                PushPayload payload = gson.fromJson(customContentString, PushPayload.class);

                // Malformed JSON, or content that parses to null, throws into the catch below, so
                // the launcher still opens, just without a URI.
                if (payload.type == PushPayload.T_SUPPORT &&
                        !TextUtils.isEmpty(payload.data) &&
                        payload.data.equals("syrupstyle://support")) {
                    intent.setData(Uri.parse(payload.data));
                    // 지원센터 푸시는 따로 뱃지 카운트 적용.
                    if (SessionManager.isLoggedIn()) {
                        SessionManager.updateBadgeCount();
                    }
                }
            } catch (Exception ex) {
                // nothing
            }

        }
    }
}
