/*
 * Binds cart_btn_icon and cart_btn_badge to CartButton's icon and badge when ButterKnife.inject
 * runs; findRequiredView fails if either id is absent from the inflated layout, and reset clears
 * both fields.
 */
package com.tellerel.style.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class CartButton$$ViewInjector<T extends CartButton>
  implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.icon = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.cart_btn_icon, "field 'icon'"), R.id.cart_btn_icon, "field 'icon'"));

    target.badge = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_btn_badge, "field 'badge'"), R.id.cart_btn_badge, "field 'badge'"));
  }

  public void reset(T target) {
    target.icon = null;

    target.badge = null;
  }
}
