/*
 * ButterKnife injector for ThemeActivity that binds the required web view to the web field and
 * clears it in reset.
 */
package com.tellerel.style.activity.sub;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ThemeActivity$$ViewInjector<T extends ThemeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web, "field 'web'");
    target.web = finder.castView(view, R.id.web, "field 'web'");
  }

  @Override public void reset(T target) {
    target.web = null;
  }
}
