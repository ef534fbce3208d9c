/*
 * Binds RequestSyrupStyleActivity's views for ButterKnife: the toolbar field plus two click
 * handlers, each behind a debouncing listener. The email button calls OnClickEmail and the call
 * button calls OnClickCustomCall. All three views are looked up with findRequiredView, so a layout
 * missing any of them makes inject fail. Reset clears only the toolbar, the one bound field.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class RequestSyrupStyleActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.RequestSyrupStyleActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");

    view = finder.findRequiredView(source, R.id.btn_email, "method 'OnClickEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.OnClickEmail();
        }
      });

    view = finder.findRequiredView(source, R.id.btn_customcall, "method 'OnClickCustomCall'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.OnClickCustomCall();
        }
      });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
  }
}
