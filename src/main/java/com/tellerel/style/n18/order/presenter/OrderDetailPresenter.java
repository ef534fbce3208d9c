/*
 * Presenter for an order detail screen that drives a status view and a button view. bindOrder
 * stores the context, the views and the order data, and the other methods read them, so it has to
 * come first. applyOrderStatus sets the button type and wires the buttons to a new
 * ChinaOrderActionHandler built from the bound order, passing the caller's callback through.
 * setDeliveryCode stores the code that showTrackingDialog needs before it will show the carrier
 * dialog.
 */
package com.tellerel.style.n18.order.presenter;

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
import com.tellerel.style.model.ShippingTable;
import com.tellerel.style.n18.order.contract.OrderActionCallback;
import com.tellerel.style.n18.order.contract.OrderActionHandler;
import com.tellerel.style.n18.order.contract.OrderDetailView;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

public class OrderDetailPresenter implements OrderDetailView {

    private final static String tag = OrderDetailPresenter.class.getSimpleName();

    private Context context;
    private N18OrderCircleStatusView statusView;
    private N18OrderBtnFunctionView buttonView;
    private OrderActionHandler actionHandler;
    private Sales sales;
    private SalesGroup salesGroup;
    /**
     * Starts empty, so showTrackingDialog returns without a dialog until setDeliveryCode stores a
     * non-empty code.
     */
    private String deliveryCode = "";

    public OrderDetailPresenter() {
    }

    public void bindOrder(Context context, N18OrderCircleStatusView statusView, N18OrderBtnFunctionView buttonView,
                          Sales sales, SalesGroup salesGroup) {
        this.context = context;
        this.statusView = statusView;
        this.buttonView = buttonView;
        this.sales = sales;
        this.salesGroup = salesGroup;
    }

    /**
     * Only status reaches the status view; shippingStatus is not passed on.
     */
    @Override
    public void setStreamSelection(int status, int shippingStatus) {
        statusView.setStreamSelection(status);
    }

    /**
     * Returns without a dialog when there is no delivery code, or when the shipping table or its
     * company name or URL is missing. The carrier button opens the company URL in
     * WebViewTitleActivity.
     */
    public void showTrackingDialog(final Context context, ShippingTable shippingTable) {
        if (TextUtils.isEmpty(deliveryCode)) {
            return;
        }

        final String companyName;
        final String companyUrl;
        final String companyCode;
        if (shippingTable == null) {
            companyName = "";
            companyUrl = "";
            companyCode = "";
        }else {
            companyName = shippingTable.shippingCompany;
            companyUrl = shippingTable.shippingCompanyUrl;
            companyCode = shippingTable.shippingCode;
        }

        if(TextUtils.isEmpty(companyName) || TextUtils.isEmpty(companyUrl)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setPositiveButton(context.getString(R.string.dialog_confirm),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(context.getString(R.string.china_ems_btn, companyName),
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            Intent intent = new Intent(context, WebViewTitleActivity.class);
                            intent.putExtra("url", companyUrl);
                            intent.putExtra("title", companyName);
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
        // Copies the shipping code to the clipboard whenever the dialog closes
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Copies the table's shippingCode, not the stored deliveryCode, and does so even
                // when the user leaves through the carrier button.
                final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                final ClipData clip = ClipData.newPlainText("SHIPPINGCODE", companyCode);
                clipboard.setPrimaryClip(clip);
            }
        });
        builder.setMessage(context.getString(R.string.china_ems_tracking_msg,
                companyName));
        builder.show();
    }

    /**
     * Sets the button type before creating the handler, so the buttons show the new status when
     * they are wired up.
     */
    @Override
    public void applyOrderStatus(int status, OrderActionCallback callback) {
        buttonView.setOrderStatusType(status);
        runOrderAction(callback);
    }

    /**
     * A null listener leaves any earlier click listener on the code view in place; an empty code
     * only hides the view.
     */
    @Override
    public void setDeliveryCode(String deliveryCode, View.OnClickListener listener) {
        this.deliveryCode = deliveryCode;
        if(!TextUtils.isEmpty(this.deliveryCode)) {
            statusView.getDeliveryCodeView().setText(deliveryCode);
            statusView.getDeliveryCodeView().setVisibility(View.VISIBLE);
        } else {
            statusView.getDeliveryCodeView().setVisibility(View.GONE);
        }
        if(listener != null) {
            statusView.getDeliveryCodeView().setOnClickListener(listener);
        }
    }

    /**
     * Builds a new ChinaOrderActionHandler on every call, from the sales and group stored by
     * bindOrder; the button view receives both the handler and the caller's callback.
     */
    private void runOrderAction(final OrderActionCallback callback) {
        actionHandler = new ChinaOrderActionHandler(context, this.sales, this.salesGroup);
        buttonView.setListener(actionHandler, callback);
    }

}
