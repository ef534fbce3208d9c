/*
 * Binds PaymentDetailActivity's view fields to the views in its content layout and wires up its
 * click handlers. inject looks up each id once, casts the view to the field's type and assigns it.
 * For four ids it also attaches a debouncing listener that forwards the click to the activity's
 * onClickSearch, onClickCancel, onClickConfirm or onClickAddress. reset clears every field that
 * inject assigned, so it pairs with inject and belongs after it. Both methods work only on the
 * target passed in and keep no state of their own.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

/**
 * Typed to PaymentDetailActivity or a subclass so the direct writes to its package-private fields
 * compile; that access also requires this class to sit in the same package as the activity.
 */
public class PaymentDetailActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.PaymentDetailActivity> implements ButterKnife.Injector<T> {
  /**
   * source is what the finder searches, the activity itself when called through
   * ButterKnife.inject(this). Every lookup here is required, so one absent id stops injection with
   * an exception that quotes the description string.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for all lookups, so each listener must be attached before the next
    // findRequiredView overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView checks the found view against the field's declared type (Toolbar here). On a
    // mismatch it fails with the field description rather than letting a ClassCastException
    // surface later.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The description names both a field and a method because this one view feeds the searchButton
    // field and the onClickSearch handler.
    view = finder.findRequiredView(source, R.id.search_button, "field 'searchButton' and method 'onClickSearch'");
    target.searchButton = finder.castView(view, R.id.search_button, "field 'searchButton'");
    // DebouncingOnClickListener lets one click through and ignores further clicks until it
    // re-enables itself on the main thread, so a fast double tap calls onClickSearch once rather
    // than opening two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is ignored; the handler reads everything it needs from the activity's
          // own state.
          target.onClickSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.request_cancel_button, "field 'requestCancelButton' and method 'onClickCancel'");
    target.requestCancelButton = finder.castView(view, R.id.request_cancel_button, "field 'requestCancelButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Opens the activity's cancel confirmation dialog; debouncing keeps a double tap from
          // stacking two dialogs.
          target.onClickCancel();
        }
      });
    // Plain field bindings follow, each with the same find-then-cast pattern and no listener.
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findRequiredView(source, R.id.order_date, "field 'orderDate'");
    target.orderDate = finder.castView(view, R.id.order_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.order_layout, "field 'orderLayout'");
    target.orderLayout = finder.castView(view, R.id.order_layout, "field 'orderLayout'");
    view = finder.findRequiredView(source, R.id.payment_thumb, "field 'paymentThumb'");
    target.paymentThumb = finder.castView(view, R.id.payment_thumb, "field 'paymentThumb'");
    view = finder.findRequiredView(source, R.id.payment_product_name, "field 'paymentProductName'");
    target.paymentProductName = finder.castView(view, R.id.payment_product_name, "field 'paymentProductName'");
    view = finder.findRequiredView(source, R.id.payment_option, "field 'paymentOption'");
    target.paymentOption = finder.castView(view, R.id.payment_option, "field 'paymentOption'");
    view = finder.findRequiredView(source, R.id.original_price, "field 'originalPrice'");
    target.originalPrice = finder.castView(view, R.id.original_price, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.sale_price, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.sale_price, "field 'salePrice'");
    // The confirm button is both a field and a click target: the activity changes its text,
    // colour, enabled state and visibility per sale status, while its clicks go to onClickConfirm.
    view = finder.findRequiredView(source, R.id.payment_confirm_button, "field 'paymentConfirmButton' and method 'onClickConfirm'");
    target.paymentConfirmButton = finder.castView(view, R.id.payment_confirm_button, "field 'paymentConfirmButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Forwards to onClickConfirm; the activity additionally disables this button once a sale
          // is complete.
          target.onClickConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.product_layout, "field 'productLayout'");
    target.productLayout = finder.castView(view, R.id.product_layout, "field 'productLayout'");
    view = finder.findRequiredView(source, R.id.payment_receipt, "field 'paymentReceipt'");
    target.paymentReceipt = finder.castView(view, R.id.payment_receipt, "field 'paymentReceipt'");
    view = finder.findRequiredView(source, R.id.payment_contact, "field 'paymentContact'");
    target.paymentContact = finder.castView(view, R.id.payment_contact, "field 'paymentContact'");
    view = finder.findRequiredView(source, R.id.payment_address, "field 'paymentAddress'");
    target.paymentAddress = finder.castView(view, R.id.payment_address, "field 'paymentAddress'");
    view = finder.findRequiredView(source, R.id.payment_title, "field 'paymentTitle'");
    target.paymentTitle = finder.castView(view, R.id.payment_title, "field 'paymentTitle'");
    view = finder.findRequiredView(source, R.id.order_product_name, "field 'orderProductName'");
    target.orderProductName = finder.castView(view, R.id.order_product_name, "field 'orderProductName'");
    view = finder.findRequiredView(source, R.id.product_cost, "field 'productCost'");
    target.productCost = finder.castView(view, R.id.product_cost, "field 'productCost'");
    view = finder.findRequiredView(source, R.id.text_shipping_cost, "field 'textShippingCost'");
    target.textShippingCost = finder.castView(view, R.id.text_shipping_cost, "field 'textShippingCost'");
    view = finder.findRequiredView(source, R.id.shipping_cost, "field 'shippingCost'");
    target.shippingCost = finder.castView(view, R.id.shipping_cost, "field 'shippingCost'");
    view = finder.findRequiredView(source, R.id.shipping_cost_layout, "field 'shippingCostLayout'");
    target.shippingCostLayout = finder.castView(view, R.id.shipping_cost_layout, "field 'shippingCostLayout'");
    view = finder.findRequiredView(source, R.id.detail_layout, "field 'detailLayout'");
    target.detailLayout = finder.castView(view, R.id.detail_layout, "field 'detailLayout'");
    view = finder.findRequiredView(source, R.id.text_total_cost, "field 'textTotalCost'");
    target.textTotalCost = finder.castView(view, R.id.text_total_cost, "field 'textTotalCost'");
    view = finder.findRequiredView(source, R.id.total_cost, "field 'totalCost'");
    target.totalCost = finder.castView(view, R.id.total_cost, "field 'totalCost'");
    view = finder.findRequiredView(source, R.id.card_detail, "field 'cardDetail'");
    target.cardDetail = finder.castView(view, R.id.card_detail, "field 'cardDetail'");
    view = finder.findRequiredView(source, R.id.shipping_layout, "field 'shippingLayout'");
    target.shippingLayout = finder.castView(view, R.id.shipping_layout, "field 'shippingLayout'");
    view = finder.findRequiredView(source, R.id.merchant_layout, "field 'merchantLayout'");
    target.merchantLayout = finder.castView(view, R.id.merchant_layout, "field 'merchantLayout'");
    view = finder.findRequiredView(source, R.id.woman_img, "field 'womanImg'");
    target.womanImg = finder.castView(view, R.id.woman_img, "field 'womanImg'");
    view = finder.findRequiredView(source, R.id.bill_card_title, "field 'billCardTitle'");
    target.billCardTitle = finder.castView(view, R.id.bill_card_title, "field 'billCardTitle'");
    view = finder.findRequiredView(source, R.id.merchant_address, "field 'merchantAddress'");
    target.merchantAddress = finder.castView(view, R.id.merchant_address, "field 'merchantAddress'");
    view = finder.findRequiredView(source, R.id.shipping_coupon_layout, "field 'shippingCouponLayout'");
    target.shippingCouponLayout = finder.castView(view, R.id.shipping_coupon_layout, "field 'shippingCouponLayout'");
    // The id and field names differ here: shipping_info_coupon_cost fills shippingCouponCost, so a
    // rename on either side must keep this pair together.
    view = finder.findRequiredView(source, R.id.shipping_info_coupon_cost, "field 'shippingCouponCost'");
    target.shippingCouponCost = finder.castView(view, R.id.shipping_info_coupon_cost, "field 'shippingCouponCost'");
    // Bound to a method only. No field holds this view, so reset has nothing to clear for it, and
    // the listener stays attached to the view.
    view = finder.findRequiredView(source, R.id.merchant_address_button, "method 'onClickAddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickAddress();
        }
      });
  }

  /**
   * Sets each of the 33 fields that inject assigned back to null; listeners stay on the views.
   * Activity code that touches these fields after reset would hit null, so reset belongs after the
   * views are no longer used.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.searchButton = null;
    target.requestCancelButton = null;
    target.orderNo = null;
    target.orderDate = null;
    target.orderLayout = null;
    target.paymentThumb = null;
    target.paymentProductName = null;
    target.paymentOption = null;
    target.originalPrice = null;
    target.salePrice = null;
    target.paymentConfirmButton = null;
    target.productLayout = null;
    target.paymentReceipt = null;
    target.paymentContact = null;
    target.paymentAddress = null;
    target.paymentTitle = null;
    target.orderProductName = null;
    target.productCost = null;
    target.textShippingCost = null;
    target.shippingCost = null;
    target.shippingCostLayout = null;
    target.detailLayout = null;
    target.textTotalCost = null;
    target.totalCost = null;
    target.cardDetail = null;
    target.shippingLayout = null;
    target.merchantLayout = null;
    target.womanImg = null;
    target.billCardTitle = null;
    target.merchantAddress = null;
    target.shippingCouponLayout = null;
    target.shippingCouponCost = null;
  }
}
