/*
 * Registered lifecycle callbacks keep one static weak reference to the Activity last created or
 * resumed, and clear it when that same Activity is destroyed. getActivity can therefore return
 * null before register, after that destroy, or once the Activity has been garbage collected.
 */
package com.pridalio.android.analytics.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 앞에 떠 있는 Activity 를 알려준다. Application 에서 한 번 register 해야 한다.
 */
public class ResourceUtil {

    /**
     * Weak so that tracking an Activity never keeps it alive after the system lets go of it.
     */
    private static WeakReference<Activity> current = new WeakReference<Activity>(null);

    public static Activity getActivity() {
        return current.get();
    }

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying some other Activity, such as an older one lower in the stack, leaves
                // the reference alone.
                if (current.get() == activity) {
                    current = new WeakReference<Activity>(null);
                }
            }
        });
    }
}
