/*
 * Binds the views of MyStyleFragment's layout to its fields, wires the two tab click handlers, and
 * clears those fields again on reset. inject looks up each required view by id in source through
 * the ButterKnife Finder, casts it to the field's type and stores it on target. For the two tabs
 * it also attaches a DebouncingOnClickListener that forwards the click to the fragment's handler.
 * reset nulls every field that inject assigned.
 */
package com.tellerel.style.fragment.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class MyStyleFragment$$ViewInjector<T extends com.tellerel.style.fragment.main.MyStyleFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in source, and the description string names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.product_recyclerview, "field 'productRecyclerView'");
    target.productRecyclerView = finder.castView(view, R.id.product_recyclerview, "field 'productRecyclerView'");
    view = finder.findRequiredView(source, R.id.merchant_recyclerview, "field 'merchantRecyclerView'");
    target.merchantRecyclerView = finder.castView(view, R.id.merchant_recyclerview, "field 'merchantRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty_jjim_stub, "field 'emptyJjimStub'");
    target.emptyJjimStub = finder.castView(view, R.id.empty_jjim_stub, "field 'emptyJjimStub'");
    // One lookup serves both the field and the click listener, so the description names both.
    view = finder.findRequiredView(source, R.id.tab_jjim, "field 'tabJjim' and method 'OnClickTabJjim'");
    target.tabJjim = finder.castView(view, R.id.tab_jjim, "field 'tabJjim'");
    // The debouncing listener suppresses rapid repeated clicks before calling doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // castParam turns the plain View argument into the CheckedTextView the handler declares.
          // The arguments name parameter 0 of doClick and of OnClickTabJjim for the error if that
          // cast fails.
          target.OnClickTabJjim(
            finder.<android.widget.CheckedTextView>castParam(p0, "doClick", 0, "OnClickTabJjim", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tab_merchant, "field 'tabMerchant' and method 'OnClickTabMerchant'");
    target.tabMerchant = finder.castView(view, R.id.tab_merchant, "field 'tabMerchant'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClickTabMerchant(
            finder.<android.widget.CheckedTextView>castParam(p0, "doClick", 0, "OnClickTabMerchant", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.jjim_layout, "field 'jjimLayout'");
    target.jjimLayout = finder.castView(view, R.id.jjim_layout, "field 'jjimLayout'");
    view = finder.findRequiredView(source, R.id.empty_merchant_stub, "field 'emptyMerchantStub'");
    target.emptyMerchantStub = finder.castView(view, R.id.empty_merchant_stub, "field 'emptyMerchantStub'");
    view = finder.findRequiredView(source, R.id.merchant_layout, "field 'merchantLayout'");
    target.merchantLayout = finder.castView(view, R.id.merchant_layout, "field 'merchantLayout'");
  }

  /**
   * Clears the same eight fields that inject set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.productRecyclerView = null;
    target.merchantRecyclerView = null;
    target.emptyJjimStub = null;
    target.tabJjim = null;
    target.tabMerchant = null;
    target.jjimLayout = null;
    target.emptyMerchantStub = null;
    target.merchantLayout = null;
  }
}
