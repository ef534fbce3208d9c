/*
 * Maps an order's current, shipping and checkout status strings to display text, a colored status
 * label, a numeric progress code and a sub-status text. getStatusText and applyStatus test the
 * same conditions in the same order, and the first match wins. A change to one chain therefore
 * needs the same change in the other, or the text and the label will disagree. getStatusCode uses
 * its own shorter ordering over the same three fields, and getSubStatusText turns an integer code
 * into text.
 */
package com.tellerel.style.n18.order;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.model.Sales;

public class OrderStatusHelper {

    /**
     * Returns "" without a Context, and returns the status_unknown text when sales or its
     * currentStatus is null or when no branch matches. Branch order decides the result: the
     * currentStatus checks for SALESDONE through REFUNDDONE come before the shipping-based checks.
     * For example, a REFUNDREQ order with shippingStatus SHIPPINGONGOING reads as a cancel demand,
     * not as shipped.
     */
    public static String getStatusText(Context context, Sales sales) {
        if (context == null)
            return "";
        String statusText = context.getString(R.string.status_unknown);
        if (sales == null || sales.currentStatus == null || context == null)
            return statusText;

        // Must stay ahead of the plain SALESDONE test below, which would otherwise catch this case
        // first.
        if ("SALESDONE".equals(sales.currentStatus)
                && "SHIPPINGSTORE".equals(sales.shippingStatus)
                && "CHECKOUTDONE".equals(sales.checkoutStatus)) {
            statusText = context.getString(R.string.status_receipt_confirm);
        } else if ("SALESDONE".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_purchasing_confirm);
        } else if ("PAIDCANCEL".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_billing_cancel);
        } else if ("PAIDCANCELREQ".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_refund_demanding);
        } else if ("REFUNDREQ".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_order_cancel_demand);
        } else if ("REFUNDDONE".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_refund_complete);
        } else if ("SHIPPINGONGOING".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            // Reached for any currentStatus not handled above, because this test checks only the
            // shipping and checkout status.
            statusText = context.getString(R.string.status_shipped);
        } else if ("PAIDDONE".equals(sales.currentStatus)
                && "SHIPPINGREADY".equals(sales.shippingStatus)
                && "CHECKOUTREQ".equals(sales.checkoutStatus)) {
            // A PAIDDONE order with SHIPPINGREADY and a null checkoutStatus skips this branch and
            // lands on status_prepare_delivery instead. With any other shipping state it falls
            // through to status_complete_payment.
            statusText = context.getString(R.string.status_prepare_direct_delivery);
        } else if ("SHIPPINGDONE".equals(sales.shippingStatus)
                && "CHECKOUTREQ".equals(sales.checkoutStatus)) {
            statusText = context.getString(R.string.status_direct_delivery_waiting);
        } else if ("SHIPPINGREADY".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            statusText = context.getString(R.string.status_prepare_delivery);
        } else if ("SHIPPINGDONE".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            statusText = context.getString(R.string.status_delivery_complete);
        } else if ("PAIDDONE".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_complete_payment);
        } else if ("PAIDREQ".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_req_payment);
        } else if ("PAIDREQFAIL".equals(sales.currentStatus)) {
            statusText = context.getString(R.string.status_req_payment_failed);
        }
        return statusText;
    }

    /**
     * Sets both the text and the background color of statusText, using the same branch order as
     * getStatusText. Cancel, refund and payment-failure states use font_light_gray, and the others
     * use accent. When sales, its currentStatus or the Context is null, it returns without
     * touching the view. The unknown branch sets text only, so in both cases any earlier
     * background stays.
     */
    public static void applyStatus(Context context, Sales sales, TextView statusText) {
        if (sales == null || sales.currentStatus == null || context == null)
            return;

        if ("SALESDONE".equals(sales.currentStatus)
                && "SHIPPINGSTORE".equals(sales.shippingStatus)
                && "CHECKOUTDONE".equals(sales.checkoutStatus)) {
            statusText.setText(R.string.status_receipt_confirm);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("SALESDONE".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_purchasing_confirm);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("PAIDCANCEL".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_billing_cancel);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));
        } else if ("PAIDCANCELREQ".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_refund_demanding);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));
        } else if ("REFUNDREQ".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_order_cancel_demand);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));
        } else if ("REFUNDDONE".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_refund_complete);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));
        } else if ("SHIPPINGONGOING".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            statusText.setText(R.string.status_shipped);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("PAIDDONE".equals(sales.currentStatus)
                && "SHIPPINGREADY".equals(sales.shippingStatus)
                && "CHECKOUTREQ".equals(sales.checkoutStatus)) {
            statusText.setText(R.string.status_prepare_direct_delivery);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("SHIPPINGDONE".equals(sales.shippingStatus)
                && "CHECKOUTREQ".equals(sales.checkoutStatus)) {
            statusText.setText(R.string.status_direct_delivery_waiting);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("SHIPPINGREADY".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            statusText.setText(R.string.status_prepare_delivery);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("SHIPPINGDONE".equals(sales.shippingStatus)
                && sales.checkoutStatus == null) {
            statusText.setText(R.string.status_delivery_complete);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("PAIDDONE".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_complete_payment);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("PAIDREQ".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_req_payment);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.accent));
        } else if ("PAIDREQFAIL".equals(sales.currentStatus)) {
            statusText.setText(R.string.status_req_payment_failed);
            statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.font_light_gray));
        } else {
            statusText.setText(R.string.status_unknown);
        }
    }

    /**
     * Returns -1 for a null sales, a null currentStatus or PAIDCANCEL, and otherwise 0 to 4 by the
     * first matching test. Shipping state is checked before currentStatus. So an order with
     * SALESDONE, SHIPPINGDONE and CHECKOUTREQ gives 2 rather than 4, and any order in
     * SHIPPINGREADY gives 1 whatever its currentStatus, refund states included.
     */
    public static int getStatusCode(Sales sales) {
        if (sales == null || sales.currentStatus == null
                || "PAIDCANCEL".equals(sales.currentStatus))
            return -1;

        // SHIPPINGDONE with CHECKOUTREQ is tested here first, so the later SHIPPINGDONE tests only
        // see other checkout states.
        if ("SHIPPINGONGOING".equals(sales.shippingStatus)
                || ("SHIPPINGDONE".equals(sales.shippingStatus) && "CHECKOUTREQ".equals(sales.checkoutStatus)))
            return 2;
        else if ("SHIPPINGREADY".equals(sales.shippingStatus))
            return 1;
        else if ("SHIPPINGDONE".equals(sales.shippingStatus) && "SALESDONE".equals(sales.currentStatus))
            return 4;
        else if ("SHIPPINGDONE".equals(sales.shippingStatus) && "PAIDDONE".equals(sales.currentStatus))
            return 3;
        else if ("PAIDDONE".equals(sales.currentStatus))
            return 0;
        // Covers states such as PAIDREQ or REFUNDDONE that have no matching shipping status.
        return -1;
    }

    /**
     * Accepts codes 0 to 6, each mapped to one string resource. Any other value, including -1,
     * yields an empty string, and so does a null Context.
     */
    public static String getSubStatusText(Context context, int subStatusCode) {
        if (context == null)
            return "";

        String statusText = "";
        switch (subStatusCode) {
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
