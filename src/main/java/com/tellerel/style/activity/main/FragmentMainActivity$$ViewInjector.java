/*
 * Binds FragmentMainActivity's gnb and couponBubble fields to their layout views when
 * ButterKnife.inject runs, and sets them back to null on reset.
 */
package com.tellerel.style.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;
import com.tellerel.style.view.Gnb;

public class FragmentMainActivity$$ViewInjector<T extends FragmentMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the id is missing from the layout,
    // instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.gnb, "field 'gnb'");
    target.gnb = (Gnb) finder.castView(view, R.id.gnb, "field 'gnb'");
    view = finder.findRequiredView(source, R.id.coupon_bubble, "field 'couponBubble'");
    target.couponBubble = (TextView) finder.castView(view, R.id.coupon_bubble, "field 'couponBubble'");
  }

  @Override public void reset(T target) {
    target.gnb = null;
    target.couponBubble = null;
  }
}
