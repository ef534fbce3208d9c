package com.tellerel.style.activity.sub;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Click listener that passes the held activity and the clicked view to
 * MerchantActivity.access$7100.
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
    @LambdaForm$Hidden
    public void onClick(View view) {
        MerchantActivity.access$7100(this.activity, view);
    }
}
