/*
 * Binds RecommendShopFragment's background image and merchant logo views from the inflated layout,
 * and sets both fields back to null on reset.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class RecommendShopFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.RecommendShopFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // Both lookups are required. A missing id, or a view that is not an ImageView, fails injection
    // with a message naming the field.
    target.recommendShopImage = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.recommendshop_image, "field 'recommendShopImage'"), R.id.recommendshop_image, "field 'recommendShopImage'");
    target.merchantLogo = (android.widget.ImageView) finder.castView((View) finder.findRequiredView(source, R.id.merchant_logo, "field 'merchantLogo'"), R.id.merchant_logo, "field 'merchantLogo'");
  }

  @Override public void reset(T target) {
    target.recommendShopImage = null;
    target.merchantLogo = null;
  }
}
