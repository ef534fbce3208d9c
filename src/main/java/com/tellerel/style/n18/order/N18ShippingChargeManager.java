/*
 * Creates a single ImplShippingChargeCn on the first getInstance call and returns that shared
 * static instance on later calls.
 */
package com.tellerel.style.n18.order;

import com.tellerel.style.n18.order.api.IShippingCharge;
import com.tellerel.style.n18.order.impl.ImplShippingChargeCn;

public class N18ShippingChargeManager {
    private static IShippingCharge manager = null;

    public static IShippingCharge getInstance() {
        if (manager == null) {
            manager = new ImplShippingChargeCn();
        }

        return manager;
    }
}
