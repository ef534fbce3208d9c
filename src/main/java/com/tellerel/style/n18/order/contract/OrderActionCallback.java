/*
 * Reports an order action's outcome; the handlers pass 0 for cancel and 1 for receipt
 * confirmation.
 */
package com.tellerel.style.n18.order.contract;

public interface OrderActionCallback {

    public void onSuccess(int type);

    public void onFailure(int type);

}
