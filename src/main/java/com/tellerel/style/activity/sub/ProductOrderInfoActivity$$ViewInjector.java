/*
 * Binds the order-detail activity's layout views into its fields and wires the product area's
 * click, then clears those fields on reset. inject looks up each view by resource id in source
 * through the Finder, casts it to the field's type and assigns it, so the activity's fields can be
 * used only after inject has run. reset nulls the same twenty-one fields so the views can be
 * released. The product layout view is not stored; it only receives a click listener that forwards
 * to onClickProductLayout on the target.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;

/**
 * The type bound limits T to ProductOrderInfoActivity or a subclass, which is what lets inject
 * write the activity's package-private fields directly.
 */
public class ProductOrderInfoActivity$$ViewInjector<T extends ProductOrderInfoActivity>
    implements ButterKnife.Injector<T>
{

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView throws with the quoted description when the id is absent from source, and
    // castView throws likewise when the found view is not of the field's type. A layout change
    // therefore shows up here rather than as a later null dereference.
    target.toolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
    target.productThumb = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.product_thumb, "field 'productThumb'"), R.id.product_thumb, "field 'productThumb'"));
    target.cardMerchantName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.card_merchant_name, "field 'cardMerchantName'"), R.id.card_merchant_name, "field 'cardMerchantName'"));
    target.cardProductName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.card_product_name, "field 'cardProductName'"), R.id.card_product_name, "field 'cardProductName'"));
    target.cardOption = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.card_option, "field 'cardOption'"), R.id.card_option, "field 'cardOption'"));
    target.currentStatus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.current_status, "field 'currentStatus'"), R.id.current_status, "field 'currentStatus'"));
    target.orderCancelBtn = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_cancel, "field 'orderCancelBtn'"), R.id.order_cancel, "field 'orderCancelBtn'"));
    target.orderCancelRequestBtn = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.order_cancel_request, "field 'orderCancelRequestBtn'"), R.id.order_cancel_request, "field 'orderCancelRequestBtn'"));
    target.orderTwiceBtnLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.order_twice_btn_layout, "field 'orderTwiceBtnLayout'"), R.id.order_twice_btn_layout, "field 'orderTwiceBtnLayout'"));
    target.purchaseConfirmBtn = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.purchase_confirm, "field 'purchaseConfirmBtn'"), R.id.purchase_confirm, "field 'purchaseConfirmBtn'"));
    target.purchaseRefundBtn = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.purchase_refund, "field 'purchaseRefundBtn'"), R.id.purchase_refund, "field 'purchaseRefundBtn'"));
    target.deliveryStatusTitle = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.delivery_status_title, "field 'deliveryStatusTitle'"), R.id.delivery_status_title, "field 'deliveryStatusTitle'"));
    target.dynamicArea = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.dynamic_area, "field 'dynamicArea'"), R.id.dynamic_area, "field 'dynamicArea'"));
    target.tvTableTitleTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_table_title_time, "field 'tvTableTitleTime'"), R.id.tv_table_title_time, "field 'tvTableTitleTime'"));
    target.tvTableTitleLocation = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_table_title_location, "field 'tvTableTitleLocation'"), R.id.tv_table_title_location, "field 'tvTableTitleLocation'"));
    target.tvTableTitleStatus = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_table_title_status, "field 'tvTableTitleStatus'"), R.id.tv_table_title_status, "field 'tvTableTitleStatus'"));
    target.deliveryInfoNotFound = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.delivery_info_not_found, "field 'deliveryInfoNotFound'"), R.id.delivery_info_not_found, "field 'deliveryInfoNotFound'"));
    target.deliveryStatusLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.delivery_status_layout, "field 'deliveryStatusLayout'"), R.id.delivery_status_layout, "field 'deliveryStatusLayout'"));
    target.merchantInfoLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.merchant_info_layout, "field 'merchantInfoLayout'"), R.id.merchant_info_layout, "field 'merchantInfoLayout'"));
    // The two order views use project view classes, so the ids v_orderinfo and
    // container_order_func must point at views of exactly these types in the layout or the cast
    // fails.
    target.containerOrderInfoLayout = ((N18OrderCircleStatusView)finder.castView((View)finder.findRequiredView(source, R.id.v_orderinfo, "field 'containerOrderInfoLayout'"), R.id.v_orderinfo, "field 'containerOrderInfoLayout'"));
    target.containerOrderFunctionView = ((N18OrderBtnFunctionView)finder.castView((View)finder.findRequiredView(source, R.id.container_order_func, "field 'containerOrderFunctionView'"), R.id.container_order_func, "field 'containerOrderFunctionView'"));
    ((View)finder.findRequiredView(source, R.id.product_layout, "method 'onClickProductLayout'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        // Runs against the target captured at inject time; reset does not remove this listener.
        target.onClickProductLayout();
      }
    });
  }

  @Override
  public void reset(T target)
  {
    target.toolbar = null;
    target.productThumb = null;
    target.cardMerchantName = null;
    target.cardProductName = null;
    target.cardOption = null;
    target.currentStatus = null;
    target.orderCancelBtn = null;
    target.orderCancelRequestBtn = null;
    target.orderTwiceBtnLayout = null;
    target.purchaseConfirmBtn = null;
    target.purchaseRefundBtn = null;
    target.deliveryStatusTitle = null;
    target.dynamicArea = null;
    target.tvTableTitleTime = null;
    target.tvTableTitleLocation = null;
    target.tvTableTitleStatus = null;
    target.deliveryInfoNotFound = null;
    target.deliveryStatusLayout = null;
    target.merchantInfoLayout = null;
    target.containerOrderInfoLayout = null;
    target.containerOrderFunctionView = null;
  }
}
