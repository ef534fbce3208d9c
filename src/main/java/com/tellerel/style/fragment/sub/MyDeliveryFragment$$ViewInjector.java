/*
 * Binds the three views of MyDeliveryFragment from an inflated layout into its package-private
 * fields, and sets them back to null on reset.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MyDeliveryFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.MyDeliveryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Each lookup is required. A missing id, or a view of another type, stops injection with an
    // error naming the field, so the layout must hold all three ids.
    target.paymentList = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.payment_list, "field 'paymentList'"), R.id.payment_list, "field 'paymentList'");
    target.emptyPaymentStub = (android.view.ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.empty_payment_stub, "field 'emptyPaymentStub'"), R.id.empty_payment_stub, "field 'emptyPaymentStub'");
    target.swipeLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'"), R.id.swipe_container, "field 'swipeLayout'");
  }

  @Override public void reset(T target) {
    target.paymentList = null;
    target.emptyPaymentStub = null;
    target.swipeLayout = null;
  }
}
