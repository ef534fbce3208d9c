/*
 * Routes clicks on the header's search field, debounced, to the holder's onClickEdit. No fields
 * are injected, so reset has nothing to clear.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CategoryBtnAdapter$CategoryHeaderHolder$$ViewInjector<T extends CategoryBtnAdapter.CategoryHeaderHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.search_edittext, "method 'onClickEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEdit();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
