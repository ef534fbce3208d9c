/*
 * Push message receiver built on the PushMessageCenter SDK. Its endpoint and group lifecycle
 * callbacks (registered, blocked, unblocked, subscribed, unsubscribed) all report the same thing
 * to FlowWiring.SubscribeMachine: a SubscribeResult of transaction id and endpoint id. Errors are
 * reported as SubscribeFailure. Incoming notifications are turned into an Intent that carries the
 * push extras and a target URI. The message type and the user's subscription flags in
 * SessionManager decide whether it is posted and under which category. After each notification the
 * screen is woken and kept on for about five seconds.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;

import com.cysanix.pushplanet.PushEndpoint;
import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushGroup;
import com.cysanix.pushplanet.PushMessageCenter;
import com.cysanix.pushplanet.PushNotification;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.service.NotificationPoster;

import org.json.JSONObject;

public class PushPlanetHelper extends PushMessageCenter {

    /**
     * The host can be overridden with the "pushplanet.host" system property; otherwise the
     * built-in default is used.
     */
    public static final String PP_HOST = System.getProperty("pushplanet.host", "pushapi.skplanetx.com");
    public static final String PP_APP_KEY = "YOUR_PUSH_PLANET_APP_KEY";
    public static final String PP_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";


    public static final boolean USE_RECEIVER = true;

    private static final String TAG = PushPlanetHelper.class.getSimpleName();
    private static final String DEFAULT_URI = "syrupstyle://";

    private static final boolean DEBUG = false;

    /**
     * The ordinal of a constant is what each branch passes to NotificationPoster.showNotification,
     * so reordering constants changes those values.
     */
    public enum PushCategory {
	QNA,
        COUPON,
	TALK,
	AD,
	ETC
    };

    @Override
    protected void onRegistered(PushEndpoint pushEndpoint) {
        // The five lifecycle callbacks send identical results, so the subscribe machine tells them
        // apart only by transaction id.
        FlowWiring.SubscribeMachine.dispatch(
            new FlowWiring.SubscribeResult(
                pushEndpoint.getTransactionId(),
                pushEndpoint.getEndpointId()
            )
        );
    }

    @Override
    protected void onBlocked(PushEndpoint pushEndpoint) {
        FlowWiring.SubscribeMachine.dispatch(
            new FlowWiring.SubscribeResult(
                pushEndpoint.getTransactionId(),
                pushEndpoint.getEndpointId()
            )
        );
    }

    @Override
    protected void onUnblocked(PushEndpoint pushEndpoint) {
        FlowWiring.SubscribeMachine.dispatch(
            new FlowWiring.SubscribeResult(
                pushEndpoint.getTransactionId(),
                pushEndpoint.getEndpointId()
            )
        );
    }

    @Override
    protected void onSubscribed(PushGroup pushGroup) {
        FlowWiring.SubscribeMachine.dispatch(
            new FlowWiring.SubscribeResult(
                pushGroup.getTransactionId(),
                pushGroup.getEndpointId()
            )
        );
    }

    @Override
    protected void onUnsubscribed(PushGroup pushGroup) {
        FlowWiring.SubscribeMachine.dispatch(
            new FlowWiring.SubscribeResult(
                pushGroup.getTransactionId(),
                pushGroup.getEndpointId()
            )
        );
    }

    @Override
    protected void onError(final PushError pushError) {
        // Errors whose reason starts with this prefix are dropped without telling the subscribe
        // machine; all others become a SubscribeFailure.
        if ( !pushError.getReason().startsWith("There's no available aom channel") ) {
            FlowWiring.SubscribeMachine.dispatch(
                new FlowWiring.SubscribeFailure(pushError.getTransactionId(), pushError.getReason() )
            );
        }
    }


    @Override
    protected void onNotified(PushNotification pushNotification) {
        try {
            // These defaults apply when the extra JSON is absent or a key is missing or empty. A
            // push without "type" therefore goes down the PUSH_AD branch.
            String targetUri = DEFAULT_URI;
            String type = "PUSH_AD";      //default
            String title = "Syrup Style"; //default
            String msg = pushNotification.getMessage();

            JSONObject pushValue = pushNotification.getExtra();
            if (pushValue != null) {
                if (pushValue.has("target_uri") && !TextUtils.isEmpty(pushValue.getString("target_uri"))) {
                    targetUri = pushValue.getString("target_uri");
                }
                if (pushValue.has("type") && !TextUtils.isEmpty(pushValue.getString("type"))) {
                    type = pushValue.getString("type");
                }
                if (pushValue.has("title") && !TextUtils.isEmpty(pushValue.getString("title"))) {
                    title = pushValue.getString("title");
                }
            }

            Intent newIntent = new Intent();
            // All push extras are copied, and targetUri becomes the intent's data, which decides
            // where the notification leads.
            newIntent.putExtras(pushNotification.getExtras());
            newIntent.setData(Uri.parse(targetUri));

            switch(type) {
                case "PUSH_AD":
                    // Talk pushes use a flag default of true. Ad and info pushes use the
                    // two-argument getFlag with no explicit default.
                    if (SessionManager.getFlag(getApplicationContext(), "subscribe_ad"))
                        NotificationPoster.showNotification(getApplicationContext(), PushCategory.AD.ordinal(), title, msg, newIntent);
                    break;
                case "PUSH_TALK":
                    if (SessionManager.getFlag(getApplicationContext(), "subscribe_talk", true)) {
                        NotificationPoster.showNotification(getApplicationContext(), PushCategory.TALK.ordinal(), title, msg, newIntent);
                        // The talk event is sent only when the notification is actually posted.
                        TalkMachine.input(TalkMachine.TalkEvent.ON_PUSH);
                    }
                    break;
                case "PUSH_INFO":
                // Unknown type strings are handled like PUSH_INFO.
                default:
                    if (SessionManager.getFlag(getApplicationContext(), "subscribe_info")) {
                        // Support answers are posted only for logged-in users, after the badge
                        // count is updated. Coupon-box links and any other URI fall into the
                        // COUPON and ETC categories.
                        if ("syrupstyle://support".equals(targetUri)) {
                            if (SessionManager.isLoggedIn()) {
                                SessionManager.updateBadgeCount();
                                NotificationPoster.showNotification(getApplicationContext(), PushCategory.QNA.ordinal(), title, msg, newIntent);
                            }
                        } else if ("syrupstyle://mycouponbox".equals(targetUri)) {
                            NotificationPoster.showNotification(getApplicationContext(), PushCategory.COUPON.ordinal(), title, msg, newIntent);
                        } else {
                            NotificationPoster.showNotification(getApplicationContext(), PushCategory.ETC.ordinal(), title, msg, newIntent);
                        }
                    }
                    break;
            }

            // wake the screen and release the WakeLock after five seconds
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE
            // keeps it lit a little after release. This happens for every parsed push, even one
            // whose flag stopped it being posted.
            PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK |
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire();

            // On the thread pool the sleep holds up no other AsyncTask. onPostExecute runs on the
            // main thread.
            new AsyncTask<WakeLock, Void, WakeLock>() {
                @Override
                protected WakeLock doInBackground(WakeLock... wakeLocks) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // interrupted - release early
                    }
                    // The lock passed to execute is returned even after an interrupt, so
                    // onPostExecute always receives it to release.
                    return wakeLocks[0];
                }

                @Override
                protected void onPostExecute(WakeLock wakeLock) {
                    wakeLock.release();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wakeLock);

        } catch (Exception ex) {
        }
    }

}
