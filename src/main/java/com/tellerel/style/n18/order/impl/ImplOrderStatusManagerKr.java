/*
 * Same status manager contract as ImplOrderStatusManagerCn, but the delivery code is shown as
 * plain text. init stores the views and order data. setOrderBtnFunctionType sets the button view's
 * status and attaches a new ImplOnClickOrderBtnFunctionKr built from that data. There is no EMS
 * dialog, so callers must not use popupEmsInfoDialog with this class.
 */
package com.tellerel.style.n18.order.impl;

import android.content.Context;
import android.view.View;

import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.n18.order.api.IChangeOrderCallback;
import com.tellerel.style.n18.order.api.IN18OrderStatusManager;
import com.tellerel.style.n18.order.api.IOnClickOrderFunction;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

public class ImplOrderStatusManagerKr implements IN18OrderStatusManager{

    private Context context;
    private N18OrderCircleStatusView statusView;
    private N18OrderBtnFunctionView funcView;

    private Sales sales;
    private SalesGroup salesGroup;

    private IOnClickOrderFunction handler;


    @Override
    public void init(Context context, N18OrderCircleStatusView statusView, N18OrderBtnFunctionView funcView, Sales sales, SalesGroup salesGroup) {
        this.context = context;
        this.statusView = statusView;
        this.funcView = funcView;
        this.sales = sales;
        this.salesGroup = salesGroup;
    }

    @Override
    public void setOrderCircleStatusType(int currentStreamIndex, int orderShippingType) {
        // shipping type 1 at the first stream keeps no selection
        if(!(orderShippingType == 1 && currentStreamIndex == 0))
            statusView.setStreamSelection(currentStreamIndex);
    }

    @Override
    public int getOrderCircleStatusType() {
        // Always 0.
        return 0;
    }

    @Override
    public void popupEmsInfoDialog(Context context) {
        // Throws on every call.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setOrderBtnFunctionType(int type, IChangeOrderCallback callback) {

        funcView.setOrderStatusType(type);
        setOrderFunctionHandler(callback);
    }

    @Override
    public void setDeliveryCode(String data, View.OnClickListener onClickListener) {
        // The text is set exactly as given, and the view's visibility is never changed here; a
        // null listener keeps the earlier one.
        statusView.getDeliveryCodeView().setText(data);
        if(onClickListener != null){
            statusView.getDeliveryCodeView().setOnClickListener(onClickListener);
        }
    }

    private void setOrderFunctionHandler(IChangeOrderCallback callback) {
        // Each call replaces the handler with a fresh one.
        handler = new ImplOnClickOrderBtnFunctionKr(context, sales, salesGroup);

        funcView.setOrderBtnFunctionHandler(handler, callback);
    }

}
