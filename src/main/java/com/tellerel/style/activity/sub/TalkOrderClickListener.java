package com.tellerel.style.activity.sub;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that passes the held activity and the clicked view to
 * TalkOrderActivity.access$4800.
 */
final class TalkOrderClickListener implements View.OnClickListener {
    private final TalkOrderActivity activity;

    private TalkOrderClickListener(TalkOrderActivity talkOrderActivity) {
        this.activity = talkOrderActivity;
    }

    public static View.OnClickListener create(TalkOrderActivity talkOrderActivity) {
        return new TalkOrderClickListener(talkOrderActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        TalkOrderActivity.access$4800(this.activity, view);
    }
}
