/*
 * Binds IntroActivity's image, title and message views and wires the start button to onStartButton
 * when ButterKnife.inject runs; reset clears the three view fields.
 */
package com.tellerel.style.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class IntroActivity$$ViewInjector<T extends IntroActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.woman_img, "field 'womanImg'");
    target.womanImg = (ImageView) finder.castView(view, R.id.woman_img, "field 'womanImg'");
    view = finder.findRequiredView(source, R.id.woman_title, "field 'womanTitle'");
    target.womanTitle = (TextView) finder.castView(view, R.id.woman_title, "field 'womanTitle'");
    view = finder.findRequiredView(source, R.id.woman_message, "field 'womanMessage'");
    target.womanMessage = (TextView) finder.castView(view, R.id.woman_message, "field 'womanMessage'");
    view = finder.findRequiredView(source, R.id.start_button, "method 'onStartButton'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStartButton();
      }
    });
  }

  /**
   * The start button keeps its click listener, and only the field references are cleared.
   */
  @Override public void reset(T target) {
    target.womanImg = null;
    target.womanTitle = null;
    target.womanMessage = null;
  }
}
