/*
 * Looks up each child of an OptionView by resource id and stores it in the target's matching
 * public field. It also hooks the plus and minus buttons to the target's quantity handlers.
 * ButterKnife calls inject with a finder and a source to search; here the source is the OptionView
 * itself, through ButterKnife.inject(this) in its initView. reset nulls every field that inject
 * set, so the panel no longer holds its child views through those fields.
 */
package com.tellerel.style.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class OptionView$$ViewInjector<T extends OptionView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source. A
    // layout missing any of these ids therefore stops inject at that lookup, and the remaining
    // fields are left unset.
    view = finder.findRequiredView(source, R.id.dim, "field 'mDim'");
    target.mDim = (View) view;
    view = finder.findRequiredView(source, R.id.size_list, "field 'mSizeOption'");
    // castView converts the found view to the field's declared type (SizeOption here) and reports
    // the same description if the cast fails. Fields declared as plain View take a direct cast
    // instead.
    target.mSizeOption = finder.castView(view, R.id.size_list, "field 'mSizeOption'");
    view = finder.findRequiredView(source, R.id.color_list, "field 'mColorOption'");
    target.mColorOption = finder.castView(view, R.id.color_list, "field 'mColorOption'");
    view = finder.findRequiredView(source, R.id.color_layout, "field 'mColorLayout'");
    target.mColorLayout = (View) view;
    view = finder.findRequiredView(source, R.id.helper_color, "field 'mHelpercolor'");
    target.mHelpercolor = (View) view;
    view = finder.findRequiredView(source, R.id.helper_size, "field 'mHelperSize'");
    target.mHelperSize = (View) view;
    view = finder.findRequiredView(source, R.id.buy_numbers, "field 'mBuyNumberText'");
    target.mBuyNumberText = finder.castView(view, R.id.buy_numbers, "field 'mBuyNumberText'");
    view = finder.findRequiredView(source, R.id.left_button, "field 'mLeftButton'");
    target.mLeftButton = finder.castView(view, R.id.left_button, "field 'mLeftButton'");
    view = finder.findRequiredView(source, R.id.right_button, "field 'mRightButton'");
    target.mRightButton = finder.castView(view, R.id.right_button, "field 'mRightButton'");
    view = finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mPrice = finder.castView(view, R.id.price, "field 'mPrice'");
    // The plus button both fills a field and gets a click handler, which is why the description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.plus_btn, "field 'mPlusButton' and method 'onClickPlus'");
    target.mPlusButton = finder.castView(view, R.id.plus_btn, "field 'mPlusButton'");
    // Wrapping the handler in a debouncing listener drops taps that arrive before the previous tap
    // has been handled, so a rapid double tap does not run onClickPlus twice at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPlus();
      }
    });
    view = finder.findRequiredView(source, R.id.minus_btn, "field 'mMinusButton' and method 'onClickMinus'");
    target.mMinusButton = finder.castView(view, R.id.minus_btn, "field 'mMinusButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickMinus();
      }
    });
  }

  /**
   * Nulls the same twelve fields that inject set. The click listeners attached to the plus and
   * minus buttons stay on those views.
   */
  @Override public void reset(T target) {
    target.mDim = null;
    target.mSizeOption = null;
    target.mColorOption = null;
    target.mColorLayout = null;
    target.mHelpercolor = null;
    target.mHelperSize = null;
    target.mBuyNumberText = null;
    target.mLeftButton = null;
    target.mRightButton = null;
    target.mPrice = null;
    target.mPlusButton = null;
    target.mMinusButton = null;
  }
}
