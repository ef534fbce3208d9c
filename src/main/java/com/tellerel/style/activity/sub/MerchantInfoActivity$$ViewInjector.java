/*
 * Binds MerchantInfoActivity's map and three text views into its fields, casting each to its
 * declared type, and clears them in reset. inject must run before the activity uses any of these
 * fields.
 */
package com.tellerel.style.activity.sub;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cysanix.Tmap.TMapView;
import com.tellerel.fashion.R;

public class MerchantInfoActivity$$ViewInjector<T extends MerchantInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The map field is cast to TMapView, so a layout view of another type fails at injection time
    // instead of later.
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.merchant_address, "field 'merchantAddress'");
    target.merchantAddress = finder.castView(view, R.id.merchant_address, "field 'merchantAddress'");
    view = finder.findRequiredView(source, R.id.merchant_phone, "field 'merchantPhone'");
    target.merchantPhone = finder.castView(view, R.id.merchant_phone, "field 'merchantPhone'");
    view = finder.findRequiredView(source, R.id.merchant_time, "field 'merchantTime'");
    target.merchantTime = finder.castView(view, R.id.merchant_time, "field 'merchantTime'");
  }

  /**
   * reset nulls exactly the four fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.map = null;
    target.merchantAddress = null;
    target.merchantPhone = null;
    target.merchantTime = null;
  }
}
