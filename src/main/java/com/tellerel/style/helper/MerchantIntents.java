/*
 * Builds Intents that open CnMerchantInfoActivity, passing either a whole Merchant under the
 * "merchant" extra or only its id under "merchant_id".
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.content.Intent;

import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.model.Merchant;

public class MerchantIntents {

    public static Intent merchantDetailIntent(Context context, Merchant merchant) {
        Intent intent = new Intent(context, CnMerchantInfoActivity.class);
        intent.putExtra("merchant", merchant);
        return intent;
    }

    /**
     * Uses a different extra key than the Merchant overload, so the activity has to check for
     * both.
     */
    public static Intent merchantDetailIntent(Context context, String merchantId) {
        Intent intent = new Intent(context, CnMerchantInfoActivity.class);
        intent.putExtra("merchant_id", merchantId);
        return intent;
    }

}
