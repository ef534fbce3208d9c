/*
 * Handles the order action buttons for one order line: cancel, cancel request, refund request and
 * purchase confirmation. Each dialog method fills the shared dialogBuilder with two buttons and a
 * message, then shows it. A cancel first runs isShippingChargeChanged. If that reports a change,
 * onClickOrderCancelEx shows the current and recomputed shipping charges before postCancelSales
 * runs; otherwise the inherited cancel flow is used. A cancel request posts a support question
 * through ApiManager and, on success, offers to close the screen and post a MyShoppingSelection
 * event. A refund request opens DetailActivity at its Q&A section.
 */
package com.tellerel.style.n18.order.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.DetailActivity;
import com.tellerel.style.event.MyShoppingSelection;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.Support;
import com.tellerel.style.n18.currency.N18CurrencyHelper;
import com.tellerel.style.n18.order.N18ShippingChargeManager;
import com.tellerel.style.n18.order.api.IChangeOrderCallback;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Declares no fields of its own; context, sales, salesGroup and dialogBuilder are the inherited
 * ones passed up through the constructor.
 */
public class ImplOnClickOrderBtnFunctionCn extends ImplOnClickOrderBtnFunctionBase {


    public ImplOnClickOrderBtnFunctionCn(Context context, Sales sales, SalesGroup salesGroup){
        super(context, sales, salesGroup);
    }



    @Override
    public void onClickOrderCancel(final IChangeOrderCallback callback) {

        // A group with exactly one sales line never takes the detailed route; see
        // isShippingChargeChanged.
        if(isShippingChargeChanged()){
            // 부분 환불로 배송비가 바뀌면 배송비 안내 후 취소
            onClickOrderCancelEx(callback);

        }else{
            // 환불 하시겠습니까? 에 O,X 로 응답
            super.onClickOrderCancel(callback);
        }
    }

    @Override
    public void onClickRequestOrderCancel() {
        //환불요청
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The question dialog closes before the request starts; the follow-up dialog only
                // appears from the request's success callback.
                dialog.dismiss();
                // post Q&A
                postQuestion(sales.productId);
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // not refund
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialogBuilder.setMessage(context.getString(R.string.china_order_func_msg_request_cancle));
        dialogBuilder.show();
    }

    @Override
    public void onClickConfirmPurchase(IChangeOrderCallback callback) {
        // Adds nothing to the inherited behaviour.
        super.onClickConfirmPurchase(callback);
    }

    @Override
    public void onClickRequestRefund() {
        //반품요청
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_question), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goDetail(sales.productId);
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // not refund
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialogBuilder.setMessage(context.getString(R.string.china_order_func_msg_refund));
        dialogBuilder.show();
    }


    /**
     * Shown only after the support question has been posted. On confirm, context is cast to
     * Activity, so it must be one or a ClassCastException is thrown. finish() only schedules the
     * close, so the EventBus event posted after it still reaches subscribers.
     */
    private void dialogRequestCancleOk(final Context context) {
        dialogBuilder.setPositiveButton(context.getString(R.string.china_dialog_btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity)context).finish();
                EventBus.getDefault().post(new MyShoppingSelection(3));

            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.china_dialog_btn_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // not refund
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        dialogBuilder.setMessage(context.getString(R.string.china_order_func_msg_request_cancle_ok));
        dialogBuilder.show();
    }

    /**
     * Both callbacks hide the loading dialog first, so it never outlives the request. Success then
     * opens dialogRequestCancleOk, and failure shows a short Toast without retrying.
     */
    private void postQuestion(String productId) {
        Support s = new Support();
        s.productId = productId;
        s.userMessage = context.getString(R.string.china_order_func_msg_request_support_msg);

        showLoadingDialog();

        ApiManager.styleService.postSupport(s, new Callback<Support>() {
            @Override
            public void success(Support support, Response response) {
                hideLoadingDialog();
                dialogRequestCancleOk(context);
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoadingDialog();
                Toast.makeText(context, context.getString(R.string.order_func_msg_request_support_msg_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a DetailActivity already in the task and drops the
     * screens above it, instead of stacking a new one.
     */
    private void goDetail(String productId) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("from_stretch", true);
        intent.putExtra("scroll_to_qna", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the positive button calls postCancelSales. The returned false is ignored by
     * onClickOrderCancel.
     */
    private boolean onClickOrderCancelEx(final IChangeOrderCallback callback) {
        dialogBuilder.setPositiveButton(context.getString(R.string.dialog_btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                postCancelSales(callback);
            }
        });
        dialogBuilder.setNegativeButton(context.getString(R.string.dialog_btn_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception ee) {

                }
            }
        });

        // Both charges come from N18ShippingChargeManager as ints and are formatted by
        // N18CurrencyHelper.exchangePrice; when sales is null the second one stays the literal
        // "0".
        final int origin = getAvailableTotalShippingChargeAfterPay(context);
        final String originShippingCharge = N18CurrencyHelper.exchangePrice(context, origin);
        String canceledShippingCharge = "0";
        if(sales != null){
            int canceled = N18ShippingChargeManager.getInstance().calculateMinusWeightPrice(context, salesGroup, sales);
            canceledShippingCharge = N18CurrencyHelper.exchangePrice(context, canceled);
        }
        final String cancledShippingCharge = canceledShippingCharge;

        // @string china_order_func_msg_cancle_order_alert
        String msg = String.format(context.getString(R.string.china_order_func_msg_cancle_order_alert), originShippingCharge, cancledShippingCharge);

        // The format string takes two arguments in order: the current charge, then the charge
        // after cancelling.
        dialogBuilder.setMessage(msg);
        dialogBuilder.show();
        return false;
    }

    /**
     * The test is false only for a non-null group holding exactly one line. A null group therefore
     * also reaches the manager call, and any non-zero result counts as a change.
     */
    private boolean isShippingChargeChanged() {
        if((salesGroup != null && salesGroup.salesList.size() == 1) == false){
            int canceled = N18ShippingChargeManager.getInstance().calculateMinusWeightPrice(context, salesGroup, sales);
            return (canceled != 0);  // refundShipingCharge != currentShippingCharge
        }
        return false;
    }


    /**
     * Returns 0 without a group, otherwise the group total read from the manager.
     */
    @Deprecated
    private int getTotalShippingChargeAfterPay(){
        if(salesGroup == null) return 0;
        return N18ShippingChargeManager.getInstance().getSalesGroupShippingCharge(salesGroup);
    }

    /**
     * Returns 0 without a group, otherwise whatever the manager's
     * getSalesShippingChargeExceptPaidCancel gives for the whole group.
     */
    private int getAvailableTotalShippingChargeAfterPay(Context context){
        if(salesGroup == null) return 0;

        return N18ShippingChargeManager.getInstance().getSalesShippingChargeExceptPaidCancel(context, salesGroup);
    }

}
