/*
 * Builds a new ImplOrderStatusManagerCn on every call and returns it as an IN18OrderStatusManager.
 */
package com.tellerel.style.n18.order;

import com.tellerel.style.n18.order.api.IN18OrderStatusManager;
import com.tellerel.style.n18.order.impl.ImplOrderStatusManagerCn;

public class N18OrderStatusManagerFactory {
    public static IN18OrderStatusManager createN18OrderStatusManager() {
        return new ImplOrderStatusManagerCn();
    }
}
