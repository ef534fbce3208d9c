/*
 * Order actions a screen can trigger; cancel and receipt confirmation report their result through
 * an OrderActionCallback.
 */
package com.tellerel.style.n18.order.contract;

public interface OrderActionHandler {

    public void requestCancel();

    public void cancelOrder(OrderActionCallback callback);

    public void requestRefund();

    public void confirmReceipt(OrderActionCallback callback);

}
