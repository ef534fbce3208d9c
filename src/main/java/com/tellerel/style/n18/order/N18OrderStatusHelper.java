/*
 * Maps a Sales record's currentStatus, shippingStatus and checkoutStatus strings to a status label
 * and background color on a TextView, or to an integer button type from -1 to 4. It also maps a
 * numeric delivery sub-status code to a label. The first two methods use if/else chains whose
 * order decides overlaps, so a record that matches several conditions takes the earliest branch. A
 * null item, currentStatus or context leaves the view unchanged, returns -1 or returns an empty
 * string.
 */
package com.tellerel.style.n18.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.model.Sales;

public class N18OrderStatusHelper {
    /**
     * Checks run from sales-done and cancel states, through shipping states, to payment states.
     * For example, PAIDDONE with SHIPPINGREADY and no checkoutStatus shows
     * status_prepare_delivery, because that branch comes before the plain PAIDDONE one.
     */
    public static void getN18OrderStatusString(Context context, Sales item, TextView tv) {
        if (item == null || item.currentStatus == null || context == null) {
            return;
        }

        // This must come before the plain SALESDONE branch, which would otherwise catch this
        // combination.
        if ("SALESDONE".equals(item.currentStatus) && "SHIPPINGSTORE".equals(item.shippingStatus) && "CHECKOUTDONE".equals(item.checkoutStatus)) {
            tv.setText(R.string.status_receipt_confirm);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("SALESDONE".equals(item.currentStatus)) {
            tv.setText(R.string.status_purchasing_confirm);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("PAIDCANCEL".equals(item.currentStatus)) {
            // Cancel and refund states are tested before any shipping state, so they win even when
            // shippingStatus is set. They use the light gray background.
            tv.setText(R.string.status_billing_cancel);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));

        } else if ("PAIDCANCELREQ".equals(item.currentStatus)) {
            tv.setText(R.string.status_refund_demanding);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));

        } else if ("REFUNDREQ".equals(item.currentStatus)) {
            tv.setText(R.string.status_order_cancel_demand);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));

        } else if ("REFUNDDONE".equals(item.currentStatus)) {
            tv.setText(R.string.status_refund_complete);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));

        } else if ("SHIPPINGONGOING".equals(item.shippingStatus) && item.checkoutStatus == null) {
            // From here on the branches key mainly on shippingStatus, and a null checkoutStatus
            // separates them from the CHECKOUTREQ branches.
            tv.setText(R.string.status_shipped);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("PAIDDONE".equals(item.currentStatus) && "SHIPPINGREADY".equals(item.shippingStatus) && "CHECKOUTREQ".equals(item.checkoutStatus)) {
            tv.setText(R.string.status_prepare_direct_delivery);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("SHIPPINGDONE".equals(item.shippingStatus) && "CHECKOUTREQ".equals(item.checkoutStatus)) {
            // This matches SHIPPINGDONE with CHECKOUTREQ whatever currentStatus holds, while the
            // PAIDDONE and SHIPPINGREADY branch above needs all three values to match.
            tv.setText(R.string.status_direct_delivery_waiting);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));


        } else if ("SHIPPINGREADY".equals(item.shippingStatus) && item.checkoutStatus == null) {
            tv.setText(R.string.status_prepare_delivery);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("SHIPPINGDONE".equals(item.shippingStatus) && item.checkoutStatus == null) {
            tv.setText(R.string.status_delivery_complete);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("PAIDDONE".equals(item.currentStatus)) {
            // Reached only when no shipping branch matched, e.g. PAIDDONE with a null
            // shippingStatus.
            tv.setText(R.string.status_complete_payment);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("PAIDREQ".equals(item.currentStatus)) {
            tv.setText(R.string.status_req_payment);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));

        } else if ("PAIDREQFAIL".equals(item.currentStatus)) {
            tv.setText(R.string.status_req_payment_failed);
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));

        } else {
            // Only the text changes here; the background keeps whatever color the view already
            // had.
            tv.setText(R.string.status_unknown);
        }
    }

    /**
     * Returns -1 when no branch matches or the input is missing; otherwise it returns 0 to 4 from
     * the first matching branch.
     */
    public static int getN18OrderBtnFunctionType(Sales item) {
        if (item == null || item.currentStatus == null) {
            return -1;
        }

        // -1: no button function
        int functionType = -1;

        // Only PAIDCANCEL is excluded up front. Other cancel or refund states still reach the
        // shipping checks, so REFUNDREQ with SHIPPINGONGOING returns 2.
        if ("PAIDCANCEL".equals(item.currentStatus)) {
            //취소 상태 -> 기능 없음
        } else if ("SHIPPINGONGOING".equals(item.shippingStatus)) {
            functionType = 2;
        } else if ("SHIPPINGDONE".equals(item.shippingStatus) && "CHECKOUTREQ".equals(item.checkoutStatus)) {
            // PAIDDONE with SHIPPINGDONE and CHECKOUTREQ returns 2 here, not 3, because this
            // branch is checked before the PAIDDONE ones.
            functionType = 2;
        } else if ("SHIPPINGREADY".equals(item.shippingStatus)) {
            functionType = 1;
        } else if ("SHIPPINGDONE".equals(item.shippingStatus) && "SALESDONE".equals(item.currentStatus)) {
            functionType = 4;
        } else if ("SHIPPINGDONE".equals(item.shippingStatus) && "PAIDDONE".equals(item.currentStatus)) {
            functionType = 3;
        } else if ("PAIDDONE".equals(item.currentStatus)) {
            // Reached for PAIDDONE only when shippingStatus is none of SHIPPINGONGOING,
            // SHIPPINGREADY or SHIPPINGDONE.
            functionType = 0;
        }

        return functionType;
    }

    /**
     * Codes 0 through 6 each select one string resource. Any other code, or a null context, gives
     * an empty string.
     */
    public static String getN18DeliveryDetailStatusString(Context context, int drvStatusCode) {
        if (context == null) {
            return "";
        }

        String statusText = "";
        switch (drvStatusCode) {
            case 0:
                statusText = context.getString(R.string.china_order_prepare);
                break;

            case 1:
                statusText = context.getString(R.string.china_order_sub_status_kor);
                break;

            case 2:
                statusText = context.getString(R.string.china_order_sub_status_kor_hub_accept);
                break;

            case 3:
                statusText = context.getString(R.string.china_order_status_air);
                break;

            case 4:
                statusText = context.getString(R.string.china_order_sub_status_in_china);
                break;

            case 5:
                statusText = context.getString(R.string.china_order_sub_status_shipping_china);
                break;

            case 6:
                statusText = context.getString(R.string.china_order_status_done);
                break;
        }

        return statusText;
    }
}
