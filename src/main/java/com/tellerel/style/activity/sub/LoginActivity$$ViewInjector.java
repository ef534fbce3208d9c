/*
 * Binds the login screen's views to the fields of a LoginActivity and connects four of them to its
 * click handlers. inject looks up each view by id in source through the Finder, casts it to the
 * field's type and stores it on target. Each clickable view also gets a DebouncingOnClickListener
 * that calls the matching method on target. reset sets the same seven fields back to null.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class LoginActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout missing
    // any of these ids stops injection instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The try_login view is stored in the tv_login field, so the field name and the id differ; the
    // layout must keep the id try_login.
    view = finder.findRequiredView(source, R.id.try_login, "field 'tv_login' and method 'onClickTryLogin'");
    target.tv_login = finder.castView(view, R.id.try_login, "field 'tv_login'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap on the login button
    // reaches onClickTryLogin only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickTryLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'onClickRegister'");
    target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onClickSearch'");
    target.tv_search = finder.castView(view, R.id.tv_search, "field 'tv_search'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickSearch();
        }
      });
    view = finder.findRequiredView(source, R.id.et_id, "field 'et_id'");
    target.et_id = finder.castView(view, R.id.et_id, "field 'et_id'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'et_pass'");
    target.et_pass = finder.castView(view, R.id.et_pass, "field 'et_pass'");
    // A CheckBox toggles its checked state before click listeners run, so onClickCheckSaveUserId
    // already sees the new state.
    view = finder.findRequiredView(source, R.id.chk_saveid, "field 'chkSave' and method 'onClickCheckSaveUserId'");
    target.chkSave = finder.castView(view, R.id.chk_saveid, "field 'chkSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickCheckSaveUserId();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.tv_login = null;
    target.tv_register = null;
    target.tv_search = null;
    target.et_id = null;
    target.et_pass = null;
    target.chkSave = null;
  }
}
