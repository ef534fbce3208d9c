/*
 * Broadcasts events to registered listeners on the UI thread. The listener list is guarded by its
 * own monitor, and dispatchEvent posts a Runnable through ThreadUtil.runOnUiThread that passes the
 * same argument array to each listener in registration order. Callers in this package pass a
 * numeric event code first, such as 501 or 601, followed by true. init must run before getInstance
 * returns non-null.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;

import com.skplanet.talkplus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class SocketEventDispatcher {
    public static interface SocketEventListener {
        public void onSocketEvent(Object... args);
    }

    private static SocketEventDispatcher instance = null;

    private static final Object lock = new Object();

    private final Context context;

    /**
     * Duplicates are allowed: a listener added twice is called twice, and removeListener drops
     * only its first occurrence.
     */
    private final List<SocketEventListener> listeners = new ArrayList<SocketEventListener>();

    public SocketEventDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized SocketEventDispatcher getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SocketEventDispatcher(context.getApplicationContext());
        }
    }

    public void clearListeners(){
        listeners.clear();
    }

    public void addListener(SocketEventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public Boolean hasListener(SocketEventListener listener) {
        synchronized (listeners) {
            return listeners.contains(listener);
        }
    }

    public void removeListener(SocketEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The loop walks a copy of the list taken under its lock, so a listener may add or remove
     * listeners inside onSocketEvent.
     */
    public void dispatchEvent(final Object... args) {
        // The copy is taken when the Runnable runs, not when dispatchEvent is called, so a
        // listener added in between still receives the event.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<SocketEventListener> snapshot;
                synchronized (listeners) {
                    snapshot = new ArrayList<SocketEventListener>(listeners);
                }
                for(SocketEventListener listener : snapshot) {
                    listener.onSocketEvent(args);
                }
            }
        });
    }
}
