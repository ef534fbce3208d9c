/*
 * Binds MyQnaFragment's list, empty-state stub and swipe container from the inflated layout into
 * its fields, and sets all three back to null on reset.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MyQnaFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.MyQnaFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Every lookup is required, so the layout must hold all three ids with views of the cast
    // types. Otherwise injection fails with a message naming the field.
    target.supportListView = (android.widget.ListView) finder.castView((View) finder.findRequiredView(source, R.id.support_list_view, "field 'supportListView'"), R.id.support_list_view, "field 'supportListView'");
    target.emptySupportStub = (android.view.ViewStub) finder.castView((View) finder.findRequiredView(source, R.id.empty_support_stub, "field 'emptySupportStub'"), R.id.empty_support_stub, "field 'emptySupportStub'");
    target.swipeLayout = (android.support.v4.widget.SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeLayout'"), R.id.swipe_container, "field 'swipeLayout'");
  }

  @Override public void reset(T target) {
    target.supportListView = null;
    target.emptySupportStub = null;
    target.swipeLayout = null;
  }
}
