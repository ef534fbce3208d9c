/*
 * Binds the order-level views of a TalkExchangeAdapter.Holder and forwards clicks on the order
 * area to onClickOrderLayout. Every lookup is optional because the adapter builds this same holder
 * class for both the header layout and the sales-row layout.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TalkExchangeAdapter$Holder$$ViewInjector<T extends TalkExchangeAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An absent id does not throw here, unlike a required lookup.
    view = finder.findOptionalView(source, R.id.order_no, null);
    target.orderNo = (TextView) finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findOptionalView(source, R.id.order_date, null);
    target.orderDate = (TextView) finder.castView(view, R.id.order_date, "field 'orderDate'");
    view = finder.findOptionalView(source, R.id.total_price, null);
    target.totalPrice = (TextView) finder.castView(view, R.id.total_price, "field 'totalPrice'");
    view = finder.findOptionalView(source, R.id.dynamic_area, null);
    target.dynamicArea = (LinearLayout) finder.castView(view, R.id.dynamic_area, "field 'dynamicArea'");
    view = finder.findOptionalView(source, R.id.order_layout, null);
    // Only a layout that contains order_layout gets the click handler.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickOrderLayout();
          }
        });
    }
  }

  /**
   * Clears the four fields; any order-area listener stays attached.
   */
  @Override public void reset(T target) {
    target.orderNo = null;
    target.orderDate = null;
    target.totalPrice = null;
    target.dynamicArea = null;
  }
}
