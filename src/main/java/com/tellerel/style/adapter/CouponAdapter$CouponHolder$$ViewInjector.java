/*
 * Binds the views of one coupon row to the fields of a CouponAdapter.CouponHolder. inject looks up
 * each of ten views by resource id through the ButterKnife finder, and casts the four text views
 * to their declared field type. reset sets every one of those fields back to null. Each lookup
 * carries a description string that names the target field.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class CouponAdapter$CouponHolder$$ViewInjector<T extends CouponAdapter.CouponHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The row's views are looked up from the source passed in; four results are cast to TextView,
    // and the other six are stored as plain View.
    view = finder.findRequiredView(source, R.id.button_layout, "field 'buttonLayout'");
    target.buttonLayout = view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'endDate'");
    target.endDate = finder.castView(view, R.id.end_date, "field 'endDate'");
    view = finder.findRequiredView(source, R.id.d_day, "field 'dDday'");
    target.dDday = finder.castView(view, R.id.d_day, "field 'dDday'");
    view = finder.findRequiredView(source, R.id.d_day_deadline, "field 'dDdayDeadline'");
    target.dDdayDeadline = finder.castView(view, R.id.d_day_deadline, "field 'dDdayDeadline'");
    view = finder.findRequiredView(source, R.id.download_coupon, "field 'downloadCoupon'");
    target.downloadCoupon = view;
    view = finder.findRequiredView(source, R.id.use_coupon, "field 'useCoupon'");
    target.useCoupon = view;
    view = finder.findRequiredView(source, R.id.view_info, "field 'viewInfo'");
    target.viewInfo = view;
    view = finder.findRequiredView(source, R.id.new_badge, "field 'newBadge'");
    target.newBadge = view;
    view = finder.findRequiredView(source, R.id.not_available, "field 'notAvailable'");
    target.notAvailable = view;
  }

  /**
   * Clears exactly the ten fields inject assigned, so the holder stops referencing the row's
   * views.
   */
  @Override public void reset(T target) {
    target.buttonLayout = null;
    target.name = null;
    target.endDate = null;
    target.dDday = null;
    target.dDdayDeadline = null;
    target.downloadCoupon = null;
    target.useCoupon = null;
    target.viewInfo = null;
    target.newBadge = null;
    target.notAvailable = null;
  }
}
