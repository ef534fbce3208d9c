/*
 * Contract for the order detail screen logic, implemented by OrderDetailPresenter. bindOrder hands
 * over the context, the status and button views and the order data. In OrderDetailPresenter the
 * other methods read that stored state, so bindOrder has to be called before any of them.
 */
package com.tellerel.style.n18.order.contract;

import android.content.Context;
import android.view.View;

import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingTable;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

public interface OrderDetailView {

    public void bindOrder(Context context, N18OrderCircleStatusView statusView, N18OrderBtnFunctionView buttonView,
                          Sales sales, SalesGroup salesGroup);

    public void setStreamSelection(int status, int shippingStatus);

    public void applyOrderStatus(int type, OrderActionCallback callback);

    public void showTrackingDialog(Context context, ShippingTable shippingTable);

    public void setDeliveryCode(String text, View.OnClickListener listener);
}
