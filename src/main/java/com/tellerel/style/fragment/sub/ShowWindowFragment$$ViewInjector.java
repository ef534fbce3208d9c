/*
 * Binds showWindowImage to the show_window_image view on inject, failing if that view is missing.
 * reset nulls it, and ShowWindowFragment's reply handler checks for that null.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ShowWindowFragment$$ViewInjector<T extends ShowWindowFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_window_image, "field 'showWindowImage'");
    target.showWindowImage = finder.castView(view, R.id.show_window_image, "field 'showWindowImage'");
  }

  @Override public void reset(T target) {
    target.showWindowImage = null;
  }
}
