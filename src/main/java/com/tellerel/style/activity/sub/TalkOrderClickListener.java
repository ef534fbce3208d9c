package com.tellerel.style.activity.sub;

import android.view.View;


/**
 * Click listener that passes the held activity and the clicked view to
 * TalkOrderActivity.onBackClicked.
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
    public void onClick(View view) {
        this.activity.onBackClicked(view);
    }
}
