/*
 * Looks up the word, date and close views of a recent-search row, casts each to its field type and
 * assigns it to the ViewHolder; reset nulls all three. Every id is required, and close must be a
 * RelativeLayout, or injection fails.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class SearchRecentWordAdapter$ViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.SearchRecentWordAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.word, "field 'word'");
    target.word = finder.castView(view, R.id.word, "field 'word'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = finder.castView(view, R.id.close, "field 'close'");
  }

  @Override public void reset(T target) {
    target.word = null;
    target.date = null;
    target.close = null;
  }
}
