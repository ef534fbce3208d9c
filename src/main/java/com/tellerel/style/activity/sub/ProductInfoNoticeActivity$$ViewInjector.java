/*
 * Fills the activity's toolbar and list view fields from the view hierarchy in inject, and clears
 * both fields in reset so the activity no longer holds references to those views.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ProductInfoNoticeActivity$$ViewInjector<T extends ProductInfoNoticeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field in the error raised when the view is missing
    // or has the wrong type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.listview_product_info_notice, "field 'listview'");
    target.listview = (ListView) finder.castView(view, R.id.listview_product_info_notice, "field 'listview'");
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.listview = null;
  }
}
