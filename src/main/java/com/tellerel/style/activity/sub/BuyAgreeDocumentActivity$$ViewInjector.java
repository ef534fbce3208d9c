/*
 * Binds the activity's toolbar and two web views to its fields by view id. findRequiredView fails
 * with the quoted field text when an id is absent from the layout, and castView types the view for
 * its field.
 */
package com.tellerel.style.activity.sub;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class BuyAgreeDocumentActivity$$ViewInjector<T extends BuyAgreeDocumentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.offer_merchant_webview = finder.castView(finder.findRequiredView(source, R.id.offer_merchant_webview, "field 'offer_merchant_webview'"), R.id.offer_merchant_webview, "field 'offer_merchant_webview'");
    target.collect_use_private_webview = finder.castView(finder.findRequiredView(source, R.id.collect_use_private_webview, "field 'collect_use_private_webview'"), R.id.collect_use_private_webview, "field 'collect_use_private_webview'");
  }

  /**
   * Clears exactly the three fields that inject set, so the target stops referring to the old
   * views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.offer_merchant_webview = null;
    target.collect_use_private_webview = null;
  }
}
