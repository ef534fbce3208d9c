/*
 * Builds and posts a status-bar notification with the app's small and large icons and accent
 * color, picking one of three builder setups by the running platform level. The caller's Intent,
 * if any, is wrapped as an activity PendingIntent whose request code is the notification id. The
 * same id is passed to notify, so a later call with that id replaces the notification already
 * shown.
 */
package com.tellerel.style.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tellerel.fashion.R;

public class Utils {

    /**
     * Show push notification alert.
     *
     * @param mContext                   context
     * @param notificationId             notice id
     * @param title                      titles
     * @param messageBody                messages
     * @param intent                     intent which open activity
     */
    @SuppressLint("NewApi")
    public static void showNotify(Context mContext, int notificationId,
                                 String title, String messageBody, Intent intent) {

        // res
        int smallIcon = R.drawable.ic_notification_small;
        int largeIcon = R.drawable.ic_notification_large;

        // value
        int requestCode = notificationId;

        // Captured once for the two API 11+ branches; the below-11 branch reads the clock again
        // instead.
        long when = System.currentTimeMillis();
        // Concatenating with an empty string turns a null title into the text "null" rather than
        // passing null to the builder.
        String ticker = "" + title;
        // Formatting with %s likewise yields "null" for a null body, so message is never null.
        String message = String.format("%s", messageBody);

        PendingIntent contentIntent = null;
        if (intent != null) {
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
            // matching intent, so the newest intent's extras are delivered. Because the request
            // code is the notification id, notifications with different ids keep separate
            // PendingIntents.
            contentIntent = PendingIntent.getActivity(mContext, requestCode,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // The system notification service posts the finished Notification in whichever branch
        // runs.
        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 옵션 설정
        Notification notification = null;
        // Below API 11 the caller's intent is used when given; otherwise the content intent is a
        // broadcast of an empty Intent.
        if (Build.VERSION.SDK_INT < 11) {
            PendingIntent myIntent = contentIntent != null ? contentIntent
                    : PendingIntent.getBroadcast(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            // Only this branch falls back to a non-null content intent, so tapping always fires
            // something here.
            notification = builder.setAutoCancel(true)
                    .setContentTitle(ticker)
                    .setContentText(message)
                    .setContentIntent(myIntent)
                    .setSmallIcon(smallIcon)
                    .setColor(mContext.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(message)
                    .setAutoCancel(true)
                    .build();
            nm.notify(notificationId, notification);

        } else if (Build.VERSION.SDK_INT >= 16) {
            // API 16 and above adds BigTextStyle, so the expanded notification shows the whole
            // message instead of one truncated line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            notification = builder
                    .setContentIntent(contentIntent)
                    .setSmallIcon(smallIcon)
                            // alert shade
                    .setColor(mContext.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon))
                    .setTicker(message)
                    .setWhen(when)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)).setContentTitle(ticker)
                    .setAutoCancel(true)
                    .setContentText(message).build();
            nm.notify(notificationId, notification);
        } else {
            // API 11 through 15 gets the same setup without the big-text style; contentIntent
            // stays null when no intent was passed, so tapping opens nothing.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            notification = builder
                    .setContentIntent(contentIntent)
                    .setSmallIcon(smallIcon)
                            // alert shade
                    .setColor(mContext.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIcon))
                    .setTicker(message).setWhen(when)
                    .setContentTitle(ticker).setAutoCancel(true)
                    .setContentText(message).build();

            nm.notify(notificationId, notification);
        }
    }
}
