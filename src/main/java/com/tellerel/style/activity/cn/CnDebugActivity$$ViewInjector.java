/*
 * Wires the debug screen's three views to its click handlers when the activity is injected. Each
 * view is wrapped in a DebouncingOnClickListener that forwards the click to the target: btnInfo
 * and btn_fake_product1 both go to onClick(View), and iv_up goes to onClickUp(). reset is empty,
 * so no references are cleared.
 */
package com.tellerel.style.activity.cn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CnDebugActivity$$ViewInjector<T extends CnDebugActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and its message names the bound
    // method.
    view = finder.findRequiredView(source, R.id.btnInfo, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_fake_product1, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_up, "method 'onClickUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickUp();
        }
      });
  }

  @Override public void reset(T target) {
  }
}
