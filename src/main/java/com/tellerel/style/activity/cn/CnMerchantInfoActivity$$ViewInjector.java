/*
 * Binds the merchant info layout's map, address, phone, opening-hours and loading views to
 * CnMerchantInfoActivity's fields. Each lookup is required and cast to the field's type. No click
 * handlers are set, and reset clears the same five fields.
 */
package com.tellerel.style.activity.cn;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class CnMerchantInfoActivity$$ViewInjector<T extends CnMerchantInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A missing id fails here with the quoted field name, so the layout must contain all five ids.
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.merchant_address, "field 'merchantAddress'");
    target.merchantAddress = finder.castView(view, R.id.merchant_address, "field 'merchantAddress'");
    view = finder.findRequiredView(source, R.id.merchant_phone, "field 'merchantPhone'");
    target.merchantPhone = finder.castView(view, R.id.merchant_phone, "field 'merchantPhone'");
    view = finder.findRequiredView(source, R.id.merchant_time, "field 'merchantTime'");
    target.merchantTime = finder.castView(view, R.id.merchant_time, "field 'merchantTime'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override public void reset(T target) {
    target.map = null;
    target.merchantAddress = null;
    target.merchantPhone = null;
    target.merchantTime = null;
    target.loading = null;
  }
}
