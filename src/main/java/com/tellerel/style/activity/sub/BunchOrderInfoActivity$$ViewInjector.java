/*
 * Connects BunchOrderInfoActivity to the views of its layout: inject looks up each required view
 * by resource id, casts it to the type of the matching field and stores it there. Each lookup and
 * each cast is independent, so their order does not matter. A missing view makes the whole
 * injection fail. The two order buttons also get click listeners that call the activity's
 * handlers. reset later clears the same field references that inject filled in.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

/**
 * The bound on T lets this injector fill the fields of a subclass of the activity as well. It
 * assigns the fields directly, so they cannot be private.
 */
public class BunchOrderInfoActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.BunchOrderInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object whose view tree is searched, and finder hides how that search is done for
   * it. Every lookup here is required, so a missing id stops injection with an exception whose
   * message uses the quoted field description.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView converts the found View to the field's declared type, here Toolbar. A view of
    // another type fails with a message naming the field instead of a bare ClassCastException.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.orderNumber = finder.castView(view, R.id.order_number, "field 'orderNumber'");
    view = finder.findRequiredView(source, R.id.order_date, "field 'orderDate'");
    target.orderDate = finder.castView(view, R.id.order_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.method_payment, "field 'methodPayment'");
    target.methodPayment = finder.castView(view, R.id.method_payment, "field 'methodPayment'");
    view = finder.findRequiredView(source, R.id.payment_price, "field 'paymentPrice'");
    target.paymentPrice = finder.castView(view, R.id.payment_price, "field 'paymentPrice'");
    view = finder.findRequiredView(source, R.id.order_price, "field 'orderPrice'");
    target.orderPrice = finder.castView(view, R.id.order_price, "field 'orderPrice'");
    view = finder.findRequiredView(source, R.id.coupon_sale_layout, "field 'couponSaleLayout'");
    target.couponSaleLayout = finder.castView(view, R.id.coupon_sale_layout, "field 'couponSaleLayout'");
    view = finder.findRequiredView(source, R.id.coupon_sale, "field 'couponSale'");
    target.couponSale = finder.castView(view, R.id.coupon_sale, "field 'couponSale'");
    view = finder.findRequiredView(source, R.id.delivery_price, "field 'deliveryPrice'");
    target.deliveryPrice = finder.castView(view, R.id.delivery_price, "field 'deliveryPrice'");
    view = finder.findRequiredView(source, R.id.total_price, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.total_price, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.delivery_person_name, "field 'deliveryPersonName'");
    target.deliveryPersonName = finder.castView(view, R.id.delivery_person_name, "field 'deliveryPersonName'");
    view = finder.findRequiredView(source, R.id.delivery_person_phone, "field 'deliveryPersonPhone'");
    target.deliveryPersonPhone = finder.castView(view, R.id.delivery_person_phone, "field 'deliveryPersonPhone'");
    view = finder.findRequiredView(source, R.id.delivery_person_address, "field 'deliveryPersonAddress'");
    target.deliveryPersonAddress = finder.castView(view, R.id.delivery_person_address, "field 'deliveryPersonAddress'");
    // This description names both the field and the click method, because this one view serves
    // both. An error for a missing view therefore points at both.
    view = finder.findRequiredView(source, R.id.order_all_cancel_btn, "field 'orderAllCancelBtn' and method 'onClickAllCancelBtn'");
    target.orderAllCancelBtn = finder.castView(view, R.id.order_all_cancel_btn, "field 'orderAllCancelBtn'");
    // The debouncing listener ignores clicks that arrive in quick succession. A fast double tap
    // therefore opens the cancel dialog only once. doClick receives the clicked view, but the
    // handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAllCancelBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.order_all_confirm_btn, "field 'orderAllConfirmBtn' and method 'onClickAllConfirmBtn'");
    target.orderAllConfirmBtn = finder.castView(view, R.id.order_all_confirm_btn, "field 'orderAllConfirmBtn'");
    // This works the same way as the cancel button but routes to the confirm handler, so a double
    // tap cannot stack two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAllConfirmBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.received_visits_phone, "field 'receivedVisitsPhone'");
    target.receivedVisitsPhone = finder.castView(view, R.id.received_visits_phone, "field 'receivedVisitsPhone'");
    view = finder.findRequiredView(source, R.id.received_visits_address, "field 'receivedVisitsAddress'");
    target.receivedVisitsAddress = finder.castView(view, R.id.received_visits_address, "field 'receivedVisitsAddress'");
    // The three dynamic-area layouts are containers. The activity adds inflated rows to them at
    // runtime instead of setting any text on them.
    view = finder.findRequiredView(source, R.id.dynamic_area_product, "field 'dynamicAreaProduct'");
    target.dynamicAreaProduct = finder.castView(view, R.id.dynamic_area_product, "field 'dynamicAreaProduct'");
    view = finder.findRequiredView(source, R.id.dynamic_area_coupon, "field 'dynamicAreaCoupon'");
    target.dynamicAreaCoupon = finder.castView(view, R.id.dynamic_area_coupon, "field 'dynamicAreaCoupon'");
    view = finder.findRequiredView(source, R.id.dynamic_area_delivery_price, "field 'dynamicAreaDeliveryPrice'");
    target.dynamicAreaDeliveryPrice = finder.castView(view, R.id.dynamic_area_delivery_price, "field 'dynamicAreaDeliveryPrice'");
    view = finder.findRequiredView(source, R.id.shipping_delivery_layout, "field 'shippingDeliveryLayout'");
    target.shippingDeliveryLayout = finder.castView(view, R.id.shipping_delivery_layout, "field 'shippingDeliveryLayout'");
    view = finder.findRequiredView(source, R.id.shipping_received_visits_layout, "field 'shippingReceivedVisitsLayout'");
    target.shippingReceivedVisitsLayout = finder.castView(view, R.id.shipping_received_visits_layout, "field 'shippingReceivedVisitsLayout'");
    view = finder.findRequiredView(source, R.id.tv_totalpayment_desc, "field 'tvTotalPaymentDesc'");
    target.tvTotalPaymentDesc = finder.castView(view, R.id.tv_totalpayment_desc, "field 'tvTotalPaymentDesc'");
  }

  /**
   * Nulls all 23 references that inject set, so the activity no longer holds its views. The click
   * listeners stay on the views themselves, because only the fields are cleared.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.orderNumber = null;
    target.orderDate = null;
    target.methodPayment = null;
    target.paymentPrice = null;
    target.orderPrice = null;
    target.couponSaleLayout = null;
    target.couponSale = null;
    target.deliveryPrice = null;
    target.totalPrice = null;
    target.deliveryPersonName = null;
    target.deliveryPersonPhone = null;
    target.deliveryPersonAddress = null;
    target.orderAllCancelBtn = null;
    target.orderAllConfirmBtn = null;
    target.receivedVisitsPhone = null;
    target.receivedVisitsAddress = null;
    target.dynamicAreaProduct = null;
    target.dynamicAreaCoupon = null;
    target.dynamicAreaDeliveryPrice = null;
    target.shippingDeliveryLayout = null;
    target.shippingReceivedVisitsLayout = null;
    target.tvTotalPaymentDesc = null;
  }
}
