/*
 * Binds the category screen's filter tabs, toolbar, title, product list, refresh layout,
 * scroll-to-top button and empty-state stub to fields by view id, and clears them in reset. Each
 * lookup is required, so a missing id fails with the quoted text naming the field.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CategoryActivity$$ViewInjector<T extends CategoryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.tabView = finder.castView(finder.findRequiredView(source, R.id.tab_bar, "field 'tabView'"), R.id.tab_bar, "field 'tabView'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.toolbarTitle = finder.castView(finder.findRequiredView(source, R.id.toolbartext, "field 'toolbarTitle'"), R.id.toolbartext, "field 'toolbarTitle'");
    target.recyclerview = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'"), R.id.swipe_container, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
    target.topButton = view;
    // Besides storing the view, this attaches ButterKnife's debouncing listener, which ignores
    // rapid repeat taps, so a tap calls onClickTop on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTop();
      }
    });
    target.emptyProductViewStub = finder.castView(finder.findRequiredView(source, R.id.empty_productview, "field 'emptyProductViewStub'"), R.id.empty_productview, "field 'emptyProductViewStub'");
  }

  /**
   * Nulls every field that inject assigned, while the click listener stays on the top button view
   * itself.
   */
  @Override public void reset(T target) {
    target.tabView = null;
    target.toolbar = null;
    target.toolbarTitle = null;
    target.recyclerview = null;
    target.swipeRefreshLayout = null;
    target.topButton = null;
    target.emptyProductViewStub = null;
  }
}
