/*
 * Binds one activity's layout views to its fields and connects four clickable views to its handler
 * methods. inject looks up each id in the source, casts the view to the field's type and stores
 * it. For tv_function, tv_send_email, iv_up and iv_retry it also attaches a
 * DebouncingOnClickListener that calls the matching method on the target. reset only clears the
 * ten stored field references.
 */
package com.tellerel.style.activity.cn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.TimerTextView;

public class CnSearchPassActivity$$ViewInjector<T extends com.tellerel.style.activity.cn.CnSearchPassActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes a description that is used in the error message if the id is missing.
   * findRequiredView fails instead of returning null, so once inject returns, every bound field is
   * non-null.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_mdn, "field 'etMdn'");
    target.etMdn = (EditText) finder.castView(view, R.id.et_mdn, "field 'etMdn'");
    view = finder.findRequiredView(source, R.id.et_otp, "field 'etOtp'");
    target.etOtp = (EditText) finder.castView(view, R.id.et_otp, "field 'etOtp'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'etPass'");
    target.etPass = (EditText) finder.castView(view, R.id.et_pass, "field 'etPass'");
    // tv_function is stored as a field and also gets a click listener, so one lookup serves both.
    // tv_send_email below works the same way.
    view = finder.findRequiredView(source, R.id.tv_function, "field 'tvFunction' and method 'onClickFunction'");
    target.tvFunction = (TextView) finder.castView(view, R.id.tv_function, "field 'tvFunction'");
    // The anonymous listener captures the final target parameter, so each click calls back into
    // the same activity instance that was injected.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickFunction();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_send_email, "field 'tvEmail' and method 'onClickSendEmail'");
    target.tvEmail = (TextView) finder.castView(view, R.id.tv_send_email, "field 'tvEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickSendEmail();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_pin, "field 'vgPin'");
    target.vgPin = (ViewGroup) finder.castView(view, R.id.rl_pin, "field 'vgPin'");
    view = finder.findRequiredView(source, R.id.ll_newpass, "field 'vgPass'");
    target.vgPass = (ViewGroup) finder.castView(view, R.id.ll_newpass, "field 'vgPass'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
    target.tvTimer = (TimerTextView) finder.castView(view, R.id.tv_timer, "field 'tvTimer'");
    view = finder.findRequiredView(source, R.id.tv_nationcode, "field 'tvNationCode'");
    target.tvNationCode = (TextView) finder.castView(view, R.id.tv_nationcode, "field 'tvNationCode'");
    // iv_up and iv_retry are looked up only so listeners can be attached to them. No field keeps
    // them, which is why reset does not touch them.
    view = finder.findRequiredView(source, R.id.iv_up, "method 'onClickUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickUp();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_retry, "method 'onClickRetry'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onClickRetry();
        }
      });
  }

  /**
   * Nulls only the field references. The listeners attached in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.etMdn = null;
    target.etOtp = null;
    target.etPass = null;
    target.tvFunction = null;
    target.tvEmail = null;
    target.vgPin = null;
    target.vgPass = null;
    target.tvTimer = null;
    target.tvNationCode = null;
  }
}
