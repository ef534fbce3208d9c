/*
 * Offers one shared entry point that turns page, purchase and action events into tracking objects
 * and hands them to a Tracker. It also reports the automatic-link result through an
 * AutoOnListener. A single instance is created on the first getInstance call and holds the Tracker
 * and TrackingFactory built from that call's context. An automatic-link request is answered from
 * the test values set by setTestAutoOn when they are on, otherwise from a result stored in
 * preferences, and only when neither applies does it go to OCBAutoOnSender.
 */
package com.evtato.mobiletracker;

import android.content.Context;
import android.os.Build;

import com.evtato.mobiletracker.network.OCBAutoOnSender;
import com.evtato.mobiletracker.tracking.TrackingFactory;
import com.evtato.mobiletracker.util.Logger;
import com.evtato.mobiletracker.util.PrefUtil;

public class EasyTracker {

    private static final Logger LOG = Logger.getInstance();
    private static EasyTracker sThis;
    private Context mConetxt;
    private Tracker mTracker;
    private TrackingFactory mFactory;

    private EasyTracker(Context context) {
        mConetxt = context;
        mTracker = new Tracker(context);
        mFactory = new TrackingFactory(context);
    }

    /**
     * The context from the first call is kept; a context passed on any later call is ignored once
     * sThis exists.
     */
    public static final EasyTracker getInstance(Context context) {
        if (sThis == null) {
            sThis = new EasyTracker(context);
        }
        return sThis;
    }

    /**
     * Below API level 8 (FROYO) the event is dropped without any error; the other three send
     * methods follow the same rule.
     */
    public final void sendForeground(String pageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mTracker.send(mFactory.newForegroundTracking(pageName));
        }
    }

    public final void sendBackground(String pageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mTracker.send(mFactory.newBackgroundTracking(pageName));
        }
    }

    public final void sendPurchase(String comCode, String revenue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mTracker.send(mFactory.newPurchaseTracking(comCode, revenue));
        }
    }

    public final void sendAction(String actionName, String revenue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mTracker.send(mFactory.newActionTracking(actionName, revenue));
        }
    }

    /**
     * A null listener is accepted: the first two branches then skip the callback, and the third
     * registers null with the sender.
     */
    public final void receiveAutoOnInfo(final AutoOnListener listener) {
        if (isDebugAutoOn) {
            if (listener != null) {
                listener.onComplete(comCode, isAutoOn);
            }
        } else {
            PrefUtil prefs = new PrefUtil(mConetxt);
            // A stored result is delivered synchronously, so no request is made once preferences
            // record that a send happened.
            if (prefs.isSendOcb()) {
                String comCode = prefs.getSendOcbCom();
                boolean isAutoOn = prefs.getSendOcbResult();
                if (listener != null) {
                    listener.onComplete(comCode, isAutoOn);
                }
            } else {
                OCBAutoOnSender.getInstance().setAutoOnListener(listener).send(mConetxt);
            }
        }
    }

    /**
     * Replaces the listener held by the shared sender with null, so a later result has no
     * registered receiver.
     */
    public final void cancelAutoOnInfo() {
        OCBAutoOnSender.getInstance().setAutoOnListener(null);
    }

    /**
     * These values are read by receiveAutoOnInfo only while isDebugAutoOn is true, and in that
     * mode neither preferences nor the sender are touched.
     */
    boolean isDebugAutoOn = false;
    String comCode = null;
    boolean isAutoOn = false;

    /**
     * 자동연동 기능 테스트를 위해 임시 코드를 반환하기 위해 사용합니다.
     *
     */
    final public void setTestAutoOn(boolean useTest, String comCode, boolean isAutoOn) {
        this.isDebugAutoOn = useTest;
        this.comCode = comCode;
        this.isAutoOn = isAutoOn;
    }

    /**
     * Turns the test values off; the argument is ignored.
     */
    final public void setTestAutoOn(boolean useTest) {
        this.isDebugAutoOn = false;
        this.comCode = null;
        this.isAutoOn = false;
    }

    public final void setDebug(boolean isDebug) {
        if (isDebug) {
            LOG.enableLog();
        } else {
            LOG.disableLog();
        }
    }
}
