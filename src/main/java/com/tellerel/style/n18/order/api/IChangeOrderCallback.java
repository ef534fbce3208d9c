/*
 * Reports success or failure of an order status change, keyed by request type.
 */
package com.tellerel.style.n18.order.api;

public interface IChangeOrderCallback {
    int T_REQ_CANCEL = 0;
    int T_REQ_CONFIRM_PURCHASE = 1;

    void onOrderStatusChangeCompleted(int type);
    void onOrderStatusChangeFailed(int type);
}
