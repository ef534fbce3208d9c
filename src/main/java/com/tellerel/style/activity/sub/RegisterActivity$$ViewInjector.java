/*
 * Binds the register screen's views for ButterKnife. It first runs the terms-screen binding it
 * extends, then wires the required agree button to OnClickStart through a debouncing listener.
 * Reset only calls the parent reset, because this class binds no fields of its own.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class RegisterActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.RegisterActivity> extends com.tellerel.style.activity.sub.TermsAgreeActivity$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.agree, "method 'OnClickStart'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.OnClickStart();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}
