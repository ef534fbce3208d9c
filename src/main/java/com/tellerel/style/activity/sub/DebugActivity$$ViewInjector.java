/*
 * Binds DebugActivity's calendar view to its field and attaches debounced click listeners to four
 * views. Three buttons all call onClick with the clicked view, so that method has to tell them
 * apart by id. The up arrow calls onClickUp. reset nulls only calendarView, since the clickable
 * views are not stored in fields.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class DebugActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.DebugActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendarView, "field 'calendarView'");
    target.calendarView = finder.castView(view, R.id.calendarView, "field 'calendarView'");
    // Views that are only clicked are still looked up with findRequiredView, so each of these ids
    // must be present in the layout or inject throws.
    view = finder.findRequiredView(source, R.id.btnInfo, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // The clicked view is passed through so the shared handler can switch on its id.
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_fake_product1, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.btnClearHotdealDate, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_up, "method 'onClickUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickUp();
        }
      });
  }

  @Override public void reset(T target) {
    target.calendarView = null;
  }
}
