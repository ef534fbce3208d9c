/*
 * Looks up the group shipping-charge TextView by id for its holder, failing if the layout lacks it
 * or it is not a TextView, and sets it back to null on reset.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ShoppingCartAdapter$ShippingChargeViewHolder$$ViewInjector<T extends ShoppingCartAdapter.ShippingChargeViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.shippingChargeText = finder.castView((View) finder.findRequiredView(source, R.id.group_shipping_charge, "field 'shippingChargeText'"), R.id.group_shipping_charge, "field 'shippingChargeText'");
  }

  @Override public void reset(T target) {
    target.shippingChargeText = null;
  }
}
