/*
 * Binds the views of CnLoginDialogActivity's login dialog layout to the activity's fields and
 * click handlers. inject looks up each id with findRequiredView and casts it when it fills a typed
 * field. It wraps every handler in a DebouncingOnClickListener, so taps that arrive in quick
 * succession are ignored. reset later clears the six fields.
 */
package com.tellerel.style.activity.cn;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CnLoginDialogActivity$$ViewInjector<T extends CnLoginDialogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every id used
    // here must exist in the layout given as source.
    view = finder.findRequiredView(source, R.id.root, "field 'vgRoot'");
    target.vgRoot = finder.castView(view, R.id.root, "field 'vgRoot'");
    // screen is stored as a plain View, so it needs no cast, and the same view also receives the
    // click listener.
    view = finder.findRequiredView(source, R.id.screen, "field 'screen' and method 'onClickScreen'");
    target.screen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickScreen();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_content_root, "field 'vgContentRoot' and method 'onClickContentRoot'");
    target.vgContentRoot = finder.castView(view, R.id.ll_content_root, "field 'vgContentRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickContentRoot();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_search_pw, "field 'tvSearchPw' and method 'onClickSearchPw'");
    target.tvSearchPw = finder.castView(view, R.id.tv_search_pw, "field 'tvSearchPw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSearchPw();
      }
    });
    view = finder.findRequiredView(source, R.id.et_id, "field 'etIdMdn'");
    target.etIdMdn = finder.castView(view, R.id.et_id, "field 'etIdMdn'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'etPass'");
    target.etPass = finder.castView(view, R.id.et_pass, "field 'etPass'");
    // The login, register and Weibo views are bound only to methods, so they get no field and have
    // nothing to clear in reset.
    view = finder.findRequiredView(source, R.id.tv_login, "method 'onClickLoginId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickLoginId();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_register, "method 'onClickRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_weibo, "method 'onClickWeibo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickWeibo();
      }
    });
  }

  /**
   * Only the fields are nulled here; the shown code does not detach the click listeners from the
   * views.
   */
  @Override public void reset(T target) {
    target.vgRoot = null;
    target.screen = null;
    target.vgContentRoot = null;
    target.tvSearchPw = null;
    target.etIdMdn = null;
    target.etPass = null;
  }
}
