/*
 * Pairs a request code with an Activity; both public fields are set by the constructor.
 */
package com.tellerel.style.event;

import android.app.Activity;

public class ActivityRequest {
    public int requestCode;
    public Activity activity;

    public ActivityRequest(int requestCode, Activity activity) {
        this.requestCode = requestCode;
        this.activity = activity;
    }
}
