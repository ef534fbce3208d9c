/*
 * Looks up the required tab_bar view in a sticky-tab holder's layout and stores it, cast to
 * ObservableProductFilterView, in tabView; reset sets that field back to null.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;
import com.tellerel.style.view.ObservableProductFilterView;

public class HomeStickyAdapter$TabViewHolder$$ViewInjector<T extends HomeStickyAdapter.TabViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabView'");
    target.tabView = view == null ? null : finder.<ObservableProductFilterView>castView(view, R.id.tab_bar, "field 'tabView'");
  }

  /**
   * Drops the view reference that inject stored.
   */
  @Override public void reset(T target) {
    target.tabView = null;
  }
}
