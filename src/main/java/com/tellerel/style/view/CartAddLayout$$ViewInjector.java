/*
 * Binds the cart_icon view from the inflated layout to CartAddLayout.icon when ButterKnife.inject
 * runs, and reset clears that field again.
 */
package com.tellerel.style.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class CartAddLayout$$ViewInjector<T extends CartAddLayout>
  implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.icon = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.cart_icon, "field 'icon'"), R.id.cart_icon, "field 'icon'"));
  }

  public void reset(T target) {
    target.icon = null;
  }
}
