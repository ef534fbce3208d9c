/*
 * Binds an ItemViewHolder's icon and title fields to the iv_icon and tv_title views found under
 * the given source, stopping with an error if either view is missing, and sets both fields back to
 * null on reset.
 */
package com.tellerel.style.n18.order.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

// Generated code from Butter Knife. Do not modify!
public class N18DeliveryStatusCircleAdapter$ItemViewHolder$$ViewInjector<T extends N18DeliveryStatusCircleAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
  }

  /**
   * Drops the holder's references to the bound views so they can be bound again later.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.title = null;
  }
}
