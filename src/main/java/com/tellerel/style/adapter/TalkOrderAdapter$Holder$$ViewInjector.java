/*
 * Binds an order row's views into TalkOrderAdapter.Holder. The adapter builds a Holder for both
 * its header layout and its sales layout, so every lookup here is optional. A missing id leaves a
 * null field instead of raising an error. The two click targets get a debounced listener only when
 * the view exists. reset nulls the four view fields.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TalkOrderAdapter$Holder$$ViewInjector<T extends TalkOrderAdapter.Holder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findOptionalView yields null when the layout lacks the id, and castView passes that null
      // into the field.
      view = finder.findOptionalView(source, R.id.order_no, null);
      target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
      view = finder.findOptionalView(source, R.id.order_date, null);
      target.orderDate = finder.castView(view, R.id.order_date, "field 'orderDate'");
      view = finder.findOptionalView(source, R.id.total_price, null);
      target.totalPrice = finder.castView(view, R.id.total_price, "field 'totalPrice'");
      view = finder.findOptionalView(source, R.id.dynamic_area, null);
      target.dynamicArea = finder.castView(view, R.id.dynamic_area, "field 'dynamicArea'");
      view = finder.findOptionalView(source, R.id.order_layout, null);
      // The listener is attached only when the layout has this id; otherwise the lookup yields
      // null and the click is never wired.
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
      view = finder.findOptionalView(source, R.id.talk_order_item_btn_send, null);
      if (view != null) {
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              View p0
            ) {
              target.onClickSendToTalk();
            }
          });
      }
    }

    /**
     * The two clickable views have no fields, so there is nothing to clear for them.
     */
    @Override public void reset(T target) {
      target.orderNo = null;
      target.orderDate = null;
      target.totalPrice = null;
      target.dynamicArea = null;
    }
  }
