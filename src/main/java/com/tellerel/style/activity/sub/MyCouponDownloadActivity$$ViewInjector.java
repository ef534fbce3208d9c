/*
 * Binds the download screen's coupon list to mRecyclerView, failing with the quoted field name if
 * the id is missing or has the wrong type; reset clears the field again.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MyCouponDownloadActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.MyCouponDownloadActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_list, "field 'mRecyclerView'"), R.id.coupon_list, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.mRecyclerView = null;
  }
}
