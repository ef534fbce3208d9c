/*
 * Binds the views of N18OrderCircleStatusAdapter.ItemViewHolder: inject looks up the icon and
 * title views by id and casts them into the holder's fields, and reset clears those fields.
 */
package com.tellerel.style.n18.order.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class N18OrderCircleStatusAdapter$ItemViewHolder$$ViewInjector<T extends N18OrderCircleStatusAdapter.ItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view missing from source makes the lookup fail with an error naming the field.
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_title, "field 'title'");
  }

  /**
   * Nulling both fields drops the holder's references to the views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.title = null;
  }
}
