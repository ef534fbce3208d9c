package com.tellerel.style.activity.sub;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that passes the held activity and the clicked view to
 * TalkExchangeActivity.access$5600.
 */
final class TalkExchangeClickListener implements View.OnClickListener {
    private final TalkExchangeActivity activity;

    private TalkExchangeClickListener(TalkExchangeActivity talkExchangeActivity) {
        this.activity = talkExchangeActivity;
    }

    public static View.OnClickListener create(TalkExchangeActivity talkExchangeActivity) {
        return new TalkExchangeClickListener(talkExchangeActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        TalkExchangeActivity.access$5600(this.activity, view);
    }
}
