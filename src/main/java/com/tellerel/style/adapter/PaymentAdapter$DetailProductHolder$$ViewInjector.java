/*
 * Fills the six view fields of one product entry in an order and routes taps on its product layout
 * to the holder's onClickProductLayout. The product_layout view is looked up once and used both as
 * a field and as the click source. reset nulls the fields but leaves the click listener attached
 * to the view.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class PaymentAdapter$DetailProductHolder$$ViewInjector<T extends PaymentAdapter.DetailProductHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_thumb, "field 'productThumb'");
    target.productThumb = finder.castView(view, R.id.product_thumb, "field 'productThumb'");
    view = finder.findRequiredView(source, R.id.card_merchant_name, "field 'merchantName'");
    target.merchantName = finder.castView(view, R.id.card_merchant_name, "field 'merchantName'");
    view = finder.findRequiredView(source, R.id.card_product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.card_product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.card_option, "field 'option'");
    target.option = finder.castView(view, R.id.card_option, "field 'option'");
    view = finder.findRequiredView(source, R.id.current_status, "field 'currentStatus'");
    target.currentStatus = finder.castView(view, R.id.current_status, "field 'currentStatus'");
    // One lookup serves both the field and the click method, which is why the failure text names
    // both.
    view = finder.findRequiredView(source, R.id.product_layout, "field 'ProductLayout' and method 'onClickProductLayout'");
    target.ProductLayout = finder.castView(view, R.id.product_layout, "field 'ProductLayout'");
    // DebouncingOnClickListener drops a rapid repeat tap, so a double tap starts the order detail
    // screen once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickProductLayout();
        }
      });
  }

  /**
   * The listener set in inject is not removed here and still calls the holder if the view is
   * tapped.
   */
  @Override public void reset(T target) {
    target.productThumb = null;
    target.merchantName = null;
    target.productName = null;
    target.option = null;
    target.currentStatus = null;
    target.ProductLayout = null;
  }
}
