/*
 * Binds WelcomeMgmActivity's title and coupon texts and its two coupon layouts, all as required
 * views. The two layouts are stored as plain View with no cast. The confirm and recommend buttons
 * are looked up only to attach debouncing listeners that call the activity's handlers. Neither
 * button is kept in a field, so reset clears only the five view fields.
 */
package com.tellerel.style.activity.sub;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class WelcomeMgmActivity$$ViewInjector<T extends WelcomeMgmActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_txt, "field 'title'");
    target.title = finder.castView(view, R.id.title_txt, "field 'title'");
    view = finder.findRequiredView(source, R.id.issued_coupon_txt, "field 'issuedCoupon'");
    target.issuedCoupon = finder.castView(view, R.id.issued_coupon_txt, "field 'issuedCoupon'");
    view = finder.findRequiredView(source, R.id.issued_no_coupon_txt, "field 'issuedNoCoupon'");
    target.issuedNoCoupon = finder.castView(view, R.id.issued_no_coupon_txt, "field 'issuedNoCoupon'");
    view = finder.findRequiredView(source, R.id.coupon_yes_layout, "field 'couponYesLayout'");
    target.couponYesLayout = view;
    view = finder.findRequiredView(source, R.id.coupon_no_layout, "field 'couponNoLayout'");
    target.couponNoLayout = view;
    // The description names the method, so a missing confirm view is reported against
    // onClickConfirm.
    view = finder.findRequiredView(source, R.id.confirm, "method 'onClickConfirm'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.onClickConfirm();
        }
      });
    view = finder.findRequiredView(source, R.id.go_recommend, "method 'onClickRecommend'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.onClickRecommend();
        }
      });
  }

  @Override public void reset(T target) {
    target.title = null;
    target.issuedCoupon = null;
    target.issuedNoCoupon = null;
    target.couponYesLayout = null;
    target.couponNoLayout = null;
  }
}
