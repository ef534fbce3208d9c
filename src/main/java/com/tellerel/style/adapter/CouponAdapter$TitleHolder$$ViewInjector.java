/*
 * Fills the single title TextView field of a CouponAdapter.TitleHolder by resource id through the
 * ButterKnife finder, and reset clears it to null.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class CouponAdapter$TitleHolder$$ViewInjector<T extends CouponAdapter.TitleHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.title = null;
  }
}
