/*
 * Worker thread that takes requests from a queue and, for MSG_UPLOAD, uploads the file named in
 * the request JSON through ApiClient, reporting progress, results and errors to a Handler. A uuid
 * can be marked pending by MSG_TRACK_UPLOAD; when that upload succeeds the mark is cleared and no
 * result is sent, while an unmarked uuid gets its updated JSON back as MSG_UPLOAD. Progress goes
 * out in 5% steps, deduplicated per uuid in progressMap. After requestStop the loop drains the
 * queue, then posts MSG_FINISHED.
 */
package com.skplanet.talkplus.service;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import com.skplanet.talkplus.api.ApiCallbacks.ProgressCallback;
import com.skplanet.talkplus.api.ApiClient;

public class UploadThread extends Thread {
    private volatile boolean stopRequested = false;
    /**
     * Uuids registered by trackUpload, used as a set: updatePending keeps duplicates out.
     */
    private BlockingQueue<String> pendingUuids = new LinkedBlockingQueue<String>();
    private BlockingQueue<Message> messageQueue = new LinkedBlockingQueue<Message>();
    /**
     * Last percent sent for each uuid, so the same step is not sent twice; the entry is removed on
     * success.
     */
    private HashMap<String, Integer> progressMap = new HashMap<String, Integer>();
    private Handler handler = null;

    private static final int TIMEOUT_MS = 25000;
    private static final int POLL_INTERVAL_MS = 100;

    public static final int MSG_UPLOAD = 101;
    public static final int MSG_TRACK_UPLOAD = 102;

    public static final int MSG_FINISHED = 208;
    public static final int MSG_PROGRESS = 103;
    public static final int MSG_ERROR = 104;

    public UploadThread(Handler h) {
        handler = h;
    }

    public void enqueue(Message m) {
        messageQueue.add(m);
    }

    public void startWorker() {
        stopRequested = false;
        this.start();
    }

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {

        while (true) {
            try {
                // The stop check runs before the sleep, and queued messages are still processed
                // before the loop exits.
                if (stopRequested) {
                    if (messageQueue.size() == 0) {
                        break;
                    }
                }
                Thread.sleep(POLL_INTERVAL_MS);

                Message m = messageQueue.poll();
                if (m != null) {
                    switch (m.what) {
                        case MSG_UPLOAD:
                            try {
                                // A request missing "filename" or "uuid" throws here and is
                                // dropped after its stack trace is printed.
                                startUpload(m);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case MSG_TRACK_UPLOAD:
                            trackUpload(m);
                            break;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        //  Finished.
        handler.sendEmptyMessage(MSG_FINISHED);
    }

    /**
     * insert=true adds the uuid if absent and returns false; insert=false removes it and returns
     * true only when it was present. E.g. after tracking "a", removing it gives true and removing
     * it again gives false.
     */
    private boolean updatePending(String uuid, boolean insert) {
        if (insert == true) {
            if (!pendingUuids.contains(uuid)) {
                pendingUuids.add(uuid);

            }
        } else {
            if (pendingUuids.contains(uuid)) {
                pendingUuids.remove(uuid);
                return true;

            }
        }
        return false;
    }

    public void trackUpload(Message m) {
        // m.obj must be a JSONObject; a null obj is ignored.
        JSONObject request = (JSONObject) m.obj;

        if (request == null) {
            return;
        }

        String uuid = null;

        try {
            // A request without "uuid" is ignored.
            uuid = request.getString("uuid");
        } catch (JSONException e) {
            e.printStackTrace();

            return;
        }

        updatePending(uuid, true);
    }

    public void startUpload(final Message request) throws JSONException {
        // The callbacks below edit this same JSONObject in place, so the object the sender
        // enqueued changes as the upload runs.
        JSONObject requestJSON = (JSONObject) request.obj;

        if (requestJSON == null) {
            return;
        }

        final String filePath = requestJSON.getString("filename");
        final String uuid = requestJSON.getString("uuid");
        Integer progress = Integer.valueOf(0);

        // startUpload returns nothing; every result arrives only through the callback passed
        // below.
        ApiClient client = new ApiClient();
        client.prepare();
        client.uploadMedia(filePath, new ProgressCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject r = (JSONObject) request.obj;
                try {
                    // If the request has no "etc" object this throws, thumb and src are not set,
                    // and the result is still delivered below.
                    JSONObject e = r.getJSONObject("etc");
                    e.put("thumb", response.getString("image_url"));
                    e.put("src", response.getString("public_url"));
                    r.put("etc", e);
                    // filename and progress are removed before the request is returned.
                    if (r.has("filename")) {
                        r.remove("filename");
                    }
                    if (r.has("progress")) {
                        r.remove("progress");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //  final return
                if (updatePending(uuid, false) == false) {
                    Message m = new Message();
                    m.what = UploadThread.MSG_UPLOAD;
                    m.obj = r;
                    handler.sendMessage(m);
                }
                progressMap.remove(uuid);
            }

            @Override
            public void onProgress(long progress, long total) {
                // Integer percent, e.g. 512 of 2048 bytes gives 25.
                int percent = (int) ((progress * 100) / total);
                String uuid = "";

                JSONObject r = (JSONObject) request.obj;
                try {
                    uuid = r.getString("uuid");
                    r.put("progress", percent);
                    r.put("uuid", uuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //  update/send by 5%
                if ((percent % 5) == 0) {
                    if (progressMap.containsKey(uuid)) {
                        int lastProgress = progressMap.get(uuid)
                                .intValue();

                        //  update if progress got changed
                        if (lastProgress == percent) {
                            return;
                        }
                    }

                    progressMap.put(uuid, Integer.valueOf(percent));

                    Message m = new Message();
                    m.what = UploadThread.MSG_PROGRESS;
                    // Sent as a string, unlike the success result, which carries the JSONObject
                    // itself.
                    m.obj = r.toString();
                    handler.sendMessage(m);
                }
            }

            @Override
            public void onStart() {
                // onStart reports MSG_ERROR with the uuid as obj, then drops the uuid from
                // pending.
                Message m = new Message();
                m.what = UploadThread.MSG_ERROR;
                m.obj = uuid;
                handler.sendMessage(m);

                updatePending(uuid, false);
            }
        });
    }

}
