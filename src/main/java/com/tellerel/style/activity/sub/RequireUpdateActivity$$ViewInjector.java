/*
 * Binds the four views of the update-required screen for ButterKnife: the image, title, message
 * and action button. Each is looked up with findRequiredView, so inject fails if one is missing
 * from the layout. Reset sets all four fields back to null.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class RequireUpdateActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.RequireUpdateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.woman_img, "field 'womanImg'");
    target.womanImg = finder.castView(view, R.id.woman_img, "field 'womanImg'");

    view = finder.findRequiredView(source, R.id.woman_title, "field 'womanTitle'");
    target.womanTitle = finder.castView(view, R.id.woman_title, "field 'womanTitle'");

    view = finder.findRequiredView(source, R.id.woman_message, "field 'womanMessage'");
    target.womanMessage = finder.castView(view, R.id.woman_message, "field 'womanMessage'");

    view = finder.findRequiredView(source, R.id.empty_button, "field 'emptyButton'");
    target.emptyButton = finder.castView(view, R.id.empty_button, "field 'emptyButton'");
  }

  @Override public void reset(T target) {
    target.womanImg = null;
    target.womanTitle = null;
    target.womanMessage = null;
    target.emptyButton = null;
  }
}
