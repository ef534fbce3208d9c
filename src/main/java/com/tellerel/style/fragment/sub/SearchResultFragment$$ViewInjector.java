/*
 * Binds the fragment's layout views to its fields and attaches their click handlers, using
 * ButterKnife's Finder to look up each id in the given source. inject must run after the layout
 * has been inflated and before the fragment touches any bound field. reset clears the same view
 * fields that inject filled, so the fragment stops holding them. The back button gets a click
 * handler but no field.
 */
package com.tellerel.style.fragment.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.ProductFilterView;

public class SearchResultFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.SearchResultFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which fails if the id is absent, and castView, which
   * converts the view to the field's declared type. The quoted description names the field or
   * method, so a failure says which binding broke.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_layout, "field 'mHeaderLayout'");
    target.mHeaderLayout = finder.castView(view, R.id.header_layout, "field 'mHeaderLayout'");
    view = finder.findRequiredView(source, R.id.search_edittext, "field 'editText' and method 'onClickEdit'");
    target.editText = finder.castView(view, R.id.search_edittext, "field 'editText'");
    // The listener captures the final target, so every click calls back into the same fragment
    // instance. DebouncingOnClickListener passes each accepted click to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.search_btn_product, "field 'mProductButton' and method 'onClickProductButton'");
    target.mProductButton = finder.castView(view, R.id.search_btn_product, "field 'mProductButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickProductButton();
        }
      });
    view = finder.findRequiredView(source, R.id.search_btn_merchant, "field 'mMerchantButton' and method 'onClickMerchantButton'");
    target.mMerchantButton = finder.castView(view, R.id.search_btn_merchant, "field 'mMerchantButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickMerchantButton();
        }
      });
    // mProductLine and mMerchantLine are declared as plain View, so no castView step is needed.
    view = finder.findRequiredView(source, R.id.recommend_tab_line_product, "field 'mProductLine'");
    target.mProductLine = view;
    view = finder.findRequiredView(source, R.id.recommend_tab_line_merchant, "field 'mMerchantLine'");
    target.mMerchantLine = view;
    view = finder.findRequiredView(source, R.id.search_result_toolbar, "field 'searchResultoolbar'");
    target.searchResultoolbar = finder.castView(view, R.id.search_result_toolbar, "field 'searchResultoolbar'");
    view = finder.findRequiredView(source, R.id.product_filter, "field 'mProductFilterView'");
    target.mProductFilterView = finder.castView(view, R.id.product_filter, "field 'mProductFilterView'");
    view = finder.findRequiredView(source, R.id.product_recyclerview, "field 'mProductRecyclerView'");
    target.mProductRecyclerView = finder.castView(view, R.id.product_recyclerview, "field 'mProductRecyclerView'");
    view = finder.findRequiredView(source, R.id.merchant_recyclerview, "field 'mMerchantRecyclerView'");
    target.mMerchantRecyclerView = finder.castView(view, R.id.merchant_recyclerview, "field 'mMerchantRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_product_recyclerview, "field 'noProductRecyclerView'");
    target.noProductRecyclerView = finder.castView(view, R.id.no_product_recyclerview, "field 'noProductRecyclerView'");
    view = finder.findRequiredView(source, R.id.no_merchant_recyclerview, "field 'noMerchantRecyclerView'");
    target.noMerchantRecyclerView = finder.castView(view, R.id.no_merchant_recyclerview, "field 'noMerchantRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_jjim_stub, "field 'mEmptyViewStub'");
    target.mEmptyViewStub = finder.castView(view, R.id.empty_jjim_stub, "field 'mEmptyViewStub'");
    // mTopButton is also a plain View, and it takes both a field binding and the onClickTop
    // handler.
    view = finder.findRequiredView(source, R.id.floating_action_button, "field 'mTopButton' and method 'onClickTop'");
    target.mTopButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickTop();
        }
      });
    // back_button has only a click binding and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onClickBack'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickBack();
        }
      });
  }

  /**
   * Nulls every field assigned in inject. Click listeners stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.mHeaderLayout = null;
    target.editText = null;
    target.mProductButton = null;
    target.mMerchantButton = null;
    target.mProductLine = null;
    target.mMerchantLine = null;
    target.searchResultoolbar = null;
    target.mProductFilterView = null;
    target.mProductRecyclerView = null;
    target.mMerchantRecyclerView = null;
    target.noProductRecyclerView = null;
    target.noMerchantRecyclerView = null;
    target.mEmptyViewStub = null;
    target.mTopButton = null;
  }
}
