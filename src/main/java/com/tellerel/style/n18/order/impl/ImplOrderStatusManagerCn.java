/*
 * Drives the status widgets of one order screen; init stores the views and order data, and every
 * later call writes into those views. setDeliveryCode stores the tracking code in emsCode, and
 * popupEmsInfoDialog reads it, so it does nothing until a non-empty code has been set. Each
 * setOrderBtnFunctionType call builds a new ImplOnClickOrderBtnFunctionCn from the stored context,
 * sales and salesGroup, so init must come first.
 */
package com.tellerel.style.n18.order.impl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.WebViewTitleActivity;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.n18.order.api.IChangeOrderCallback;
import com.tellerel.style.n18.order.api.IN18OrderStatusManager;
import com.tellerel.style.n18.order.api.IOnClickOrderFunction;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

public class ImplOrderStatusManagerCn implements IN18OrderStatusManager{

    private Context context;
    private N18OrderCircleStatusView statusView;
    private N18OrderBtnFunctionView funcView;

    private Sales sales;
    private SalesGroup salesGroup;

    /**
     * Starting empty keeps popupEmsInfoDialog silent until a code arrives.
     */
    private String emsCode = "";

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
        // orderShippingType is ignored here; every index goes straight to the status view.
        statusView.setStreamSelection(currentStreamIndex);
    }

    @Override
    public int getOrderCircleStatusType() {
        // Always 0.
        return 0;
    }

    @Override
    public void popupEmsInfoDialog(final Context context) {
        // 중국은 EMS 코드 복붙이 되어야함.
        if(!TextUtils.isEmpty(emsCode)) {
            // Wrapping the caller's context in AppTheme gives the support AlertDialog a theme no
            // matter how that context is styled.
            AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
            alert.setPositiveButton(context.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Opens the EMS site in WebViewTitleActivity; any exception while starting it is
            // swallowed.
            alert.setNegativeButton(context.getString(R.string.china_ems_btn), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        Intent i = new Intent(context, WebViewTitleActivity.class);
                        i.putExtra("url", "http://www.ems.com.cn");
                        i.putExtra("title", "EMS");
                        context.startActivity(i);
                    } catch (Exception e) {
                    }
                }
            });

            // The dismiss listener fires however the dialog closes, so either button or a back
            // press copies emsCode to the clipboard under the label "EMS".
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //클립보드.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("EMS", emsCode);
                    clipboard.setPrimaryClip(clip);
                }
            });
            alert.setMessage(context.getString(R.string.china_ems_tracking_msg));
            alert.show();
        }
    }

    @Override
    public void setOrderBtnFunctionType(int type, IChangeOrderCallback callback) {

        funcView.setOrderStatusType(type);
        setOrderBtnFunctionHandler(callback);
    }

    @Override
    public void setDeliveryCode(String data, View.OnClickListener onClickListener) {
        // The code is stored even when empty, which clears it for popupEmsInfoDialog;
        // TextUtils.isEmpty also treats null as empty, hiding the view.
        emsCode = data;
        if(!TextUtils.isEmpty(emsCode)) {
            statusView.getDeliveryCodeView().setText("EMS " + data);
            statusView.getDeliveryCodeView().setVisibility(View.VISIBLE);
        }else{
            statusView.getDeliveryCodeView().setVisibility(View.GONE);
        }

        // A null listener leaves any listener already on the view in place.
        if(onClickListener != null){
            statusView.getDeliveryCodeView().setOnClickListener(onClickListener);
        }
    }

    private void setOrderBtnFunctionHandler(IChangeOrderCallback callback) {
        // Each call replaces the previous handler with a new one bound to the data given to init.
        handler = new ImplOnClickOrderBtnFunctionCn(context, sales, salesGroup);

        funcView.setOrderBtnFunctionHandler(handler, callback);
    }
}
