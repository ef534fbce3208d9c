/*
 * Wires a terms checkbox row holder to its layout: inject finds the divider, checkbox and
 * right-hand button by id, stores them on the holder and routes clicks on the checkbox and on the
 * button to the holder's onClickCheck and onClickRightBtn, while reset drops all three view
 * references.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TermsAgreeAdapter$TermsNormalHolder$$ViewInjector<T extends TermsAgreeAdapter.TermsNormalHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.check, "field 'chk_title' and method 'onClickCheck'");
    target.chk_title = finder.castView(view, R.id.check, "field 'chk_title'");
    // The debouncing listener drops repeat clicks that arrive before the previous one has been
    // handled, so a fast double tap does not run onClickCheck twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCheck();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right_btn, "field 'iv_right_btn' and method 'onClickRightBtn'");
    target.iv_right_btn = finder.castView(view, R.id.iv_right_btn, "field 'iv_right_btn'");
    // The right button gets the same debouncing treatment before onClickRightBtn runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRightBtn();
      }
    });
  }

  @Override public void reset(T target) {
    target.divider = null;
    target.chk_title = null;
    target.iv_right_btn = null;
  }
}
