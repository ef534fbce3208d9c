/*
 * Contract for an order status screen component: init receives the context, the circle status
 * view, the button function view and the sale with its group. Setters then choose the status and
 * button types, the latter with an IChangeOrderCallback for results. A delivery code click handler
 * can be attached, and an EMS info dialog shown.
 */
package com.tellerel.style.n18.order.api;

import android.content.Context;
import android.view.View;

import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

public interface IN18OrderStatusManager {
    void setOrderCircleStatusType(int type, int shippingStatusType);
    void setOrderBtnFunctionType(int type, IChangeOrderCallback callback);
    void setDeliveryCode(String textViewInfoID, View.OnClickListener onClickListener);
    int getOrderCircleStatusType();
    void init(Context context, N18OrderCircleStatusView orderCircleStatusView, N18OrderBtnFunctionView btnFunctionView, Sales sales, SalesGroup salesGroup);

    void popupEmsInfoDialog(Context context);
}
