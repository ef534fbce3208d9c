/*
 * Binds PayCompleteActivity's top_button view into its topButton field and sends its clicks to
 * onClickTop through a DebouncingOnClickListener, which drops repeat clicks that arrive back to
 * back; reset clears the field.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class PayCompleteActivity$$ViewInjector<T extends PayCompleteActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks R.id.top_button. The text names the field and
    // method for that error.
    view = finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
    target.topButton = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickTop();
        }
      });
  }

  @Override public void reset(T target) {
    target.topButton = null;
  }
}
