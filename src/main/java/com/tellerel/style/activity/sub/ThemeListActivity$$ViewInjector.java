/*
 * Binds the toolbar and recycler view of a ThemeListActivity from the given source;
 * findRequiredView fails if either id is missing. reset nulls both fields so the activity no
 * longer holds those views.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ThemeListActivity$$ViewInjector<T extends ThemeListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.recyclerView = null;
  }
}
