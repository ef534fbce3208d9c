/*
 * Binds the views of one order-product row into a TalkOrderAdapter.DetailProductHolder and clears
 * them again. inject looks up each id under source, casts it into the matching holder field, and
 * gives product_layout a click listener that calls onClickProductLayout. reset nulls the same six
 * fields. The holder's constructor calls ButterKnife.inject, so the fields are filled before the
 * adapter writes to them.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TalkOrderAdapter$DetailProductHolder$$ViewInjector<T extends TalkOrderAdapter.DetailProductHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // Every lookup here is required, so an id missing from the row layout raises an error at
      // once; the quoted text names the field in that error.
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
      // One lookup serves both the field and the click handler, which is why the description names
      // both.
      view = finder.findRequiredView(source, R.id.product_layout, "field 'ProductLayout' and method 'onClickProductLayout'");
      target.ProductLayout = finder.castView(view, R.id.product_layout, "field 'ProductLayout'");
      // The debouncing listener ignores clicks that come in quick succession, so a double tap
      // starts the detail screen only once.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickProductLayout();
          }
        });
    }

    /**
     * Only the fields are cleared; the click listener stays on the product_layout view.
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
