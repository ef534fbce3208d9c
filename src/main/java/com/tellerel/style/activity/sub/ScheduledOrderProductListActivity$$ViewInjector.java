/*
 * Binds the scheduled order product list activity's toolbar, list and total price text to its
 * fields, and clears them again. inject looks up each view by id in the source with
 * findRequiredView, casts it to the field's type with castView, and assigns it to the target.
 * reset sets the same three fields back to null.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ScheduledOrderProductListActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.ScheduledOrderProductListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.total_price_text, "field 'totalPriceText'");
    target.totalPriceText = (TextView) finder.castView(view, R.id.total_price_text, "field 'totalPriceText'");
  }

  /**
   * Clears only the three fields assigned in inject, in the same set.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.mRecyclerView = null;
    target.totalPriceText = null;
  }
}
