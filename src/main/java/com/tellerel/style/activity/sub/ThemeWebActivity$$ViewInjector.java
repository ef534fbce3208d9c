/*
 * Binds the WebView of a ThemeWebActivity, and findRequiredView fails if R.id.web is missing from
 * the source. reset nulls the field again.
 */
package com.tellerel.style.activity.sub;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ThemeWebActivity$$ViewInjector<T extends ThemeWebActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.web, "field 'web'");
    target.web = finder.castView(view, R.id.web, "field 'web'");
  }

  @Override public void reset(T target) {
    target.web = null;
  }
}
