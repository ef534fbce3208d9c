/*
 * Wires one product row's views into a DetailProductHolder. Each field is looked up by id in the
 * source view and cast to its declared type. The product area gets a click listener that calls
 * onClickProductLayout. The exchange and return buttons, when the layout has them, call their
 * request handlers. reset clears only the field references.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TalkExchangeAdapter$DetailProductHolder$$ViewInjector<T extends TalkExchangeAdapter.DetailProductHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description when the id is absent, so every
    // product row layout must contain these five views plus product_layout.
    view = finder.findRequiredView(source, R.id.product_thumb, "field 'productThumb'");
    target.productThumb = (ImageView) finder.castView(view, R.id.product_thumb, "field 'productThumb'");
    view = finder.findRequiredView(source, R.id.card_merchant_name, "field 'merchantName'");
    target.merchantName = (TextView) finder.castView(view, R.id.card_merchant_name, "field 'merchantName'");
    view = finder.findRequiredView(source, R.id.card_product_name, "field 'productName'");
    target.productName = (TextView) finder.castView(view, R.id.card_product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.card_option, "field 'option'");
    target.option = (TextView) finder.castView(view, R.id.card_option, "field 'option'");
    view = finder.findRequiredView(source, R.id.current_status, "field 'currentStatus'");
    target.currentStatus = (TextView) finder.castView(view, R.id.current_status, "field 'currentStatus'");
    // One view serves both as the ProductLayout field and as the click source, so the description
    // names both.
    view = finder.findRequiredView(source, R.id.product_layout, "field 'ProductLayout' and method 'onClickProductLayout'");
    target.ProductLayout = (RelativeLayout) finder.castView(view, R.id.product_layout, "field 'ProductLayout'");
    // The debouncing listener drops extra clicks that arrive before it re-enables, so a quick
    // double tap opens a single detail screen.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickProductLayout();
        }
      });
    // These buttons are optional: a layout without them gets no listener and no error. They have
    // no field, so reset has nothing to clear for them.
    view = finder.findOptionalView(source, R.id.talk_exchange_item_btn_exchange, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickRequestExchange();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.talk_exchange_item_btn_return, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickRequestReturn();
          }
        });
    }
  }

  /**
   * Listeners set in inject stay attached; only the field references become null.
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
