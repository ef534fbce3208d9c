/*
 * Instances come only from the static create factory, since the constructor is private.
 */
package com.tellerel.style.activity.sub;

import android.view.View;


/**
 * Click listener that passes the held activity and the clicked view to
 * TalkExchangeActivity.onNavigationClick.
 */
final class TalkExchangeClickListener implements View.OnClickListener {
    /**
     * The listener keeps a reference to the activity for as long as a view holds the listener.
     */
    private final TalkExchangeActivity activity;

    private TalkExchangeClickListener(TalkExchangeActivity talkExchangeActivity) {
        this.activity = talkExchangeActivity;
    }

    public static View.OnClickListener create(TalkExchangeActivity talkExchangeActivity) {
        return new TalkExchangeClickListener(talkExchangeActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.onNavigationClick(view);
    }
}
