/*
 * Binds the empty-state holder's four view fields to the views with matching ids in the source.
 * inject looks up each required view through the finder and casts it to the field's type. reset
 * sets the same four fields back to null. The holder's constructor reads these fields right after
 * ButterKnife.inject returns, so inject has to fill all four first.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class HomeAdapter$EmptyProductHolder$$ViewInjector<T extends HomeAdapter.EmptyProductHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.woman_title, "field 'emptyTitle'");
    target.emptyTitle = finder.castView(view, R.id.woman_title, "field 'emptyTitle'");
    view = finder.findRequiredView(source, R.id.woman_message, "field 'emptyMessage'");
    target.emptyMessage = finder.castView(view, R.id.woman_message, "field 'emptyMessage'");
    view = finder.findRequiredView(source, R.id.woman_img, "field 'womanImg'");
    target.womanImg = finder.castView(view, R.id.woman_img, "field 'womanImg'");
    view = finder.findRequiredView(source, R.id.parent_woman_layout, "field 'parentWomanLayout'");
    target.parentWomanLayout = finder.castView(view, R.id.parent_woman_layout, "field 'parentWomanLayout'");
  }

  @Override public void reset(T target) {
    target.emptyTitle = null;
    target.emptyMessage = null;
    target.womanImg = null;
    target.parentWomanLayout = null;
  }
}
