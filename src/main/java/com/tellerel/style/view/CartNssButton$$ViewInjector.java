/*
 * Binds the white icon, black icon and badge of CartNssButton, and wires both icons to onCartClick
 * through ButterKnife's DebouncingOnClickListener, which drops a click that follows another too
 * quickly. findRequiredView fails if any of the three ids is missing from the inflated layout.
 * reset clears the fields but leaves the click listeners on the views.
 */
package com.tellerel.style.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CartNssButton$$ViewInjector<T extends CartNssButton>
  implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The local view is reused so that the same found view gets both the field and its click
    // listener.
    view = (View)finder.findRequiredView(source, R.id.cart_btn_icon_white, "field 'iconWhite' and method 'onCartClick'");
    target.iconWhite = ((ImageView)finder.castView(view, R.id.cart_btn_icon_white, "field 'iconWhite'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onCartClick();
      }
    });
    view = (View)finder.findRequiredView(source, R.id.cart_btn_icon, "field 'iconBlack' and method 'onCartClick'");
    target.iconBlack = ((ImageView)finder.castView(view, R.id.cart_btn_icon, "field 'iconBlack'"));
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onCartClick();
      }
    });
    target.badge = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.cart_btn_badge, "field 'badge'"), R.id.cart_btn_badge, "field 'badge'"));
  }

  public void reset(T target) {
    target.iconWhite = null;
    target.iconBlack = null;
    target.badge = null;
  }
}
