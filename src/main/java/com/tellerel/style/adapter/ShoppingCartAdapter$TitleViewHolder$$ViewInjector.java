/*
 * Looks up the merchant header's name and shipping-policy TextViews by id for its holder, failing
 * if either is missing, and sets both back to null on reset.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ShoppingCartAdapter$TitleViewHolder$$ViewInjector<T extends ShoppingCartAdapter.TitleViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.merchantName = finder.castView((View) finder.findRequiredView(source, R.id.merchant_name, "field 'merchantName'"), R.id.merchant_name, "field 'merchantName'");
    // shippingChargePolicy is bound here, but ShoppingCartAdapter's merchant binding only fills
    // merchantName.
    target.shippingChargePolicy = finder.castView((View) finder.findRequiredView(source, R.id.shipping_charge_policy, "field 'shippingChargePolicy'"), R.id.shipping_charge_policy, "field 'shippingChargePolicy'");
  }

  @Override public void reset(T target) {
    target.merchantName = null;
    target.shippingChargePolicy = null;
  }
}
