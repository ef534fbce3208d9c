/*
 * Binds the coupon box screen's views to fields of the activity and unbinds them again. inject
 * looks up each view by its resource id in the given source through ButterKnife's Finder and casts
 * it to the field's type. reset sets the same six fields back to null, so a field added to one
 * method must be added to the other.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class MyCouponBoxActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.MyCouponBoxActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is absent from the
    // source, so each of these views must exist in the layout. castView fails the same way on a
    // wrong type. banner and selectCouponDescLayout skip the cast because their fields are plain
    // View.
    target.banner = (View) finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.selectCouponDescLayout = (View) finder.findRequiredView(source, R.id.select_coupon_desc_layout, "field 'selectCouponDescLayout'");
    target.selectCouponText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.select_coupon_text, "field 'selectCouponText'"), R.id.select_coupon_text, "field 'selectCouponText'");
    target.couponAuthcodeEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.et_coupon_authcode, "field 'couponAuthcodeEdit'"), R.id.et_coupon_authcode, "field 'couponAuthcodeEdit'");
    target.btnCouponAdapt = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_coupon_adapt, "field 'btnCouponAdapt'"), R.id.btn_coupon_adapt, "field 'btnCouponAdapt'");
    target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.coupon_list, "field 'mRecyclerView'"), R.id.coupon_list, "field 'mRecyclerView'");
  }

  @Override public void reset(T target) {
    target.banner = null;
    target.selectCouponDescLayout = null;
    target.selectCouponText = null;
    target.couponAuthcodeEdit = null;
    target.btnCouponAdapt = null;
    target.mRecyclerView = null;
  }
}
