/*
 * Default handling of order actions for the order detail screen. Cancel and receipt confirmation
 * each show a yes/no dialog through one shared AlertDialog.Builder. A "yes" sends a minimal
 * SalesGroup to ApiManager.styleService while a loading dialog is shown. Cancel posts status
 * PAIDCANCELREQ, and receipt confirmation puts status SALESDONE. Both report to an optional
 * OrderActionCallback, type 0 for cancel and 1 for receipt, and then show a separate result
 * dialog. Subclasses reuse submitCancel, showLoading and hideLoading.
 */
package com.tellerel.style.n18.order.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.n18.order.contract.OrderActionCallback;
import com.tellerel.style.n18.order.contract.OrderActionHandler;
import com.tellerel.style.view.LoadingDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DefaultOrderActionHandler implements OrderActionHandler {

    protected Context context;
    protected Sales sales;
    protected SalesGroup salesGroup;
    /**
     * Created lazily and set back to null once it has been dismissed.
     */
    private LoadingDialog loadingDialog;
    /**
     * Never changed in the shown code, so the loading dialog is always cancelable.
     */
    private boolean cancelable = true;
    /**
     * Shared by the action dialogs. Its setters replace the earlier buttons and message, so each
     * method sets its own before show().
     */
    protected AlertDialog.Builder dialogBuilder;

    public DefaultOrderActionHandler(Context context, Sales sales, SalesGroup salesGroup) {
        this.context = context;
        this.sales = sales;
        this.salesGroup = salesGroup;
        // The themed wrapper makes the dialogs use AppTheme whatever the calling context's theme
        // is.
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
    }

    /**
     * Does nothing in this class; ChinaOrderActionHandler overrides it.
     */
    @Override
    public void requestCancel() {

    }

    /**
     * Asks for confirmation and calls submitCancel only on "yes"; the callback is not called when
     * the user declines.
     */
    @Override
    public void cancelOrder(final OrderActionCallback callback) {
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_btn_yes),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitCancel(callback);
                    }
                });
        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_btn_no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
        dialogBuilder.setMessage(context
                .getString(R.string.order_func_msg_cancle_order_normal));
        dialogBuilder.show();
    }

    @Override
    public void confirmReceipt(final OrderActionCallback callback) {
        String messageText;
        // SHIPPINGSTORE picks the received-confirm wording and any other status the delivery
        // wording; a null shippingStatus throws here.
        if (sales.shippingStatus.equals("SHIPPINGSTORE")) {
            messageText = context.getString(R.string.order_func_msg_received_confirm);
        } else {
            messageText = context.getString(R.string.order_func_msg_delivery_confirm);
        }
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_btn_yes),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Sends only the sale id and target status SALESDONE, with no group id,
                        // unlike the cancel request.
                        final SalesGroup newSales = new SalesGroup();
                        Sales sales = new Sales();
                        sales.salesId = DefaultOrderActionHandler.this.sales.salesId;
                        sales.currentStatus = "SALESDONE";
                        newSales.salesList.add(sales);

                        if (DefaultOrderActionHandler.this.sales.shippingStatus.equals("SHIPPINGSTORE")) {
                            AnalyticsTracker.trackEventWithLabel(context, "주문서 내역", "구매확정_배송상품", DefaultOrderActionHandler.this.sales.productId);
                        } else {
                            AnalyticsTracker.trackEventWithLabel(context, "주문서 내역", "수령확인_방문상품", DefaultOrderActionHandler.this.sales.productId);
                        }
                        AnalyticsTracker.trackProductView(context, DefaultOrderActionHandler.this.sales.product, "checkout");
                        showLoading();
                        ApiManager.styleService.putSalesGroup(newSales, new Callback<SalesGroup>() {
                            @Override
                            public void failure(RetrofitError arg0) {
                                hideLoading();
                                // The callback may be null; the result dialog appears in either
                                // case.
                                if (callback != null) {
                                    callback.onFailure(1);
                                }
                                showPurchaseFailed(context);
                            }

                            @Override
                            public void success(SalesGroup arg0, Response arg1) {
                                hideLoading();
                                // Mirrors the server change on the held Sales object, which is the
                                // same reference the caller passed in, so the caller sees the
                                // finished state without refetching.
                                DefaultOrderActionHandler.this.sales.currentStatus = "SALESDONE";
                                DefaultOrderActionHandler.this.sales.shippingStatus = "SHIPPINGDONE";
                                if (callback != null) {
                                    callback.onSuccess(1);
                                }
                                showPurchaseDone(context);
                            }
                        });
                    }
                });
        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_btn_no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                });
        dialogBuilder.setMessage(messageText);
        dialogBuilder.show();
    }

    @Override
    public void requestRefund() {
        throw new RuntimeException();
    }

    private void showCancelDone(Context context) {
        showMessageRes(R.string.order_func_msg_cancle_order_ok);
    }

    /**
     * Prefers the server's error text; when that text is empty it falls back to a generic failure
     * string.
     */
    private void showCancelError(Context context, RetrofitError error) {
        String body = ApiManager.readErrorMessage(error);
        if(!TextUtils.isEmpty(body)) {
            showMessage(body);
        }else {
            showMessageRes(R.string.order_func_msg_request_support_msg_failed);
        }
    }

    private void showPurchaseFailed(Context context) {
        showMessageRes(R.string.china_order_func_msg_purchase_failed);
    }

    private void showPurchaseDone(Context context) {
        showMessageRes(R.string.china_order_func_msg_purchase_ok);
    }

    /**
     * Builds its own dialog so a result message never overwrites the shared dialogBuilder's
     * buttons.
     */
    private void showMessageRes(@StringRes int msgRes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setPositiveButton(context.getString(R.string.dialog_btn_yes), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(context.getString(msgRes));
        builder.show();
    }

    private void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        builder.setPositiveButton(context.getString(R.string.dialog_btn_yes), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setMessage(message);
        builder.show();

    }

    private LoadingDialog getLoadingDialog() {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(cancelable);
        }
        return loadingDialog;
    }

    /**
     * Does nothing while the hosting activity is finishing, so no window is attached to a closing
     * screen; hideLoading then finds nothing to dismiss.
     */
    protected void showLoading() {
        if (context != null && context instanceof Activity
                && ((Activity) context).isFinishing()) {
            return;
        }
        if (loadingDialog == null)
            loadingDialog = getLoadingDialog();
        loadingDialog.show();
    }

    /**
     * Clears the reference after dismissing, so the next showLoading builds a fresh dialog. A
     * dialog that exists but is not showing is kept.
     */
    protected void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Cancels only this sale: status PAIDCANCELREQ, cancel type "repay" and the current group id.
     * The analytics label reads sales.product, so product must be set. The callback gets type 0
     * before the result or error dialog is shown.
     */
    protected void submitCancel(final OrderActionCallback callback) {
        showLoading();
        SalesGroup newSales =  new SalesGroup();
        Sales sales =  new Sales();
        sales.salesId = this.sales.salesId;
        sales.currentStatus = "PAIDCANCELREQ";
        newSales.salesGroupId = salesGroup.salesGroupId;
        newSales.salesList.add(sales);
        newSales.cancelType = "repay";
        AnalyticsTracker.trackEventWithLabel(context, "주문서 내역", "주문취소 버튼", this.sales.product.productId);
        ApiManager.styleService.postCancelSalesGroup(newSales,
                new Callback<SalesGroup>() {
                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        if (callback != null) {
                            callback.onFailure(0);
                        }
                        showCancelError(context, error);
                    }

                    @Override
                    public void success(SalesGroup arg0, Response arg1) {
                        hideLoading();
                        if (callback != null) {
                            callback.onSuccess(0);
                        }
                        showCancelDone(context);
                    }
                });
    }
}
