/*
 * Looks up the kwd and cursor views of a suggestion row, casts them to their field types and
 * assigns them to the ViewHolder; reset nulls both. Both ids are required, so a row layout missing
 * either one fails during injection.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class SearchAutoWordAdapter$ViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.SearchAutoWordAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kwd, "field 'kwd'");
    target.kwd = finder.castView(view, R.id.kwd, "field 'kwd'");
    view = finder.findRequiredView(source, R.id.cursor, "field 'cursor'");
    target.cursor = finder.castView(view, R.id.cursor, "field 'cursor'");
  }

  @Override public void reset(T target) {
    target.kwd = null;
    target.cursor = null;
  }
}
