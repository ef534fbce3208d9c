/*
 * Decides when the login session must be refreshed and drives retries of that refresh.
 * needsRefresh answers yes when an hour has passed since the last check, or when the stored user
 * auth or user id is empty. refreshSession then calls StoreApiManager.fetchWithSync. Its callbacks
 * dispatch socket events 201 or 205, send a #token event, or schedule retryRefresh through
 * EventScheduler under the job name "#retry#", using delays from ExponentialBackoff. The volatile
 * refreshing flag stops a second refresh while one is pending. expiredNotified stops 201 being
 * dispatched twice until retryRefresh clears it.
 */
package com.skplanet.talkplus.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.util.Logger2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.TimerTask;

public class SessionManager {
    private static final int ONE_HOUR_MS = 60 * 60 * 1000;
    /**
     * Static, so the token outlives any instance, even though it is set through an instance
     * method.
     */
    private static String accessToken;
    private static volatile SessionManager instance = null;
    private static final Object LOCK = new Object();

    private Handler mainHandler;
    private ExponentialBackoff backoff;
    private Long lastCheckedTime;
    private long sessionStart;
    private EventScheduler scheduler;

    private volatile boolean refreshing;
    private volatile boolean expiredNotified;

    private SessionManager(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        backoff = new ExponentialBackoff();
        lastCheckedTime = null;
        sessionStart = 0L;
        scheduler = new EventScheduler();
        refreshing = false;
        expiredNotified = false;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setLastCheckedTime(Long time) {
        this.lastCheckedTime = time;
    }

    public void setSessionStart(long startTime) {
        this.sessionStart = startTime;
    }

    /**
     * Encodes with the platform default charset and returns null when no token is set.
     */
    public byte[] getAccessTokenBytes() {
        return accessToken == null ? null : accessToken.getBytes();
    }

    /**
     * With no recorded check, this returns one hour before the given value. needsRefresh passes
     * elapsed, so the gap becomes exactly ONE_HOUR_MS and a refresh is forced. For example,
     * elapsed 5000 gives lastCheck -3595000 and a gap of 3600000.
     */
    private Long resolveLastCheck(long defaultValue) {
        return lastCheckedTime != null
                ? lastCheckedTime
                : defaultValue - ONE_HOUR_MS;
    }

    private long getSessionStart() {
        return sessionStart;
    }

    /**
     * Both elapsed and lastCheckedTime are measured in milliseconds since sessionStart. After
     * construction or clearSession, both sessionStart and lastCheckedTime are 0. Elapsed is then
     * the wall-clock time itself, so the one-hour test is true.
     */
    private boolean needsRefresh() {
        long now = System.currentTimeMillis();
        long elapsed = now - getSessionStart();
        long lastCheck = resolveLastCheck(elapsed);
        long timeSinceLastCheck = elapsed - lastCheck;

        return timeSinceLastCheck >= ONE_HOUR_MS
                || TextUtils.isEmpty(AppSettings.getUserAuth())
                || TextUtils.isEmpty(AppSettings.getUserId());
    }

    /**
     * The check-and-set runs under the lock so only one caller gets past it. Later clears of
     * refreshing happen outside the lock and rely on the field being volatile.
     */
    private void refreshSession() {
        synchronized (this) {
            if (refreshing) return;
            refreshing = true;
        }

        if (!needsRefresh()) {
            refreshing = false;
            notifyExpired();
            return;
        }

        // Every callback clears refreshing first, so a later ensureSession or scheduled retry can
        // start a new refresh.
        StoreApiManager.getInstance().fetchWithSync(new StoreApiManager.SyncCallback() {
            @Override
            public void onStart() {
                refreshing = false;
                SessionManager.this.notifyExpired();

                // After onStart, another refresh attempt is scheduled one hour later.
                EventScheduler.ScheduledJob job = scheduler.createJob("#retry#", new TimerTask() {
                    @Override
                    public void run() {
                        retryRefresh();
                    }
                });
                job.getTimer().schedule(job.getTask(), ONE_HOUR_MS);
            }

            @Override
            public void onComplete() {
                refreshing = false;
                resetSession();
                SocketEventDispatcher.getInstance().dispatchEvent(Integer.valueOf(205));
            }

            @Override
            public void onError() {
                refreshing = false;
                resetSession();

                EventLogger.getInstance().sendEvent("#token", null);
            }

            @Override
            public void onSuccess() {
                refreshing = false;
                AppSettings.clearDeletedChatIds();

                // attempts only grows through nextDelay. After 30 backoff retries the cycle stops:
                // the backoff is reset, pending retries are cancelled and 205 is dispatched.
                if (backoff.getAttempts() >= 30) {
                    resetSession();
                    SocketEventDispatcher.getInstance().dispatchEvent(Integer.valueOf(205));
                    return;
                }

                // nextDelay increments attempts, so the log shows the new count. The first time
                // here, attempts goes from 0 to 1 with a delay of about 100 ms plus or minus
                // jitter.
                long nextDelay = backoff.nextDelay();
                Logger2.log((Object) ("Retry " + backoff.getAttempts() + " failed, next retry in "
                        + nextDelay + "ms"));

                EventScheduler.ScheduledJob job = scheduler.createJob("#retry#", new TimerTask() {
                    @Override
                    public void run() {
                        retryRefresh();
                    }
                });
                job.getTimer().schedule(job.getTask(), nextDelay);
            }
        });
    }

    private void resetSession() {
        backoff.reset();
        AppSettings.clearDeletedChatIds();
        scheduler.cancelJob("#retry#");
    }

    private void notifyExpired() {
        if (expiredNotified) return;
        SocketEventDispatcher.getInstance().dispatchEvent(Integer.valueOf(201));
        expiredNotified = true;
    }

    /**
     * Starts a fresh retry cycle: the backoff count returns to 0 and the first attempt runs after
     * 100 ms.
     */
    public void scheduleRetry() {
        backoff.reset();
        EventScheduler.ScheduledJob job = scheduler.createJob("#retry#", new TimerTask() {
            @Override
            public void run() {
                retryRefresh();
            }
        });
        job.getTimer().schedule(job.getTask(), 100L);
    }

    public void cancelRetry() {
        backoff.reset();
        scheduler.cancelJob("#retry#");
    }

    /**
     * Clearing the flag first lets this cycle dispatch 201 again, even if an earlier cycle already
     * did.
     */
    private void retryRefresh() {
        expiredNotified = false;
        refreshSession();
    }

    /**
     * While a refresh is pending, this returns without calling any callback. Only the first
     * callback is used, and only when no refresh is needed.
     */
    public void ensureSession(SessionCallback... callbacks) {
        if (refreshing) return;

        if (needsRefresh()) {
            retryRefresh();
        } else if (callbacks.length > 0) {
            callbacks[0].onSessionReady();
        }
    }

    public interface SessionCallback {
        void onSessionReady();
    }

    public class ExponentialBackoff {
        private long initialDelayMs = 100;
        private long maxDelayMs = 15000;
        private int multiplier = 2;
        private double jitter = 0.5;
        private int attempts = 0;

        /**
         * The delay is initialDelayMs times multiplier to the power of attempts, moved by jitter
         * and then capped. For example, attempts 3 gives 800. With r = 0.37 the jitter is
         * 0.37*0.5*800 = 148, floor(3.7) = 3 is odd, so 148 is added for 948. BigInteger keeps the
         * power from overflowing as attempts grows.
         */
        public long nextDelay() {
            BigInteger delay = BigInteger.valueOf(initialDelayMs)
                    .multiply(BigInteger.valueOf(multiplier).pow(attempts++));

            if (jitter != 0) {
                double r = Math.random();
                BigInteger jitterAmount = BigDecimal.valueOf(r)
                        .multiply(BigDecimal.valueOf(jitter))
                        .multiply(new BigDecimal(delay))
                        .toBigInteger();

                // The same r picks the sign: an even first decimal digit subtracts and an odd one
                // adds. With jitter 0.5 and r < 1, the result stays above half the base delay.
                boolean subtract = ((int) Math.floor(r * 10)) % 2 == 0;
                delay = subtract ? delay.subtract(jitterAmount) : delay.add(jitterAmount);
            }

            // The cap is applied after jitter. From attempts 8 the base (25600) is over 15000, so
            // results are 15000 unless the subtracted jitter brings them lower.
            return delay.min(BigInteger.valueOf(maxDelayMs)).longValue();
        }

        public void reset() {
            attempts = 0;
        }

        public ExponentialBackoff setInitialDelay(long delay) {
            initialDelayMs = delay;
            return this;
        }

        public ExponentialBackoff setMaxDelay(long delay) {
            maxDelayMs = delay;
            return this;
        }

        public ExponentialBackoff setMultiplier(int multi) {
            multiplier = multi;
            return this;
        }

        public ExponentialBackoff setJitter(double jitterFactor) {
            jitter = jitterFactor;
            return this;
        }

        public int getAttempts() {
            return attempts;
        }
    }

    /**
     * Clears the session on every call, including when the instance already exists.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        instance.clearSession();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - getSessionStart();
    }

    public static synchronized SessionManager getInstance() {
        synchronized (LOCK) {
            return instance;
        }
    }

    /**
     * Emptying the user auth makes needsRefresh true on its next call. Scheduled "#retry#" jobs
     * are not cancelled here.
     */
    public void clearSession() {
        AppSettings.setUserAuth("");
        setLastCheckedTime(0L);
        refreshing = false;
    }

    private void clearSessionQuietly() {
        clearSession();
    }
}
