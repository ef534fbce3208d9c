/*
 * Connects the BillShoppingCartActivity layout to the activity. inject looks up each view id in
 * the source and stores the view in the matching field of the target. It also attaches click and
 * check listeners that call back into activity methods, and reset clears those fields again. Every
 * lookup goes through findRequiredView, so each id must exist in the inflated layout, or inject
 * fails before the remaining fields are set. Inject therefore has to run after the content view is
 * set, which is why onCreate calls ButterKnife.inject right after setContentView. The description
 * string passed with each id names the field or method involved, for ButterKnife's lookup error
 * messages.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class BillShoppingCartActivity$$ViewInjector<T extends BillShoppingCartActivity> implements ButterKnife.Injector<T> {
  /**
   * The single local view is reused for every lookup in turn. target is final so the anonymous
   * listeners can capture it. Each listener calls the activity method named in its description
   * string.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.order_text, "field 'orderText'");
    target.orderText = finder.castView(view, R.id.order_text, "field 'orderText'");
    view = finder.findRequiredView(source, R.id.order_price, "field 'orderPriceText'");
    target.orderPriceText = finder.castView(view, R.id.order_price, "field 'orderPriceText'");
    view = finder.findRequiredView(source, R.id.shipping_charge_layout, "field 'shippingChargeLayout'");
    // shippingChargeLayout is declared as a plain View, so the found view is stored directly
    // without castView. couponDiscountLayout and buyAgreeText are handled the same way.
    target.shippingChargeLayout = view;
    view = finder.findRequiredView(source, R.id.shipping_charge_label, "field 'shippingChargeLabel'");
    target.shippingChargeLabel = finder.castView(view, R.id.shipping_charge_label, "field 'shippingChargeLabel'");
    view = finder.findRequiredView(source, R.id.shipping_charge, "field 'shippingChargeText'");
    target.shippingChargeText = finder.castView(view, R.id.shipping_charge, "field 'shippingChargeText'");
    view = finder.findRequiredView(source, R.id.coupon_discount_layout, "field 'couponDiscountLayout'");
    target.couponDiscountLayout = view;
    view = finder.findRequiredView(source, R.id.coupon_discount_price, "field 'couponDiscountPrice'");
    target.couponDiscountPrice = finder.castView(view, R.id.coupon_discount_price, "field 'couponDiscountPrice'");
    view = finder.findRequiredView(source, R.id.total_price, "field 'totalPriceText'");
    target.totalPriceText = finder.castView(view, R.id.total_price, "field 'totalPriceText'");
    // buy_agree_text is both stored as a field and given a click listener. Here the listener is
    // set on the same view object that was just assigned.
    view = finder.findRequiredView(source, R.id.buy_agree_text, "field 'buyAgreeText' and method 'onClickBuyAgree'");
    target.buyAgreeText = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickBuyAgree();
        }
      });
    view = finder.findRequiredView(source, R.id.coupon_count_text, "field 'couponCountText'");
    target.couponCountText = finder.castView(view, R.id.coupon_count_text, "field 'couponCountText'");
    view = finder.findRequiredView(source, R.id.rl_root_coupon, "field 'coupon_card'");
    target.coupon_card = finder.castView(view, R.id.rl_root_coupon, "field 'coupon_card'");
    view = finder.findRequiredView(source, R.id.ll_coupon_info, "field 'coupon_info_layout'");
    target.coupon_info_layout = finder.castView(view, R.id.ll_coupon_info, "field 'coupon_info_layout'");
    view = finder.findRequiredView(source, R.id.tv_coupon_name, "field 'couponNameText'");
    target.couponNameText = finder.castView(view, R.id.tv_coupon_name, "field 'couponNameText'");
    view = finder.findRequiredView(source, R.id.tv_coupon_product, "field 'couponProductText'");
    target.couponProductText = finder.castView(view, R.id.tv_coupon_product, "field 'couponProductText'");
    view = finder.findRequiredView(source, R.id.ll_root_kr_payment_layout, "field 'vgKrRootPaymentSelection'");
    target.vgKrRootPaymentSelection = finder.castView(view, R.id.ll_root_kr_payment_layout, "field 'vgKrRootPaymentSelection'");
    // The coupon box button's listener drives onClickCouponBox. That method toggles between
    // fetching coupons and cancelling the applied coupon.
    view = finder.findRequiredView(source, R.id.btn_coupon_box, "field 'coponBoxBtn' and method 'onClickCouponBox'");
    target.coponBoxBtn = finder.castView(view, R.id.btn_coupon_box, "field 'coponBoxBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickCouponBox();
        }
      });
    // Both payment buttons are bound to the same onClickPay handler. The activity shows only one
    // of them, and onClickPay disables both while a payment is starting.
    view = finder.findRequiredView(source, R.id.pay_kr, "field 'payKrButton' and method 'onClickPay'");
    target.payKrButton = finder.castView(view, R.id.pay_kr, "field 'payKrButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickPay();
        }
      });
    view = finder.findRequiredView(source, R.id.pay_cn, "field 'payCnButton' and method 'onClickPay'");
    target.payCnButton = finder.castView(view, R.id.pay_cn, "field 'payCnButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickPay();
        }
      });
    view = finder.findRequiredView(source, R.id.cn_root_tnc_layout, "field 'vgRootTncLayout'");
    target.vgRootTncLayout = finder.castView(view, R.id.cn_root_tnc_layout, "field 'vgRootTncLayout'");
    view = finder.findRequiredView(source, R.id.cn_root_payment_layout, "field 'vgCnRootPaymentSelection'");
    target.vgCnRootPaymentSelection = finder.castView(view, R.id.cn_root_payment_layout, "field 'vgCnRootPaymentSelection'");
    view = finder.findRequiredView(source, R.id.shipping_company_layout, "field 'shippingCompanyLayout'");
    target.shippingCompanyLayout = finder.castView(view, R.id.shipping_company_layout, "field 'shippingCompanyLayout'");
    view = finder.findRequiredView(source, R.id.shipping_company_radio_group, "field 'shippingCompanyRadioGroup'");
    target.shippingCompanyRadioGroup = finder.castView(view, R.id.shipping_company_radio_group, "field 'shippingCompanyRadioGroup'");
    // The radio buttons get an OnCheckedChangeListener rather than a click listener. It fires when
    // a button becomes checked and also when it becomes unchecked. isChecked is passed through so
    // the activity can ignore the unchecked call.
    view = finder.findRequiredView(source, R.id.shipping_company_ems_radio, "field 'shippingCompanyEmsRadio' and method 'onCheckChangedEMS'");
    target.shippingCompanyEmsRadio = finder.castView(view, R.id.shipping_company_ems_radio, "field 'shippingCompanyEmsRadio'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          target.onCheckChangedEMS(isChecked);
        }
      });
    // The iexpress radio id is stored in the field shippingCompanyWeantongRadio, so the field name
    // and the id differ.
    view = finder.findRequiredView(source, R.id.shipping_company_iexpress_radio, "field 'shippingCompanyWeantongRadio' and method 'onCheckChangedIexpress'");
    target.shippingCompanyWeantongRadio = finder.castView(view, R.id.shipping_company_iexpress_radio, "field 'shippingCompanyWeantongRadio'");
    ((android.widget.CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton button,
          boolean isChecked
        ) {
          target.onCheckChangedIexpress(isChecked);
        }
      });
    // go_order_list is bound to a method only. No field is assigned for it, which is why reset has
    // no matching line.
    view = finder.findRequiredView(source, R.id.go_order_list, "method 'onClickOrderList'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickOrderList();
        }
      });
  }

  /**
   * Nulls every injected field so the activity no longer holds the views. It does not remove the
   * listeners that inject attached, and go_order_list has no field to clear.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.orderText = null;
    target.orderPriceText = null;
    target.shippingChargeLayout = null;
    target.shippingChargeLabel = null;
    target.shippingChargeText = null;
    target.couponDiscountLayout = null;
    target.couponDiscountPrice = null;
    target.totalPriceText = null;
    target.buyAgreeText = null;
    target.couponCountText = null;
    target.coupon_card = null;
    target.coupon_info_layout = null;
    target.couponNameText = null;
    target.couponProductText = null;
    target.vgKrRootPaymentSelection = null;
    target.coponBoxBtn = null;
    target.payKrButton = null;
    target.payCnButton = null;
    target.vgRootTncLayout = null;
    target.vgCnRootPaymentSelection = null;
    target.shippingCompanyLayout = null;
    target.shippingCompanyRadioGroup = null;
    target.shippingCompanyEmsRadio = null;
    target.shippingCompanyWeantongRadio = null;
  }
}
