/*
 * Builds intents that open CnMerchantInfoActivity for a merchant, carrying either the merchant
 * object under "merchant" or only its id under "merchant_id"; each intent holds just one of the
 * two.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.content.Intent;

import com.tellerel.style.activity.cn.CnMerchantInfoActivity;
import com.tellerel.style.model.Merchant;

public class IntentHelper {
    public static Intent viewMapIntent(Context context, Merchant merchant) {
        Intent i = new Intent(context, CnMerchantInfoActivity.class);
        i.putExtra("merchant", merchant);
        return i;
    }

    public static Intent viewMapIntent(Context context, String merchantId) {
        Intent i = new Intent(context, CnMerchantInfoActivity.class);
        i.putExtra("merchant_id", merchantId);
        return i;
    }
}
