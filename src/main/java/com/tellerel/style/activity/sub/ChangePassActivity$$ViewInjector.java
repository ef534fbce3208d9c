/*
 * Binds the change-password screen's views to the activity's fields and wires up its confirm
 * button. inject looks up each view by resource id through the Finder, casts it to the field's
 * type and stores it on the target. findRequiredView throws when an id is absent from the source,
 * so every id listed here must exist in the layout. inject must run after the layout is set,
 * because the lookups search the source passed in. reset nulls the same thirteen fields that
 * inject filled.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class ChangePassActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.ChangePassActivity> implements ButterKnife.Injector<T> {
  /**
   * Each description string names the field, and the method where there is one, so a missing or
   * mistyped view reports which binding failed.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_old_pass, "field 'oldPass'");
    target.oldPass = finder.castView(view, R.id.et_old_pass, "field 'oldPass'");
    view = finder.findRequiredView(source, R.id.et_new_pass, "field 'newPass'");
    target.newPass = finder.castView(view, R.id.et_new_pass, "field 'newPass'");
    view = finder.findRequiredView(source, R.id.et_new_pass_check, "field 'newPassCheck'");
    target.newPassCheck = finder.castView(view, R.id.et_new_pass_check, "field 'newPassCheck'");
    // One lookup serves both the field and the click handler: the same view is cast into
    // btnChangePass and then given the listener.
    view = finder.findRequiredView(source, R.id.btn_change_pass_ok, "field 'btnChangePass' and method 'onClickChangePass'");
    target.btnChangePass = finder.castView(view, R.id.btn_change_pass_ok, "field 'btnChangePass'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so quick taps on the confirm
    // button do not start several password-change requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickChangePass();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_error_new_pass, "field 'vgNewPassError'");
    target.vgNewPassError = finder.castView(view, R.id.rl_error_new_pass, "field 'vgNewPassError'");
    view = finder.findRequiredView(source, R.id.iv_new_pass_logo, "field 'ivNewPassLogo'");
    target.ivNewPassLogo = finder.castView(view, R.id.iv_new_pass_logo, "field 'ivNewPassLogo'");
    view = finder.findRequiredView(source, R.id.tv_new_pass, "field 'tvNewPass'");
    target.tvNewPass = finder.castView(view, R.id.tv_new_pass, "field 'tvNewPass'");
    view = finder.findRequiredView(source, R.id.tv_title_old_pass, "field 'tvOldPassTitle'");
    target.tvOldPassTitle = finder.castView(view, R.id.tv_title_old_pass, "field 'tvOldPassTitle'");
    view = finder.findRequiredView(source, R.id.tv_title_new_pass, "field 'tvNewPassTitle'");
    target.tvNewPassTitle = finder.castView(view, R.id.tv_title_new_pass, "field 'tvNewPassTitle'");
    view = finder.findRequiredView(source, R.id.rl_error_new_pass_check, "field 'vgNewPassCheckError'");
    target.vgNewPassCheckError = finder.castView(view, R.id.rl_error_new_pass_check, "field 'vgNewPassCheckError'");
    view = finder.findRequiredView(source, R.id.iv_pass_check_logo, "field 'ivNewPassCheckLogo'");
    target.ivNewPassCheckLogo = finder.castView(view, R.id.iv_pass_check_logo, "field 'ivNewPassCheckLogo'");
    view = finder.findRequiredView(source, R.id.tv_pass_check, "field 'tvNewPassCheck'");
    target.tvNewPassCheck = finder.castView(view, R.id.tv_pass_check, "field 'tvNewPassCheck'");
  }

  /**
   * Nulls every field that inject set, so the activity keeps no references to the views of a
   * torn-down layout.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.oldPass = null;
    target.newPass = null;
    target.newPassCheck = null;
    target.btnChangePass = null;
    target.vgNewPassError = null;
    target.ivNewPassLogo = null;
    target.tvNewPass = null;
    target.tvOldPassTitle = null;
    target.tvNewPassTitle = null;
    target.vgNewPassCheckError = null;
    target.ivNewPassCheckLogo = null;
    target.tvNewPassCheck = null;
  }
}
