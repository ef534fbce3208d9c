/*
 * Worker thread that forwards queued Messages to a Handler, at most one per 100 ms tick, while the
 * static enabled flag is set. After requestStop it keeps draining until the queue is empty, then
 * posts MSG_FINISHED to the same handler.
 */
package com.skplanet.talkplus.service;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatchThread extends Thread {
    /**
     * Static, so it is shared by every instance; setEnabled on one pauses or resumes them all.
     */
    public volatile static Boolean enabled = false;
    private volatile Boolean stopRequested = false;
    private BlockingQueue<Message> messageQueue = new LinkedBlockingQueue<Message>();
    private Handler handler = null;

    private static final int POLL_INTERVAL_MS = 100;

    public static final int MSG_FINISHED = 207;

    public static final int MSG_UPLOAD = 101;
    public static final int MSG_TRACK_UPLOAD = 102;
    public static final int MSG_STATUS = 107;

    public MessageDispatchThread(Handler h) {
        setHandler(h);
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public void setHandler(Handler h) {
        handler = h;
    }

    public void enqueue(Message m) {
        messageQueue.add(m);
    }

    public void startWorker() {
        // A Thread can be started only once, so calling startWorker a second time on the same
        // object throws IllegalThreadStateException.
        stopRequested = false;
        this.start();
    }

    public void requestStop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        mainLoop:
        {
            while (true) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                    // Stop takes effect only once the queue is empty, so queued messages are still
                    // sent first; if disabled with messages still queued, the thread does not
                    // exit.
                    if (stopRequested==true) {
                        if (messageQueue.size() == 0) {
                            //  Finished.
                            break mainLoop;
                        }
                    }
                    // Disabled ticks skip polling, leaving messages in the queue untouched.
                    if (enabled==false) {
                        continue;
                    }
                    Message m = messageQueue.poll();
                    if (m != null) {
                        // poll has already removed the message, so each one is handed to the
                        // handler once.
                        handler.sendMessage(m);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.sendEmptyMessage(MSG_FINISHED);
    }
}
