/*
 * Click handlers for order actions: cancel, cancel request, purchase confirmation and refund
 * request.
 */
package com.tellerel.style.n18.order.api;

public interface IOnClickOrderFunction {
    void onClickOrderCancel(IChangeOrderCallback callback);
    void onClickRequestOrderCancel();
    void onClickConfirmPurchase(IChangeOrderCallback callback);
    void onClickRequestRefund();
}
