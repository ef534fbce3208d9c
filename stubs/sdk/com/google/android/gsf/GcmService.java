// Stand-in for the GCM device service (the com.google.android.gsf REGISTER service and the message
// delivery of Google's connection server), which a device without Google services lacks.
package com.google.android.gsf;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Nothing starts this service on the host: whoever runs the device hands it the REGISTER intents
 * the app starts ({@link #onStartCommand}) and the messages a push server sends to a token
 * ({@link #deliver}); both are answered with the broadcasts GCM sends.
 */
public class GcmService {

    /** token of each app package and sender; GCM keeps one until the app unregisters */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** REGISTER (extra sender) is answered with a REGISTRATION broadcast carrying registration_id. */
    public static void onStartCommand(Context context, Intent intent) {
        if (!"com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
            return;
        }
        Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reply.setPackage(context.getPackageName());
        String sender = intent.getStringExtra("sender");
        if (sender == null || sender.isEmpty()) {
            reply.putExtra("error", "MISSING_SENDER");
        } else {
            String key = context.getPackageName() + "/" + sender;
            tokens.putIfAbsent(key, "gcm-" + UUID.randomUUID());
            reply.putExtra("registration_id", tokens.get(key));
        }
        context.sendBroadcast(reply);
    }

    /**
     * A message sent to a token: broadcast as RECEIVE with the data as string extras when the token
     * belongs to this app. False when it does not (GCM would answer NotRegistered).
     */
    public static boolean deliver(Context context, String token, Map<String, String> data) {
        if (token == null || !tokens.entrySet().stream().anyMatch(e -> token.equals(e.getValue())
                && e.getKey().startsWith(context.getPackageName() + "/"))) {
            return false;
        }
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        context.sendBroadcast(intent);
        return true;
    }
}
