/*
 * Fills the four view fields of an order row and sends taps on the order layout to the holder's
 * onClickOrderLayout. reset clears only those fields, not the click wiring.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class PaymentAdapter$OrderSheetHolder$$ViewInjector<T extends PaymentAdapter.OrderSheetHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.order_no, "field 'orderNo'");
    target.orderNo = finder.castView(view, R.id.order_no, "field 'orderNo'");
    view = finder.findRequiredView(source, R.id.order_date, "field 'orderDate'");
    target.orderDate = finder.castView(view, R.id.order_date, "field 'orderDate'");
    view = finder.findRequiredView(source, R.id.total_price, "field 'totalPrice'");
    target.totalPrice = finder.castView(view, R.id.total_price, "field 'totalPrice'");
    view = finder.findRequiredView(source, R.id.dynamic_area, "field 'dynamicArea'");
    target.dynamicArea = finder.castView(view, R.id.dynamic_area, "field 'dynamicArea'");
    // order_layout has no matching field. It is looked up only so the listener can be attached, so
    // reset has nothing of its own to clear for it.
    view = finder.findRequiredView(source, R.id.order_layout, "method 'onClickOrderLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // The tap is forwarded through the holder, which reads the sales group set on its most
          // recent bind.
          target.onClickOrderLayout();
        }
      });
  }

  @Override public void reset(T target) {
    target.orderNo = null;
    target.orderDate = null;
    target.totalPrice = null;
    target.dynamicArea = null;
  }
}
