/*
 * Looks up six optional views of a horizontal product row and stores each, cast to its widget
 * type, in the matching Holder field; reset nulls all six.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class HorizontalProductAdapter$Holder$$ViewInjector<T extends HorizontalProductAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent, and the ternary then stores null, so a
    // layout lacking any of these ids still binds without failing.
    view = finder.findOptionalView(source, R.id.horizontal_pnl, null);
    target.btnItem = view == null ? null : finder.<RelativeLayout>castView(view, R.id.horizontal_pnl, "field 'btnItem'");
    view = finder.findOptionalView(source, R.id.horizontal_imv, null);
    target.imvProduct = view == null ? null : finder.<ImageView>castView(view, R.id.horizontal_imv, "field 'imvProduct'");
    view = finder.findOptionalView(source, R.id.horizontal_txv_name, null);
    target.txvName = view == null ? null : finder.<TextView>castView(view, R.id.horizontal_txv_name, "field 'txvName'");
    view = finder.findOptionalView(source, R.id.horizontal_txv_discount, null);
    target.txvDiscount = view == null ? null : finder.<TextView>castView(view, R.id.horizontal_txv_discount, "field 'txvDiscount'");
    view = finder.findOptionalView(source, R.id.horizontal_txv_price_unit, null);
    target.txvPriceUnit = view == null ? null : finder.<TextView>castView(view, R.id.horizontal_txv_price_unit, "field 'txvPriceUnit'");
    view = finder.findOptionalView(source, R.id.horizontal_txv_price, null);
    target.txvPrice = view == null ? null : finder.<TextView>castView(view, R.id.horizontal_txv_price, "field 'txvPrice'");
  }

  /**
   * Clears every field set by inject, so the holder no longer references its views.
   */
  @Override public void reset(T target) {
    target.btnItem = null;
    target.imvProduct = null;
    target.txvName = null;
    target.txvDiscount = null;
    target.txvPriceUnit = null;
    target.txvPrice = null;
  }
}
