/*
 * ButterKnife injector for OutletMerchantActivity: inject binds six views from the source to the
 * activity's fields by id, and reset clears the same six fields.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class OutletMerchantActivity$$ViewInjector<T extends OutletMerchantActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when an id is absent from the
    // source, so each of these ids must exist in the layout; castView then casts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.merchant_image, "field 'merchantImage'");
    target.merchantImage = finder.castView(view, R.id.merchant_image, "field 'merchantImage'");
    view = finder.findRequiredView(source, R.id.merchant_logo, "field 'merchantLogo'");
    target.merchantLogo = finder.castView(view, R.id.merchant_logo, "field 'merchantLogo'");
    // The merchant_title view is bound to the merchantName field.
    view = finder.findRequiredView(source, R.id.merchant_title, "field 'merchantName'");
    target.merchantName = finder.castView(view, R.id.merchant_title, "field 'merchantName'");
    view = finder.findRequiredView(source, R.id.merchant_desc, "field 'merchantDesc'");
    target.merchantDesc = finder.castView(view, R.id.merchant_desc, "field 'merchantDesc'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void reset(T target) {
    // Nulling the fields drops the view references the target holds.
    target.toolbar = null;
    target.merchantImage = null;
    target.merchantLogo = null;
    target.merchantName = null;
    target.merchantDesc = null;
    target.listview = null;
  }
}
