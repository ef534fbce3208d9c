/*
 * Connects a view holder's widget fields to views found by id under a root, and clears them again.
 * inject looks up twelve ids in a fixed order through the ButterKnife Finder, casting each view to
 * its field's type where that type is narrower than View. reset sets the same twelve fields to
 * null. The type bound is HomeProductAdapter.ProductlistNViewHolder, so that class or any subclass
 * can be the target.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

/**
 * Binds each field of ProductGridAdapter's view holder, HomeProductAdapter.ProductlistNViewHolder,
 * to the view with the matching id inside source. findRequiredView throws if an id is missing from
 * the layout, so item_product_grid must contain all twelve ids.
 */
public class ProductGridAdapter$ViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.HomeProductAdapter.ProductlistNViewHolder> implements ButterKnife.Injector<T> {
  /**
   * The local view is reused for each lookup. Each description string goes into the error message,
   * so a missing id or a failed cast names the field that caused it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.product_image, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.product_image, "field 'productImage'");
    // soldOut, ddayLayout and merchantLayout skip castView because these fields take a plain View.
    view = finder.findRequiredView(source, R.id.soldout_layout, "field 'soldOut'");
    target.soldOut = view;
    view = finder.findRequiredView(source, R.id.dday_layout, "field 'ddayLayout'");
    target.ddayLayout = view;
    view = finder.findRequiredView(source, R.id.bookmark_checkbox, "field 'bookmark'");
    target.bookmark = finder.castView(view, R.id.bookmark_checkbox, "field 'bookmark'");
    view = finder.findRequiredView(source, R.id.product_name, "field 'productName'");
    target.productName = finder.castView(view, R.id.product_name, "field 'productName'");
    view = finder.findRequiredView(source, R.id.product_discount_percent, "field 'discountPercent'");
    target.discountPercent = finder.castView(view, R.id.product_discount_percent, "field 'discountPercent'");
    view = finder.findRequiredView(source, R.id.product_price_unit, "field 'priceUnit'");
    target.priceUnit = finder.castView(view, R.id.product_price_unit, "field 'priceUnit'");
    view = finder.findRequiredView(source, R.id.product_price, "field 'productPrice'");
    target.productPrice = finder.castView(view, R.id.product_price, "field 'productPrice'");
    view = finder.findRequiredView(source, R.id.product_merchant_layout, "field 'merchantLayout'");
    target.merchantLayout = view;
    view = finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'");
    target.merchantImage = finder.castView(view, R.id.merchant_image, "field 'merchantImage'");
    view = finder.findRequiredView(source, R.id.merchant_name, "field 'merchantName'");
    target.merchantName = finder.castView(view, R.id.merchant_name, "field 'merchantName'");
  }

  /**
   * Clears exactly the fields inject assigns, which drops the holder's references to those views.
   * Reading any of them afterwards gives null until inject runs again.
   */
  @Override public void reset(T target) {
    target.imageLayout = null;
    target.productImage = null;
    target.soldOut = null;
    target.ddayLayout = null;
    target.bookmark = null;
    target.productName = null;
    target.discountPercent = null;
    target.priceUnit = null;
    target.productPrice = null;
    target.merchantLayout = null;
    target.merchantImage = null;
    target.merchantName = null;
  }
}
