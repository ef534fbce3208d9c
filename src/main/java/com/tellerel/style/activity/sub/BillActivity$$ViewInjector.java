/*
 * Connects a BillActivity to its inflated layout. inject looks up each view by resource id in the
 * given source, stores it in the matching package-visible field of the target, and attaches
 * debounced click listeners that forward to the activity's handler methods. reset sets each field
 * that inject assigned back to null. inject must run after the layout exists, which BillActivity
 * ensures by calling ButterKnife.inject(this) right after setContentView. Any view that is missing
 * from the layout, or is of the wrong type, makes inject fail with the quoted field description in
 * the message.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

/**
 * The type parameter lets the same binder fill a BillActivity or any subclass of it, since it only
 * touches fields and methods declared on BillActivity.
 */
public class BillActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.BillActivity> implements ButterKnife.Injector<T> {
  /**
   * Runs through the layout in one fixed pass. No lookup depends on an earlier one, so the order
   * only decides which missing view is reported first. The source is the object the Finder
   * searches, which is the activity itself when ButterKnife.inject(this) is used.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup, so each click listener must be attached
    // before the next findRequiredView overwrites it.
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and puts the quoted
    // text in its message, so every field assigned below is non-null once inject returns normally.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView casts to the field's declared type, here a Toolbar, and names the field in its
    // error if the layout holds a different widget class.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.product_thumb, "field 'productThumb'");
    target.productThumb = finder.castView(view, R.id.product_thumb, "field 'productThumb'");
    view = finder.findRequiredView(source, R.id.card_product_name, "field 'cardProductName'");
    target.cardProductName = finder.castView(view, R.id.card_product_name, "field 'cardProductName'");
    view = finder.findRequiredView(source, R.id.card_option, "field 'cardOption'");
    target.cardOption = finder.castView(view, R.id.card_option, "field 'cardOption'");
    view = finder.findRequiredView(source, R.id.original_price, "field 'originalPrice'");
    target.originalPrice = finder.castView(view, R.id.original_price, "field 'originalPrice'");
    view = finder.findRequiredView(source, R.id.sale_price, "field 'salePrice'");
    target.salePrice = finder.castView(view, R.id.sale_price, "field 'salePrice'");
    view = finder.findRequiredView(source, R.id.text_receipt_method, "field 'textReceiptMethod'");
    target.textReceiptMethod = finder.castView(view, R.id.text_receipt_method, "field 'textReceiptMethod'");
    view = finder.findRequiredView(source, R.id.card_method_divider, "field 'cardMethodDivider'");
    // The divider and line fields are declared as plain View, so the found view is stored directly
    // with no cast.
    target.cardMethodDivider = view;
    // The radio group and both of its buttons are bound separately: the activity listens for
    // changes on the group but checks and styles the two buttons directly.
    view = finder.findRequiredView(source, R.id.receipt_radio, "field 'receiptRadioGroup'");
    target.receiptRadioGroup = finder.castView(view, R.id.receipt_radio, "field 'receiptRadioGroup'");
    view = finder.findRequiredView(source, R.id.delivery_radio, "field 'deliveryRadio'");
    target.deliveryRadio = finder.castView(view, R.id.delivery_radio, "field 'deliveryRadio'");
    view = finder.findRequiredView(source, R.id.visit_radio, "field 'visitRadio'");
    target.visitRadio = finder.castView(view, R.id.visit_radio, "field 'visitRadio'");
    view = finder.findRequiredView(source, R.id.text_visit_helper, "field 'textVisitHelper'");
    target.textVisitHelper = finder.castView(view, R.id.text_visit_helper, "field 'textVisitHelper'");
    view = finder.findRequiredView(source, R.id.edit_recipients, "field 'editRecipients'");
    target.editRecipients = finder.castView(view, R.id.edit_recipients, "field 'editRecipients'");
    view = finder.findRequiredView(source, R.id.edit_contact, "field 'editContact'");
    target.editContact = finder.castView(view, R.id.edit_contact, "field 'editContact'");
    view = finder.findRequiredView(source, R.id.zip_code, "field 'zipCode'");
    target.zipCode = finder.castView(view, R.id.zip_code, "field 'zipCode'");
    // The description names both the field and the handler because this one view carries a field
    // binding and a click binding.
    view = finder.findRequiredView(source, R.id.zip_code_button, "field 'zipCodeButton' and method 'onClickZipCodeButton'");
    target.zipCodeButton = finder.castView(view, R.id.zip_code_button, "field 'zipCodeButton'");
    // The listener goes on the same view just stored in zipCodeButton. It captures the final
    // target, so it keeps calling into that activity even after reset has cleared the fields.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        // DebouncingOnClickListener passes the click to doClick and drops further clicks that
        // arrive before it re-enables itself on the next main-thread pass, so a fast double tap
        // does not start the handler twice.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickZipCodeButton();
        }
      });
    view = finder.findRequiredView(source, R.id.basic_address, "field 'basicAddress'");
    target.basicAddress = finder.castView(view, R.id.basic_address, "field 'basicAddress'");
    view = finder.findRequiredView(source, R.id.detail_address, "field 'detailAddress'");
    target.detailAddress = finder.castView(view, R.id.detail_address, "field 'detailAddress'");
    // deliveryLayout is cast to LinearLayout, while visitLayout in the next binding stays a plain
    // View, matching how each field is declared on the activity.
    view = finder.findRequiredView(source, R.id.delivery_layout, "field 'deliveryLayout'");
    target.deliveryLayout = finder.castView(view, R.id.delivery_layout, "field 'deliveryLayout'");
    view = finder.findRequiredView(source, R.id.visit_layout, "field 'visitLayout'");
    target.visitLayout = view;
    view = finder.findRequiredView(source, R.id.text_only_visit, "field 'textOnlyVisit'");
    target.textOnlyVisit = finder.castView(view, R.id.text_only_visit, "field 'textOnlyVisit'");
    view = finder.findRequiredView(source, R.id.text_order_history, "field 'textOrderHistory'");
    target.textOrderHistory = finder.castView(view, R.id.text_order_history, "field 'textOrderHistory'");
    view = finder.findRequiredView(source, R.id.card_order_divider, "field 'cardOrderDivider'");
    target.cardOrderDivider = view;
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
    view = finder.findRequiredView(source, R.id.card_order_line, "field 'cardOrderLine'");
    target.cardOrderLine = view;
    view = finder.findRequiredView(source, R.id.text_total_cost, "field 'textTotalCost'");
    target.textTotalCost = finder.castView(view, R.id.text_total_cost, "field 'textTotalCost'");
    view = finder.findRequiredView(source, R.id.total_cost, "field 'totalCost'");
    target.totalCost = finder.castView(view, R.id.total_cost, "field 'totalCost'");
    view = finder.findRequiredView(source, R.id.text_pay_method, "field 'textPayMethod'");
    target.textPayMethod = finder.castView(view, R.id.text_pay_method, "field 'textPayMethod'");
    view = finder.findRequiredView(source, R.id.text_credit, "field 'textCredit'");
    target.textCredit = finder.castView(view, R.id.text_credit, "field 'textCredit'");
    view = finder.findRequiredView(source, R.id.pay_method_divider, "field 'payMethodDivider'");
    target.payMethodDivider = view;
    view = finder.findRequiredView(source, R.id.main_scroll, "field 'mainScroll'");
    target.mainScroll = finder.castView(view, R.id.main_scroll, "field 'mainScroll'");
    // Pay is bound the same way. The debounce matters most here because onClickPay can send a
    // network request and open the payment screen.
    view = finder.findRequiredView(source, R.id.pay, "field 'pay' and method 'onClickPay'");
    target.pay = finder.castView(view, R.id.pay, "field 'pay'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickPay();
        }
      });
    view = finder.findRequiredView(source, R.id.agree_buy, "field 'agreeBuy'");
    target.agreeBuy = finder.castView(view, R.id.agree_buy, "field 'agreeBuy'");
    // agreeWrapper is a CheckBox, and a click toggles it before the listener runs, so
    // onClickAgreeWrapper reads the new checked state.
    view = finder.findRequiredView(source, R.id.agree_wrapper, "field 'agreeWrapper' and method 'onClickAgreeWrapper'");
    target.agreeWrapper = finder.castView(view, R.id.agree_wrapper, "field 'agreeWrapper'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAgreeWrapper();
        }
      });
    // btnExpandWrapper is a CheckedTextView, which does not toggle itself on click; the activity's
    // handler toggles it and then reads the result.
    view = finder.findRequiredView(source, R.id.btn_expand_wrapper, "field 'btnExpandWrapper' and method 'onClickExpandWrapper'");
    target.btnExpandWrapper = finder.castView(view, R.id.btn_expand_wrapper, "field 'btnExpandWrapper'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickExpandWrapper();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_container, "field 'vgContainer'");
    target.vgContainer = finder.castView(view, R.id.rl_container, "field 'vgContainer'");
    // Each sub-agreement box gets its own handler so the activity can recompute the all-agree box
    // after either one changes.
    view = finder.findRequiredView(source, R.id.agree_info, "field 'agreeInfo' and method 'onClickAgreeInfo'");
    target.agreeInfo = finder.castView(view, R.id.agree_info, "field 'agreeInfo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAgreeInfo();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_expand_info, "field 'btnExpandInfo' and method 'onClickBtnExpandInfo'");
    target.btnExpandInfo = finder.castView(view, R.id.btn_expand_info, "field 'btnExpandInfo'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBtnExpandInfo();
        }
      });
    // The two WebViews are only bound here; the activity loads their HTML content later.
    view = finder.findRequiredView(source, R.id.info_webview, "field 'mInfoWebview'");
    target.mInfoWebview = finder.castView(view, R.id.info_webview, "field 'mInfoWebview'");
    view = finder.findRequiredView(source, R.id.agree_private, "field 'agreePrivate' and method 'onClickAgreePrivate'");
    target.agreePrivate = finder.castView(view, R.id.agree_private, "field 'agreePrivate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickAgreePrivate();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_expand_private, "field 'btnExpandPrivate' and method 'onClickBtnExpandPrivate'");
    target.btnExpandPrivate = finder.castView(view, R.id.btn_expand_private, "field 'btnExpandPrivate'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickBtnExpandPrivate();
        }
      });
    view = finder.findRequiredView(source, R.id.private_webview, "field 'mPrivateWebview'");
    target.mPrivateWebview = finder.castView(view, R.id.private_webview, "field 'mPrivateWebview'");
    // The coupon views are required even for products that take no coupons; in that case the
    // activity hides the card rather than the layout leaving it out.
    view = finder.findRequiredView(source, R.id.rl_root_coupon, "field 'coupon_card'");
    target.coupon_card = finder.castView(view, R.id.rl_root_coupon, "field 'coupon_card'");
    view = finder.findRequiredView(source, R.id.ll_input_coupon, "field 'coupon_input_layout'");
    target.coupon_input_layout = finder.castView(view, R.id.ll_input_coupon, "field 'coupon_input_layout'");
    view = finder.findRequiredView(source, R.id.ll_coupon_info, "field 'coupon_info_layout'");
    target.coupon_info_layout = finder.castView(view, R.id.ll_coupon_info, "field 'coupon_info_layout'");
    view = finder.findRequiredView(source, R.id.et_coupon_id, "field 'et_coupon_id'");
    target.et_coupon_id = finder.castView(view, R.id.et_coupon_id, "field 'et_coupon_id'");
    view = finder.findRequiredView(source, R.id.btn_coupon_adapt, "field 'btn_coupon_adapt' and method 'onClickCouponAdapt'");
    target.btn_coupon_adapt = finder.castView(view, R.id.btn_coupon_adapt, "field 'btn_coupon_adapt'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickCouponAdapt();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_coupon_name, "field 'tv_coupon_name'");
    target.tv_coupon_name = finder.castView(view, R.id.tv_coupon_name, "field 'tv_coupon_name'");
    // btn_coupon_status is bound as a field only and gets no click handler here.
    view = finder.findRequiredView(source, R.id.btn_coupon_status, "field 'btn_coupon_status'");
    target.btn_coupon_status = finder.castView(view, R.id.btn_coupon_status, "field 'btn_coupon_status'");
    view = finder.findRequiredView(source, R.id.shipping_coupon_layout, "field 'shippingCouponLayout'");
    target.shippingCouponLayout = finder.castView(view, R.id.shipping_coupon_layout, "field 'shippingCouponLayout'");
    view = finder.findRequiredView(source, R.id.shipping_coupon_cost, "field 'shippingCouponCost'");
    target.shippingCouponCost = finder.castView(view, R.id.shipping_coupon_cost, "field 'shippingCouponCost'");
    view = finder.findRequiredView(source, R.id.merchant_layout, "field 'merchantLayout'");
    target.merchantLayout = finder.castView(view, R.id.merchant_layout, "field 'merchantLayout'");
    // recent_shipping and clear_shipping have no field on the activity, only a click handler. The
    // view is looked up just to attach the listener, and reset has nothing to clear for these two.
    view = finder.findRequiredView(source, R.id.recent_shipping, "method 'onClickRecentShipping'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickRecentShipping();
        }
      });
    view = finder.findRequiredView(source, R.id.clear_shipping, "method 'onClickClear'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickClear();
        }
      });
  }

  /**
   * Clears exactly the fields that inject assigned, so the activity no longer holds references to
   * the views. Calling inject again afterwards binds them afresh.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.productThumb = null;
    target.cardProductName = null;
    target.cardOption = null;
    target.originalPrice = null;
    target.salePrice = null;
    target.textReceiptMethod = null;
    target.cardMethodDivider = null;
    target.receiptRadioGroup = null;
    target.deliveryRadio = null;
    target.visitRadio = null;
    target.textVisitHelper = null;
    target.editRecipients = null;
    target.editContact = null;
    target.zipCode = null;
    target.zipCodeButton = null;
    target.basicAddress = null;
    target.detailAddress = null;
    target.deliveryLayout = null;
    target.visitLayout = null;
    target.textOnlyVisit = null;
    target.textOrderHistory = null;
    target.cardOrderDivider = null;
    target.orderProductName = null;
    target.productCost = null;
    target.textShippingCost = null;
    target.shippingCost = null;
    target.shippingCostLayout = null;
    target.detailLayout = null;
    target.cardOrderLine = null;
    target.textTotalCost = null;
    target.totalCost = null;
    target.textPayMethod = null;
    target.textCredit = null;
    target.payMethodDivider = null;
    target.mainScroll = null;
    target.pay = null;
    target.agreeBuy = null;
    target.agreeWrapper = null;
    target.btnExpandWrapper = null;
    target.vgContainer = null;
    target.agreeInfo = null;
    target.btnExpandInfo = null;
    target.mInfoWebview = null;
    target.agreePrivate = null;
    target.btnExpandPrivate = null;
    target.mPrivateWebview = null;
    target.coupon_card = null;
    target.coupon_input_layout = null;
    target.coupon_info_layout = null;
    target.et_coupon_id = null;
    target.btn_coupon_adapt = null;
    target.tv_coupon_name = null;
    target.btn_coupon_status = null;
    target.shippingCouponLayout = null;
    target.shippingCouponCost = null;
    target.merchantLayout = null;
  }
}
