/*
 * Binds the foreground, background and category-button views of NestPagerFragment. Both the
 * background and the button call onClickMerchantCategory through a DebouncingOnClickListener,
 * which drops clicks that come in quick succession.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class NestPagerFragment$$ViewInjector<T extends NestPagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nest_foreground, "field 'nestForeground'");
    target.nestForeground = finder.castView(view, R.id.nest_foreground, "field 'nestForeground'");
    // The description names both the field and the method, so the error for a missing view points
    // at both.
    view = finder.findRequiredView(source, R.id.nest_background, "field 'nestBackground' and method 'onClickMerchantCategory'");
    target.nestBackground = finder.castView(view, R.id.nest_background, "field 'nestBackground'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickMerchantCategory();
        }
      });
    view = finder.findRequiredView(source, R.id.merchant_category_button, "field 'merchantCategoryButton' and method 'onClickMerchantCategory'");
    target.merchantCategoryButton = finder.castView(view, R.id.merchant_category_button, "field 'merchantCategoryButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickMerchantCategory();
        }
      });
  }

  /**
   * Nulling nestForeground here is what makes setForegroundAlpha skip its work once the view is
   * gone.
   */
  @Override public void reset(T target) {
    target.nestForeground = null;
    target.nestBackground = null;
    target.merchantCategoryButton = null;
  }
}
