/*
 * Injects the icon and label of a category cell holder and routes icon clicks, debounced by
 * ButterKnife, to the holder's onClickEvent. findRequiredView and castView report the named field
 * when a view is missing or has the wrong type. reset nulls both fields.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CategoryBtnAdapter$CategoryBtnHolder$$ViewInjector<T extends CategoryBtnAdapter.CategoryBtnHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.category_icon, "field 'categoryIcon' and method 'onClickEvent'");
    target.categoryIcon = (ImageButton) finder.castView(view, R.id.category_icon, "field 'categoryIcon'");
    // At this point view is still the category_icon view, so the listener is attached to the icon
    // and not to the label.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEvent();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.category_text, "field 'categoryText'");
    target.categoryText = (TextView) finder.castView(view, R.id.category_text, "field 'categoryText'");
  }

  @Override public void reset(T target) {
    target.categoryIcon = null;
    target.categoryText = null;
  }
}
