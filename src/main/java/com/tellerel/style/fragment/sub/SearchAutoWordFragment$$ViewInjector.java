/*
 * Binds SearchAutoWordFragment's suggestion ListView into listview and clears it on reset. The id
 * is required, so injection fails if the layout lacks it.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class SearchAutoWordFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.SearchAutoWordFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.listview = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.listview_auto_word, "field 'listview'"), R.id.listview_auto_word, "field 'listview'");
  }

  @Override public void reset(T target) {
    target.listview = null;
  }
}
