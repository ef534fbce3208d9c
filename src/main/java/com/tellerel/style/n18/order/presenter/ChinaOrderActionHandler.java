/*
 * Variant of the default order action handler. Here cancelling first fetches a refund breakdown
 * and asks the user to confirm it. Requesting a cancel posts a support message instead of changing
 * the order status, and requesting a refund opens the product detail page at its qna section.
 * Every dialog reuses the inherited dialogBuilder, so each method sets its buttons and message
 * again right before show(). A confirmed support cancel ends in a dialog that finishes the
 * activity and posts an IntContainer event on the EventBus.
 */
package com.tellerel.style.n18.order.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.event.IntContainer;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.RefundInfo;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.Support;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.contract.OrderActionCallback;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChinaOrderActionHandler extends DefaultOrderActionHandler {

    private static final String tag = ChinaOrderActionHandler.class.getSimpleName();

    public ChinaOrderActionHandler(Context context, Sales sales, SalesGroup salesGroup) {
        super(context, sales, salesGroup);
    }

    /**
     * Replaces the default yes/no prompt with a refund preview; the actual cancel still goes
     * through the inherited submitCancel.
     */
    @Override
    public void cancelOrder(final OrderActionCallback callback) {
        requestRefundInfo(callback);
    }

    /**
     * Sends calcRefundInfo a request holding only the sale id, the group id and cancel type
     * "repay". On success it shows the cancel price, the shipping charge difference and the refund
     * amount, and only the positive button goes on to submitCancel with the caller's callback. On
     * failure the callback is never called; the user only sees a toast.
     */
    private void requestRefundInfo(final OrderActionCallback callback) {
        SalesGroup newSales = new SalesGroup();
        Sales sales = new Sales();
        sales.salesId = this.sales.salesId;
        newSales.salesGroupId = salesGroup.salesGroupId;
        newSales.salesList.add(sales);
        newSales.cancelType = "repay";

        // The loading dialog is hidden at the start of both callbacks, before any toast or dialog
        // appears.
        showLoading();
        ApiManager.styleService.calcRefundInfo(newSales, new Callback<RefundInfo>() {
            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                // Uses the server's error text when readErrorMessage returns any, otherwise a
                // generic failure string.
                String body = ApiManager.readErrorMessage(error);
                if (!TextUtils.isEmpty(body)) {
                    Toast.makeText(context, body, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.order_func_msg_request_support_msg_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void success(RefundInfo refundInfo, Response arg1) {
                hideLoading();
                dialogBuilder.setPositiveButton(context.getString(R.string.request_refund),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                // Dismissing first keeps this dialog from sitting under the
                                // loading dialog that submitCancel opens.
                                dialog.dismiss();
                                submitCancel(callback);
                            }
                        });
                dialogBuilder.setNegativeButton(R.string.dialog_cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        });
                // All three amounts are formatted with a currency unit and fill
                // refund_alert_message in the order cancel price, shipping difference, refund
                // price.
                String cancelPrice = CurrencyFormatter.formatPriceWithUnit(context, refundInfo.cancelPrice);
                String shippingChargeDiff = CurrencyFormatter.formatPriceWithUnit(context, refundInfo.shippingChargeDiff);
                String refundPrice = CurrencyFormatter.formatPriceWithUnit(context, refundInfo.refundPrice);
                String message = context.getString(R.string.refund_alert_message, cancelPrice, shippingChargeDiff, refundPrice);
                dialogBuilder.setMessage(message);
                dialogBuilder.show();
            }
        });
    }

    /**
     * "Yes" does not cancel through the order API: it posts a support message for the product, and
     * only a successful post leads to the cancel-done dialog. "No" just dismisses.
     */
    @Override
    public void requestCancel() {
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_yes),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showMessage(sales.productId);
                    }
                });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
        dialogBuilder.setMessage(context
                .getString(R.string.china_order_func_msg_request_cancle));
        dialogBuilder.show();
    }

    /**
     * Delegates unchanged to the default receipt confirmation, including its SALESDONE update and
     * callback type 1.
     */
    @Override
    public void confirmReceipt(OrderActionCallback callback) {
        super.confirmReceipt(callback);
    }

    /**
     * Instead of filing a refund, offers a button that opens the product's detail page scrolled to
     * its qna section.
     */
    @Override
    public void requestRefund() {
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_question),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openQnaPage(sales.productId);
                    }
                });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
        dialogBuilder.setMessage(context
                .getString(R.string.china_order_func_msg_refund));
        dialogBuilder.show();
    }

    /**
     * Confirm first finishes the hosting screen, then posts IntContainer(3) on the default
     * EventBus. The cast means the context must be an Activity. Close only dismisses.
     */
    private void showCancelDone(final Context context) {
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                        EventBus.getDefault().post(new IntContainer(3));
                    }
                });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_close),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                });
        dialogBuilder.setMessage(context
                .getString(R.string.china_order_func_msg_request_cancle_ok));
        dialogBuilder.show();
    }

    /**
     * Builds a Support holding the product id and a fixed localized message. Failure only toasts;
     * success shows the cancel-done dialog.
     */
    private void showMessage(final String productId) {
        Support newSupport = new Support();
        newSupport.productId = productId;
        newSupport.userMessage = context
                .getString(R.string.china_order_func_msg_request_support_msg);
        showLoading();
        ApiManager.styleService.postSupport(newSupport,
                new Callback<Support>() {
                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        Toast.makeText(
                                context,
                                context.getString(R.string.order_func_msg_request_support_msg_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Support arg0, Response arg1) {
                        hideLoading();
                        showCancelDone(context);
                    }
                });
    }

    /**
     * The extras tell DetailNssActivity which product to show and to scroll to its qna section.
     */
    private void openQnaPage(String productId) {
        Intent intent = new Intent(context, DetailNssActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("from_stretch", true);
        intent.putExtra("scroll_to_qna", true);
        // CLEAR_TOP with SINGLE_TOP reuses an instance already in the task, closing the activities
        // above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
