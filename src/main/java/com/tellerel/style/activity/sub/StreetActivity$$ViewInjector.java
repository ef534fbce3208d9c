/*
 * Looks up each required view of a StreetActivity by resource id and stores it in the matching
 * activity field, then attaches click listeners that call the activity's handler methods. `inject`
 * must run after the activity's layout is set, because every lookup is required. `reset` undoes
 * only the field assignments.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class StreetActivity$$ViewInjector<T extends StreetActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with the quoted description if the id is absent from source,
   * so a layout missing any of these ids stops injection at that view. castView casts the found
   * view to the field's declared type and reports the same description on a mismatch.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_layout, "field 'mHeaderLayout'");
    target.mHeaderLayout = finder.castView(view, R.id.header_layout, "field 'mHeaderLayout'");
    view = finder.findRequiredView(source, R.id.header_pager, "field 'mHeaderViewPager'");
    target.mHeaderViewPager = finder.castView(view, R.id.header_pager, "field 'mHeaderViewPager'");
    view = finder.findRequiredView(source, R.id.topbar_hidden_title, "field 'mHiddenTitleText'");
    target.mHiddenTitleText = finder.castView(view, R.id.topbar_hidden_title, "field 'mHiddenTitleText'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    // mTitleBar is declared as a plain View, so the found view is stored without a cast.
    target.mTitleBar = view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.radio_group, "field 'mRadioGroup'");
    view = finder.findRequiredView(source, R.id.product_button, "field 'mProductButton' and method 'onClickProductButton'");
    target.mProductButton = view;
    // The debouncing listener drops a repeat click that arrives before the previous click's
    // debounce has reset, so onClickProductButton runs once per quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickProductButton();
      }
    });
    view = finder.findRequiredView(source, R.id.merchant_button, "field 'mMerchantButton' and method 'onClickMerchantButton'");
    target.mMerchantButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMerchantButton();
      }
    });
    view = finder.findRequiredView(source, R.id.product_filter, "field 'mProductFilterView'");
    target.mProductFilterView = finder.castView(view, R.id.product_filter, "field 'mProductFilterView'");
    view = finder.findRequiredView(source, R.id.product_recyclerview, "field 'mProductRecyclerView'");
    target.mProductRecyclerView = finder.castView(view, R.id.product_recyclerview, "field 'mProductRecyclerView'");
    view = finder.findRequiredView(source, R.id.merchant_recyclerview, "field 'mMerchantRecyclerView'");
    target.mMerchantRecyclerView = finder.castView(view, R.id.merchant_recyclerview, "field 'mMerchantRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_jjim_stub, "field 'mEmptyViewStub'");
    target.mEmptyViewStub = finder.castView(view, R.id.empty_jjim_stub, "field 'mEmptyViewStub'");
    view = finder.findRequiredView(source, R.id.floating_action_button, "field 'mTopButton' and method 'onClickTop'");
    target.mTopButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTop();
      }
    });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'mSwipeRefreshLayout'");
    // The back button has no field, only a listener, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * Nulls every injected field, but leaves the click listeners attached to their views.
   */
  @Override public void reset(T target) {
    target.mHeaderLayout = null;
    target.mHeaderViewPager = null;
    target.mHiddenTitleText = null;
    target.indicator = null;
    target.mTitleBar = null;
    target.mRadioGroup = null;
    target.mProductButton = null;
    target.mMerchantButton = null;
    target.mProductFilterView = null;
    target.mProductRecyclerView = null;
    target.mMerchantRecyclerView = null;
    target.mEmptyViewStub = null;
    target.mTopButton = null;
    target.mSwipeRefreshLayout = null;
  }
}
