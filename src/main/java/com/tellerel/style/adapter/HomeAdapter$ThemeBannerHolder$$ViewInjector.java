/*
 * Connects the banner holder to its layout. inject fills the pager, indicator and coupon-name
 * fields. It also sets debounced click listeners on the coupon body and the download button, and
 * these pass the clicked view to onClickCouponBanner and onClickCouponDown. reset clears only the
 * three fields and leaves the listeners on the views.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class HomeAdapter$ThemeBannerHolder$$ViewInjector<T extends HomeAdapter.ThemeBannerHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field name bannnerPager is used exactly as spelled. The description string names it
    // because findRequiredView reports that text when the id is not found in the source.
    view = finder.findRequiredView(source, R.id.banner_pager, "field 'bannnerPager'");
    target.bannnerPager = finder.castView(view, R.id.banner_pager, "field 'bannnerPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.banner_coupon_txv_name, "field 'txvCouponName'");
    target.txvCouponName = finder.castView(view, R.id.banner_coupon_txv_name, "field 'txvCouponName'");
    view = finder.findRequiredView(source, R.id.banner_coupon_body, "method 'onClickCouponBanner'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickCouponBanner(v);
        }
      });
    view = finder.findRequiredView(source, R.id.banner_coupon_btn_down, "method 'onClickCouponDown'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickCouponDown(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.bannnerPager = null;
    target.indicator = null;
    target.txvCouponName = null;
  }
}
