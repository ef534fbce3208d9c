/*
 * Binds the views of an NMyShoppingFragment to its fields and click handlers by resource id, and
 * nulls those fields again in reset. The coupon box label is stored as a plain View without a
 * cast. The settings icon gets only a debounced click listener and no field, which is why reset
 * clears seven fields.
 */
package com.tellerel.style.fragment.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class NMyShoppingFragment$$ViewInjector<T extends NMyShoppingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.myshopping_group, "field 'mGroup'");
    target.mGroup = finder.castView(view, R.id.myshopping_group, "field 'mGroup'");
    // The new_badge id backs the qnaBadge field, which setQnaBadgeVisible toggles.
    view = finder.findRequiredView(source, R.id.new_badge, "field 'qnaBadge'");
    target.qnaBadge = finder.castView(view, R.id.new_badge, "field 'qnaBadge'");
    view = finder.findRequiredView(source, R.id.radio_qna, "field 'radioQna'");
    target.radioQna = finder.castView(view, R.id.radio_qna, "field 'radioQna'");
    view = finder.findRequiredView(source, R.id.tv_mycoupon_badge, "field 'couponBadge'");
    target.couponBadge = finder.castView(view, R.id.tv_mycoupon_badge, "field 'couponBadge'");
    view = finder.findRequiredView(source, R.id.coupon_box_label, "field 'couponBoxLabel' and method 'onClickMyCoupon'");
    target.couponBoxLabel = view;
    // Debounced, so taps that arrive before the listener re-enables itself do not call
    // onClickMyCoupon again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickMyCoupon();
      }
    });
    view = finder.findRequiredView(source, R.id.talk_floating_btn, "field 'btnTalk'");
    target.btnTalk = finder.castView(view, R.id.talk_floating_btn, "field 'btnTalk'");
    // No field holds the settings icon, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_setting, "method 'onClickSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickSetting();
      }
    });
  }

  @Override public void reset(T target) {
    target.mViewPager = null;
    target.mGroup = null;
    target.qnaBadge = null;
    target.radioQna = null;
    target.couponBadge = null;
    target.couponBoxLabel = null;
    target.btnTalk = null;
  }
}
