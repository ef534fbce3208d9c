/*
 * Handles the order action buttons for one sale. Each confirming action shows a yes/no dialog from
 * a shared builder. On yes it sends a request through ApiManager.styleService and shows a loading
 * dialog until the Retrofit callback arrives. Success or failure is passed to the optional
 * IChangeOrderCallback with the request type, then a result alert is shown. The constructor's
 * context, sales and salesGroup are read by every action, and a confirmed purchase also updates
 * the sales status fields in place.
 */
package com.tellerel.style.n18.order.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.n18.order.api.IChangeOrderCallback;
import com.tellerel.style.n18.order.api.IOnClickOrderFunction;
import com.tellerel.style.view.LoadingDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImplOnClickOrderBtnFunctionBase implements IOnClickOrderFunction {
    protected Context context;
    protected Sales sales;
    protected SalesGroup salesGroup;

    /**
     * Shared by onClickOrderCancel and onClickConfirmPurchase; each call sets both buttons and the
     * message again before show, replacing listeners left by an earlier call.
     */
    protected AlertDialog.Builder dialogBuilder;

    public ImplOnClickOrderBtnFunctionBase(Context context, Sales sales, SalesGroup salesGroup){
        this.context = context;
        this.sales = sales;
        this.salesGroup = salesGroup;

        // Wrapping the context with AppTheme gives these dialogs the app theme whatever the
        // context's own theme is.
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
    }

    @Override
    public void onClickOrderCancel(final IChangeOrderCallback callback) {
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 주문 취소 요청
                postCancelSales(callback);
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception from dismissing is swallowed, so the no button never propagates an
                // error.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dialogBuilder.setMessage(context.getString(R.string.order_func_msg_cancle_order_normal));
        dialogBuilder.show();
    }

    @Override
    public void onClickRequestOrderCancel() {
    }


    @Override
    public void onClickConfirmPurchase(final IChangeOrderCallback callback) {
        String message;
        // The status decides the prompt: "SHIPPINGSTORE" picks the received-confirm text and any
        // other value the delivery-confirm text. shippingStatus must be non-null because equals is
        // called on it.
        if(sales.shippingStatus.equals("SHIPPINGSTORE")){
            GaProvider.sendEvent(context, "\uc8fc\ubb38\uc11c \ub0b4\uc5ed", "\uad6c\ub9e4\ud655\uc815_\ubc30\uc1a1\uc0c1\ud488", sales.productId);
            message = context.getString(R.string.order_func_msg_received_confirm);
        } else {
            GaProvider.sendEvent(context, "\uc8fc\ubb38\uc11c \ub0b4\uc5ed", "\uc218\ub839\ud655\uc778_\ubc29\ubb38\uc0c1\ud488", sales.productId);
            message = context.getString(R.string.order_func_msg_delivery_confirm);
        }
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The request body carries only the salesId and the target status "SALESDONE", not
                // a copy of the whole sale.
                SalesGroup tmpSalesGroup = new SalesGroup();
                Sales tmpSales = new Sales();

                tmpSales.salesId = sales.salesId;
                tmpSales.currentStatus = "SALESDONE";
                tmpSalesGroup.salesList.add(tmpSales);

                if(sales.shippingStatus.equals("SHIPPINGSTORE")){
                    GaProvider.sendEvent(context, "\uc8fc\ubb38\uc11c \ub0b4\uc5ed", "\uad6c\ub9e4\ud655\uc815_\ubc30\uc1a1\uc0c1\ud488", sales.productId);
                } else {
                    GaProvider.sendEvent(context, "\uc8fc\ubb38\uc11c \ub0b4\uc5ed", "\uc218\ub839\ud655\uc778_\ubc29\ubb38\uc0c1\ud488", sales.productId);
                }
                GaProvider.sendProduct(context, sales.product, "checkout");
                showLoadingDialog();
                // The call returns before the response arrives; both outcomes hide the loading
                // dialog first.
                ApiManager.styleService.putSalesGroup(tmpSalesGroup, new Callback<SalesGroup>() {
                    @Override
                    public void success(SalesGroup resSales, Response response) {
                        hideLoadingDialog();
                        // Updating the shared Sales object lets callers holding it see SALESDONE
                        // and SHIPPINGDONE without reloading; failure leaves it unchanged.
                        sales.currentStatus = "SALESDONE";
                        sales.shippingStatus = "SHIPPINGDONE";

                        // The callback runs before the result alert appears.
                        if(callback != null){
                            callback.onOrderStatusChangeCompleted(IChangeOrderCallback.T_REQ_CONFIRM_PURCHASE);
                        }
                        dialogPurchageConfirmCompleted(context);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoadingDialog();

                        if(callback != null){
                            callback.onOrderStatusChangeFailed(IChangeOrderCallback.T_REQ_CONFIRM_PURCHASE);
                        }

                        dialogPurchageConfirmFailed(context);
                    }
                });
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        dialogBuilder.setMessage(message);
        dialogBuilder.show();
    }

    @Override
    public void onClickRequestRefund() {
        throw new RuntimeException();
    }

    private void dialogCancleCompleted(Context context){
        showDialog(R.string.order_func_msg_cancle_order_ok);
    }

    private void dialogCancleFailed(Context context){
        showDialog(R.string.order_func_msg_request_support_msg_failed);
    }

    private void dialogPurchageConfirmCompleted(Context context){
        showDialog(R.string.china_order_func_msg_purchase_ok);
    }

    private void dialogPurchageConfirmFailed(Context context){
        showDialog(R.string.china_order_func_msg_purchase_failed);
    }

    /**
     * A fresh builder keeps the result alert from inheriting the shared builder's yes/no
     * listeners, so it has a single button.
     */
    private void showDialog(@StringRes int msgResID){
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme));
        alert.setPositiveButton(context.getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setMessage(context.getString(msgResID));
        alert.show();
    }

    /**
     * Created lazily and reset to null after a dismissal, so a show after a hide builds a new
     * dialog.
     */
    private LoadingDialog mLoadingDialog;
    private boolean mCancelable = true;
    private LoadingDialog getDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context);
            // With mCancelable true the user can cancel the loading dialog while the request is
            // still running.
            mLoadingDialog.setCancelable(mCancelable);
        }
        return mLoadingDialog;
    }

    protected void showLoadingDialog() {
        // A finishing Activity gets no dialog, which avoids attaching a window to a screen that is
        // going away; non-Activity contexts skip the check.
        if(context != null && context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }

        if (mLoadingDialog == null) {
            mLoadingDialog = getDialog();
        }
        mLoadingDialog.show();
    }

    protected void hideLoadingDialog() {
        // If the user already cancelled the dialog, isShowing is false and the reference is kept,
        // so the next show reuses that dialog.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Builds a cancel request with the salesId, status "PAIDCANCELREQ", the group id and
     * cancelType "repay". The event call reads sales.product.productId, so product must be
     * non-null. Unlike a purchase confirmation, success does not change the local Sales object.
     */
    protected void postCancelSales(final IChangeOrderCallback callback) {
        showLoadingDialog();

        SalesGroup postSalesGroupObj = new SalesGroup();
        Sales postSalesData = new Sales();
        postSalesData.salesId = sales.salesId;
        postSalesData.currentStatus = "PAIDCANCELREQ";
        postSalesGroupObj.salesGroupId = salesGroup.salesGroupId;
        postSalesGroupObj.salesList.add(postSalesData);
        postSalesGroupObj.cancelType = "repay";

        GaProvider.sendEvent(context, "\uc8fc\ubb38\uc11c \ub0b4\uc5ed", "\uc8fc\ubb38\ucde8\uc18c \ubc84\ud2bc", sales.product.productId);

        ApiManager.styleService.postCancelSalesGroup(postSalesGroupObj, new Callback<SalesGroup>() {
            @Override
            public void success(SalesGroup resSales, Response response) {
                hideLoadingDialog();
                // Callback results use T_REQ_CANCEL so a listener shared with confirmation can
                // tell the two requests apart.
                if(callback != null){
                    callback.onOrderStatusChangeCompleted(IChangeOrderCallback.T_REQ_CANCEL);
                }

                dialogCancleCompleted(context);
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoadingDialog();

                if(callback != null){
                    callback.onOrderStatusChangeFailed(IChangeOrderCallback.T_REQ_CANCEL);
                }

                dialogCancleFailed(context);
            }
        });
    }
}
