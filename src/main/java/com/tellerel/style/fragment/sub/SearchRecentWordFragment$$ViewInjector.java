/*
 * Binds SearchRecentWordFragment's two RelativeLayouts, its recent-word ListView and its
 * delete-all TextView from the inflated layout, and sets all four back to null on reset.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class SearchRecentWordFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.SearchRecentWordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // All four lookups are required. If an id is missing or its view has another type, injection
    // fails naming the field, so the layout must define container, relativeLayout,
    // listview_recent_word and delete_all.
    target.container = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'");
    target.relativeLayout = (android.widget.RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.relativeLayout, "field 'relativeLayout'"), R.id.relativeLayout, "field 'relativeLayout'");
    target.listview = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview_recent_word, "field 'listview'"), R.id.listview_recent_word, "field 'listview'");
    target.deleteAll = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.delete_all, "field 'deleteAll'"), R.id.delete_all, "field 'deleteAll'");
  }

  @Override public void reset(T target) {
    target.container = null;
    target.relativeLayout = null;
    target.listview = null;
    target.deleteAll = null;
  }
}
