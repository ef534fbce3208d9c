package com.skplanet.talkplus.activity;

import android.app.Application;

/**
 * ForegroundTracker 를 Application 에 등록한다. (여러 번 만들어도 한 번만)
 */
public class AppLifecycleTracker {

    private static boolean registered;

    public AppLifecycleTracker(Application application) {
        synchronized (AppLifecycleTracker.class) {
            if (!registered) {
                application.registerActivityLifecycleCallbacks(ForegroundTracker.getInstance());
                registered = true;
            }
        }
    }
}
