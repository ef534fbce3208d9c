/*
 * Counts Activities that are started but not yet stopped and reports the app in the foreground
 * while that count is above zero; only the start and stop callbacks change it.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 앱이 화면에 보이는지 (시작된 Activity 수)
 * AppLifecycleTracker 가 Application 에 한 번 등록한다.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundTracker instance = new ForegroundTracker();

    private int started;

    public static ForegroundTracker getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count going below zero when a stop arrives with no counted start,
        // for example for an Activity that was already started before registration.
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
