package com.tellerel.style.activity.sub;

import android.view.View;


/**
 * Click listener that passes the held activity and the clicked view to
 * MerchantActivity.openTalk.
 */
final class MerchantClickListener implements View.OnClickListener {
    private final MerchantActivity activity;

    private MerchantClickListener(MerchantActivity merchantActivity) {
        this.activity = merchantActivity;
    }

    public static View.OnClickListener create(MerchantActivity merchantActivity) {
        return new MerchantClickListener(merchantActivity);
    }

    @Override
    public void onClick(View view) {
        this.activity.openTalk(view);
    }
}
