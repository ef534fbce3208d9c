/*
 * Turns app events into broadcast Intents. Each send*Event helper picks a "#..." event name and a
 * payload string. sendEvent puts them in the "event" and "data" extras of an Intent whose action
 * is the package name from AppSettings, and addresses it to this app's own package. logPageAction
 * would build a JSON log record, but it returns at once while LOG_ENABLED is false. clearLocalData
 * wipes stored chats, records the session's elapsed time as the delete time and removes the
 * thumbnail directory on a background thread. One shared instance is created by init and read
 * through getInstance.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    private Context context;
    private static EventLogger instance = null;
    private static final Object LOCK = new Object();
    /**
     * Because this is false, logPageAction returns on its first line and never sends #log or
     * #log_flush.
     */
    static final Boolean LOG_ENABLED = false;

    public EventLogger(Context ctx) {
        context = ctx;
    }

    /**
     * The first call creates the instance and later calls keep it. getInstance returns null until
     * this has run. The application context is stored so the singleton holds no Activity.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new EventLogger(context.getApplicationContext());
        }
    }

    public static synchronized EventLogger getInstance() {
        synchronized (LOCK) {
            return instance;
        }
    }

    public void sendFavoriteMoreEvent(String str) {
        sendEvent("#favorite_more", str);
    }

    public void sendCartMoreEvent(String str) {
        sendEvent("#cart_more", str);
    }

    public void sendStoreMoreEvent(String str) {
        sendEvent("#store_more", str);
    }

    /**
     * Sends {"merchantId": ...} as the payload. If the JSON cannot be built, the stack trace is
     * printed and no event goes out.
     */
    public void sendStoreEvent(String merchantId) {
        JSONObject json = new JSONObject();

        try {
            json.put("merchantId", merchantId);
            sendEvent("#store", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies prod_id from a JSON string into a new object as productId. For example,
     * {"prod_id":"123","x":1} sends #product with {"productId":"123"}. Empty input, input without
     * prod_id and unparsable JSON send nothing, and parse errors are swallowed.
     */
    public void sendProductEvent(String str) {
        if (!TextUtils.isEmpty(str)) {
            JSONObject out = new JSONObject();
            JSONObject in = null;
            try {
                in = new JSONObject(str);
                if (in.has("prod_id")) {
                    out.put("productId", in.getString("prod_id"));
                }
                // out only has productId when prod_id was present, so this check stops an empty
                // #product event.
                if (out.has("productId")) {
                    sendEvent("#product", out.toString());
                }
            } catch (JSONException e) {

            }
        }
    }

    public void sendSettingEvent() {
        sendEvent("#setting", "");
    }

    public void sendPushSettingEvent() {
        sendEvent("#push_setting", "");
    }

    public void sendOrderEvent(String str) {
        sendEvent("#order", str);
    }

    /**
     * Uses AppContextHolder's context rather than the stored context field, so it works before
     * init has run. A null action, as from logPageAction's flush, is passed through as a null
     * "data" extra.
     */
    public void sendEvent(String title, String action) {
        Intent intent = new Intent(AppSettings.getPackageName());
        intent.putExtra("event", title);
        intent.putExtra("data", action);
        // 앱 안의 receiver 에만 보낸다. (API 26 이상은 manifest receiver 에 암시적 broadcast 를 주지 않는다)
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        AppContextHolder.getContext().sendBroadcast(intent);
    }

    public void logPageAction(String pageId, String actionId, Map<String, String> linked) {
        if (!LOG_ENABLED) return;
        // An empty pageId means a flush request, sent with null data instead of a log record.
        if (TextUtils.isEmpty(pageId)) {
            sendEvent("#log_flush", null);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("page_id", TextUtils.isEmpty(pageId) ? "" : pageId);
                json.put("action_id", TextUtils.isEmpty(actionId) ? "" : actionId);
                // A null linked map is stored as an empty string. Otherwise the map itself is put
                // into the object.
                json.put("linked", linked == null ? "" : linked);
                sendEvent("#log", json.toString());
            } catch (JSONException e) {
                Logger2.log(e);
            }

        }
    }

    /**
     * The database clears and the delete-time update run on the caller's thread. Only the file
     * deletion moves to the new thread. SessionManager.init must have run, because getInstance is
     * dereferenced here.
     */
    public void clearLocalData() {
        ChatDatabase.getInstance(AppContextHolder.context).deleteAllChats();
        ChatDatabase.getInstance(AppContextHolder.context).clearLastContent();
        AppSettings.setChatDeleteTime(SessionManager.getInstance().getElapsed());
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thumbnail path for an empty name is deleted, including the directory itself.
                String dir = MediaFiles.getThumbPath("");
                deleteRecursive(new File(dir));
            }

            // Depth-first: children go before their directory, because a directory can only be
            // deleted once it is empty.
            public void deleteRecursive(File file) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        deleteRecursive(child);
                    }
                }
                file.delete();
            }
        });
        th.start();
    }
}
