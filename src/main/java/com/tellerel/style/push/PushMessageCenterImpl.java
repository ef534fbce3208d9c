/*
 * Receives callbacks from the push library. It hands registration, block and subscription results
 * and errors to the controller returned by StylePushCtrler.Getter.get(), and turns each incoming
 * push into a notification that opens LauncherActivity. A push can carry a target link in its
 * extras, which becomes the intent data. A support-reply link also updates a badge, but only for a
 * logged-in user. After each notification the screen is woken and kept on for about five seconds.
 */
package com.tellerel.style.push;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.cysanix.pushplanet.PushEndpoint;
import com.cysanix.pushplanet.PushError;
import com.cysanix.pushplanet.PushGroup;
import com.cysanix.pushplanet.PushMessageCenter;
import com.cysanix.pushplanet.PushNotification;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.service.Utils;

public class PushMessageCenterImpl extends PushMessageCenter {
	 
    private static final String TAG = PushMessageCenterImpl.class.getSimpleName();
	private static final boolean DEBUG = false;

    public final static String PP_HOST = "pushapi.skplanetx.com";
    public final static String PP_APP_KEY = "YOUR_PUSHPLANET_APP_KEY";
    public final static String PP_GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Key in the push extras that holds the link to open.
	 */
	private final static String TARGET_URI = "target_uri";
    /**
     * The same id is used for every push and is also put into the launch intent as
     * "notification_id".
     */
    private final static int NOTIFICATION_ID = 1;
	
	/**
	 * Register, block and unblock all report to the same success callback, so the controller tells
	 * them apart only by the PushEndpoint it receives.
	 */
	@Override
	protected void onRegistered(PushEndpoint pushEndpoint) {
		StylePushCtrler.Getter.get().onSuccessFromPushPlanet(pushEndpoint);
	}

	@Override
	protected void onBlocked(PushEndpoint pushEndpoint) {
		StylePushCtrler.Getter.get().onSuccessFromPushPlanet(pushEndpoint);
	}

	@Override
	protected void onUnblocked(PushEndpoint pushEndpoint) {
		StylePushCtrler.Getter.get().onSuccessFromPushPlanet(pushEndpoint);
	}

	@Override
	protected void onSubscribed(PushGroup pushGroup) {
		StylePushCtrler.Getter.get().onSuccessFromPushPlanet(pushGroup);
	}
	
	@Override
	protected void onUnsubscribed(PushGroup pushGroup) {
		StylePushCtrler.Getter.get().onSuccessFromPushPlanet(pushGroup);
	}
	
	@Override
	protected void onError(PushError pushError) {		
		StylePushCtrler.Getter.get().onErrorFromPushPlanet(pushError);
	}

	@Override
	protected void onNotified(PushNotification pushNotification) {
		Intent nextIntent = new Intent();
        try {
            // Any exception while reading or parsing the link is swallowed, and the notification
            // is then still shown, just without intent data.
            String link = pushNotification.getExtra().get(TARGET_URI).toString();
            nextIntent.setData(Uri.parse(link));

            // 1:1 문의의 답변일 경우에만
            // 로그인 상태이면, 문의하기 아이콘에 badge를 표시함
            if (link.equals("syrupstyle://support")) {
                // This early return skips the notification and the wake lock entirely when a
                // support reply arrives for a logged-out user.
                if (SessionManager.isLoggedIn() == false) return;
                SessionManager.updateBadgeCount();
            }

        } catch (Exception e) {
        }

		String message = pushNotification.getMessage();
		nextIntent.setClass(getApplicationContext(), LauncherActivity.class);
		nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.putExtra("notification_id", NOTIFICATION_ID);
        // All push extras are copied into the launch intent, so LauncherActivity sees the same
        // keys, including the target link.
        nextIntent.putExtras(pushNotification.getExtras());
        Utils.showNotify(getApplicationContext(), NOTIFICATION_ID, "Syrup Style", message, nextIntent);
		
	    PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
	    // ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and ON_AFTER_RELEASE keeps it on
	    // briefly after the release below.
	    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        wl.acquire();
        // Keep the screen awake for a few seconds, then release the lock
        new AsyncTask<PowerManager.WakeLock, Void, PowerManager.WakeLock>() {

            @Override
            protected PowerManager.WakeLock doInBackground(PowerManager.WakeLock... param) {
                try {
                    // The sleep runs on a pool thread and the release happens in onPostExecute on
                    // the main thread. If the sleep is interrupted, the lock is released early.
                    Thread.sleep(1000 * 5);
                } catch (InterruptedException e) {
                }
                return param[0];
            }

            @Override
            protected void onPostExecute(PowerManager.WakeLock wakeLock) {
                wakeLock.release();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, wl);
	}	
}
