/*
 * Fills the name and value text fields of one notice row, and reset clears both.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ProductInfoNoticeAdapter$ViewHolder$$ViewInjector<T extends ProductInfoNoticeAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.value, "field 'value'");
    target.value = finder.castView(view, R.id.value, "field 'value'");
  }

  @Override public void reset(T target) {
    target.name = null;
    target.value = null;
  }
}
