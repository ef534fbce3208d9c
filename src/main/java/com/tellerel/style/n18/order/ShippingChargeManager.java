/*
 * Holds one lazily created ShippingFeeCalculator shared across the app, built from the Context
 * passed to the first getInstance call; later Contexts are ignored.
 */
package com.tellerel.style.n18.order;

import android.content.Context;

import com.tellerel.style.n18.order.contract.ShippingFeeCalculator;
import com.tellerel.style.n18.order.presenter.DefaultShippingFeeCalculator;

public class ShippingChargeManager {

    private static ShippingFeeCalculator instance;
    private static Object lock = new Object();

    public static ShippingFeeCalculator getInstance(Context context) {
        synchronized (lock) {
            if (instance == null)
                instance = new DefaultShippingFeeCalculator(context);
        }
        return instance;
    }

    /**
     * Returns the shared calculator without creating it, so the result is null until getInstance
     * has run.
     */
    public static ShippingFeeCalculator peekInstance() {
        if (instance == null)
            new IllegalStateException("N18ShippingChargeManager init!!");
        return instance;
    }
}
