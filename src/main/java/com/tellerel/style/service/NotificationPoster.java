/*
 * Builds a status-bar notification from a title and text and posts it under the caller's id, so a
 * later call with the same id replaces it. When an intent is given, it is stamped with the id,
 * this app's package and a fixed action. It is then wrapped as a broadcast PendingIntent that
 * fires on tap. The SDK level picks one of three builder chains: below Honeycomb, below Jelly
 * Bean, or Jelly Bean and up with expandable big text.
 */
package com.tellerel.style.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tellerel.fashion.R;

public class NotificationPoster {
    private static final String logTag = NotificationPoster.class.getSimpleName();

    /**
     * Covers the Resources.getColor(int) calls made in every branch.
     */
    @SuppressWarnings("deprecation")
    public static void showNotification(Context context, int id, String title, String content, Intent notificationIntent) {
        PendingIntent contentIntent;
        long when = System.currentTimeMillis();

        // String.valueOf turns a null title into the text "null" instead of throwing; content gets
        // the same treatment through the %s format.
        String contentTitle = String.valueOf(title);
        String tickerText = String.format("%s", content);

        if (notificationIntent != null) {
            notificationIntent.putExtra("notification_id", id);
            // Pinning the package keeps the broadcast inside this app.
            notificationIntent.setPackage(context.getPackageName());
            notificationIntent.setAction("com.tellerel.style.action.NotificationReceiver.SHOW_CONTENT");
            // Using the notification id as the request code keeps one PendingIntent per id, so ids
            // 3 and 4 get separate intents. FLAG_CANCEL_CURRENT drops any earlier PendingIntent
            // with the same id, so the new extras take effect.
            contentIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // With no intent, no tap action is attached in the two later branches.
            contentIntent = null;
        }

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Below Honeycomb, the content intent is an empty broadcast with request code 0 rather
        // than contentIntent. The time is read again instead of taken from when.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            PendingIntent mIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

            Notification mNotification = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setContentTitle(contentTitle)
                    .setContentText(tickerText)
                    .setContentIntent(mIntent)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(context.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large))
                    .setWhen(System.currentTimeMillis())
                    .setTicker(tickerText)
                    .setAutoCancel(true)
                    .build();
            mNotificationManager.notify(id, mNotification);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Notification notification;

            notification = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(context.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large))
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setContentTitle(contentTitle)
                    .setAutoCancel(true)
                    .setContentText(tickerText)
                    .build();
            mNotificationManager.notify(id, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // BigTextStyle shows the full text when the notification is expanded; the collapsed
            // view still shows contentText.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(tickerText);
            Notification notification;

            notification = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setColor(context.getResources().getColor(R.color.accent))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_large))
                    .setTicker(tickerText)
                    .setWhen(when)
                    .setStyle(bigTextStyle)
                    .setContentTitle(contentTitle)
                    .setAutoCancel(true)
                    .setContentText(tickerText)
                    .build();

            mNotificationManager.notify(id, notification);


        }

    }
}
