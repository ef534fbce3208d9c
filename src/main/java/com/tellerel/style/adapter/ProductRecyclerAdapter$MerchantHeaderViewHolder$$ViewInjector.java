/*
 * Connects the merchant header holder to its layout by looking up each view by id, storing it in
 * the holder's fields, and attaching debounced click listeners to two coupon views that call the
 * holder's coupon methods. reset clears the seven field references again.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class ProductRecyclerAdapter$MerchantHeaderViewHolder$$ViewInjector<T extends com.tellerel.style.adapter.ProductRecyclerAdapter.MerchantHeaderViewHolder> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous listeners below keep it in order to forward clicks.
   * findRequiredView fails with the quoted description when an id is absent, so the header layout
   * must contain every view listed here, or building the holder fails.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_logo, "field 'image'"), R.id.merchant_logo, "field 'image'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_title, "field 'title'"), R.id.merchant_title, "field 'title'");
    target.desc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_desc, "field 'desc'"), R.id.merchant_desc, "field 'desc'");
    target.callLayout = (View) finder.findRequiredView(source, R.id.call_layout, "field 'callLayout'");
    target.storeLayout = (View) finder.findRequiredView(source, R.id.store_layout, "field 'storeLayout'");
    target.bookmark = (ToggleButton) finder.castView((View) finder.findRequiredView(source, R.id.follow, "field 'bookmark'"), R.id.follow, "field 'bookmark'");
    target.bookmarkLayout = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.follow_layout, "field 'bookmarkLayout'"), R.id.follow_layout, "field 'bookmarkLayout'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.banner_coupon_body, "method 'onClickCouponBanner'");
    // DebouncingOnClickListener collapses rapid repeat taps into one, so a fast double tap does
    // not start two coupon dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onClickCouponBanner(clicked);
        }
      });
    // The view variable is reused. The first listener is already attached to its view, so
    // reassigning the variable leaves that listener in place.
    view = (View) finder.findRequiredView(source, R.id.banner_coupon_btn_down, "method 'onClickCouponDown'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clicked
        ) {
          target.onClickCouponDown(clicked);
        }
      });
  }

  /**
   * Only the seven view fields are cleared. The click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.title = null;
    target.desc = null;
    target.callLayout = null;
    target.storeLayout = null;
    target.bookmark = null;
    target.bookmarkLayout = null;
  }
}
