/*
 * Binds the search activity's toolbar and text input to its fields and wires its two buttons to
 * the activity's methods. The search button calls onClickSearchBtn and the back button calls
 * onClickBack, each through a DebouncingOnClickListener, which ButterKnife uses to drop rapid
 * repeated clicks. reset nulls only the two fields; the click listeners stay on the views.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class SearchActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.SearchActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so that the anonymous click listeners below can call into it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'editText'");
    target.editText = (EditText) finder.castView(view, R.id.search_edittext, "field 'editText'");
    // The view variable is reused here only to attach a listener; the button itself is not stored
    // on the target.
    view = finder.findRequiredView(source, R.id.search_btn, "method 'onClickSearchBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickSearchBtn();
        }
      });
    view = finder.findRequiredView(source, R.id.back_button, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickBack();
        }
      });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.editText = null;
  }
}
