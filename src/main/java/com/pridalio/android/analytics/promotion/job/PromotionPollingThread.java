/*
 * Polls a promotion server in a loop on a worker thread: each pass builds a request map from
 * settings and device information, sends it, and waits on mLock until a completion or failure
 * callback or wakeup() releases it, then sleeps pollingInterval seconds. Successful responses are
 * handed to PromotionUIBuilder and PromotionUICache, and mark the network stable. Callers steer
 * the loop with stop() and cancelStop(), which reserve or clear termination, and with wakeup(),
 * which cuts short the current wait or sleep. The poll count, flags and mLock are shared between
 * the polling thread and callback or caller threads.
 */
package com.pridalio.android.analytics.promotion.job;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.PromotionRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.results.exceptions.NEAFlatException;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.common.utils.TransactionIdCounter;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.promotion.view.PromotionUIBuilder;
import com.pridalio.android.analytics.promotion.view.PromotionUICache;

import java.util.HashMap;
import java.util.Map;

/**
 * Worker thread that sends a promotion request and then blocks on mLock. It stays blocked until
 * the request's completion or failure callback, or wakeup(), releases it. Each released wait
 * counts as one poll, and the next poll follows pollingInterval seconds later.
 */
public class PromotionPollingThread extends WorkerThread {

    private static final String TAG = "PromotionPollingThread";
    public static final String NAME = "PromotionPollingThread";
    /**
     * Default seconds between polls; 300 gives a 300000 ms sleep in polling(), and onComplete
     * restores this value whenever pollingInterval has been set to 0.
     */
    private static final int INTERVAL_PROMOTION_POLLING = 300;

    /**
     * Set by wakeup() when the thread is neither waiting nor sleeping, and cleared by both request
     * callbacks.
     */
    volatile boolean mWakeup = false;
    /**
     * Becomes true after the first successful response and is never reset in this class.
     */
    volatile boolean mNetowkrStable = false;
    /**
     * Incremented only by the polling thread after each released wait; execute() needs it above
     * zero before a reserved stop takes effect.
     */
    volatile int mPollingCount = 0;

    int pollingInterval;

    /**
     * True when the last request() actually sent a request; polling() waits only in that case.
     */
    private boolean mRequestSent = false;

    public PromotionPollingThread() {
        mName = NAME;
        pollingInterval = INTERVAL_PROMOTION_POLLING;
    }

    public boolean isNetworkStable() {
        return mNetowkrStable;
    }

    private void setNetworkStable() {
        mNetowkrStable = true;
    }

    private void addPollingCount() {
        mPollingCount += 1;
    }

    private int getPollingCount() {
        return mPollingCount;
    }

    public boolean isPromotionCreated() {
        // True when the cache holds at least one view property; zero properties gives false.
        return PromotionUICache.getInstance().getViewPropertyCount() > 0;
    }

    @Override
    public void stop() {
        Tracer.debug(TAG, "Promotion Thread Termination Reserved...");
        // Termination is only reserved while running, and is not immediate: execute() checks it at
        // the top of each loop pass.
        if (mRunning) {
            mTerminationReserved = true;
        }
    }

    public void cancelStop() {
        Tracer.debug(TAG, "Promotion Thread Termination Canceled...");
        // Clearing the flag before the loop's next check keeps the thread polling; once the loop
        // has already broken out this has no effect.
        mTerminationReserved = false;
    }

    @Override
    public void execute() {
        Tracer.debug(TAG, "PromotionPollingThread start");

        // Runs once per execute(), before the first poll.
        PromotionUIBuilder.getInstance().cleanupExpiredResource();
        try {
            // A reserved termination only takes effect after at least one poll has completed
            while (mRunning) {
                if (getPollingCount() > 0 && mTerminationReserved) {
                    break;
                }
                polling();
            }
        } finally {
            Tracer.debug(TAG, "PromotionPollingThread execute post process");
            // Runs even if a poll throws, so WorkerThread's shutdown happens however the loop
            // ends.
            close();
        }
        Tracer.debug(TAG, "PromotionPollingThread end");
    }

    private void polling() {
        // mLock is held across request() and wait(): a callback arriving on another thread must
        // acquire mLock first, so its notifyAll cannot land before this thread is waiting, and the
        // release is not lost.
        synchronized (mLock) {
            try {
                request();
                // Untimed wait while a request is out. When request() sent nothing because
                // building the data failed, no callback would release it, so it does not wait.
                if (mRequestSent) {
                    mLock.wait();
                }
            } catch (InterruptedException e) {
                Tracer.debug(TAG, "====polling interrupted" + e.getMessage());
            }
        }
        // Counted even when no request was sent or the wait was interrupted, so a reserved stop
        // can still end the loop.
        addPollingCount();
        // The next poll follows pollingInterval seconds later; wakeup() interrupts this sleep.
        try {
            Thread.sleep(pollingInterval * 1000L);
        } catch (InterruptedException e) {
            Tracer.debug(TAG, "====polling interrupted" + e.getMessage());
        }
    }

    private RequestData makePromotionPollingData() {
        Settings settings = Settings.getInstance();
        RequestData requestData = null;

        try {
            HashMap<String, Object> map = new HashMap<>();
            Map<String, Object> headerMap = new HashMap<>();

            // Each poll takes the counter's current transaction id, narrowed to int for the
            // header.
            headerMap.put("transactionId", (int) TransactionIdCounter.getInstance().getTransactionId());
            map.put("header", headerMap);
            map.put("userId", InformationUtil.getCampaignUserId());
            map.put("appId", settings.getObjectForKey("appId"));
            map.put("appVersion", settings.getObjectForKey("appVersion"));
            map.put("operatingSystem", "aos");
            map.put("countryCode", InformationUtil.getCountryCode());
            map.put("languageCode", InformationUtil.getLanguageCode());
            map.put("deviceId", InformationUtil.getDeviceId());
            map.put("lastModifiedTime", PromotionUIBuilder.getInstance().getModifiedTime());
            map.put("loggingUserId", InformationUtil.getCampaignDeviceId());
            // Any exception while gathering values leaves requestData null, which stops request()
            // from sending and polling() from waiting.
            requestData = RequestData.createWithMapData(map);
        } catch (Exception e) {
            Tracer.error(TAG, "====makePromotionPollingData" + e.getMessage());
            Tracer.error(TAG, e.getMessage());
        }
        return requestData;
    }

    private void request() {
        Settings settings = Settings.getInstance();

        RequestData data = makePromotionPollingData();
        // Recorded before sending so polling() knows whether to wait for a callback.
        mRequestSent = data != null;

        Tracer.debug(TAG, "=> request promotion : " + data);

        if (data != null) {
            String hostUrl = settings.getObjectForKey("promotionHost");

            Tracer.debug(TAG, "=> request promotion : " + hostUrl);
            RequestLoggingAnalyticsDataOperation operation = new RequestLoggingAnalyticsDataOperation();
            operation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String promotionData) {
                    Tracer.debug(TAG, "=> response promotion : " + promotionData);
                    // Set on any response, before and regardless of whether its data parses.
                    setNetworkStable();
                    synchronized (mLock) {
                        try {
                            PromotionUIBuilder.getInstance().addPromotionData(promotionData);
                            PromotionUICache.getInstance().cleanUpPendingShowOperation();
                        } catch (NEAFlatException e) {
                            e.printStackTrace();
                        } finally {
                            // Inside finally so the waiting poller is released even when adding
                            // the data fails; a pollingInterval of 0 is reset to the default so
                            // the sleep after this poll is not zero.
                            if (pollingInterval == 0) {
                                pollingInterval = INTERVAL_PROMOTION_POLLING;
                            }
                            mWakeup = false;
                            mLock.notifyAll();
                        }
                    }
                    Tracer.debug(TAG,
                            String.format("promotion fetch success.. length:%d polling:%d", promotionData.length(),
                                    pollingInterval));
                }
            });
            operation.setOnFailListener(new RequestOperation.IOnFailListener() {
                @Override
                public void onFail(Exception e) {
                    // Failures also release the waiting poller. The next request follows after
                    // pollingInterval seconds, as after a success.
                    synchronized (mLock) {
                        mWakeup = false;
                        mLock.notifyAll();
                    }
                    Tracer.debug(TAG, String.format("promotion data fetch fail, polling:%d", pollingInterval));
                }
            });

            operation.setRequest(new PromotionRequest(data, hostUrl));
            operation.execute();
        }
    }

    @Override
    protected void close() {
        super.close();
    }

    public void wakeup() {

        if (mThread == null) {
            Tracer.debug(TAG, "[WARNING] promotion polling thread is null");
            return;
        }

        // WAITING means blocked in mLock.wait(): notifyAll ends the wait before any response
        // arrives, and that poll is still counted. TIMED_WAITING means the interval sleep:
        // interrupt ends it so the next poll starts at once. Any other state only records mWakeup.
        if (mThread.getState() == Thread.State.WAITING) {
            synchronized (mLock) {
                mLock.notifyAll();
            }
        } else if (mThread.getState() == Thread.State.TIMED_WAITING) {
            mThread.interrupt();
        } else {
            mWakeup = true;
        }
    }    
    
}
