/*
 * Binds the login popup's six views to LoginDialogActivity fields and sends a click on each view
 * to its own handler. inject finds each view by id in source and stores it on target, casting
 * every view except screen to the field's type. Each view also gets a DebouncingOnClickListener
 * that calls the matching method on target. reset clears the six fields but leaves the listeners
 * in place.
 */
package com.tellerel.style.activity.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class LoginDialogActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.LoginDialogActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // screen is stored without castView because its field is declared as a plain View, so no cast
    // check is needed.
    view = finder.findRequiredView(source, R.id.screen, "field 'screen' and method 'onClickScreen'");
    target.screen = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickScreen();
        }
      });
    // The listener makes the content root clickable, so it takes taps on the popup body itself,
    // and they do not pass to the views beneath it.
    view = finder.findRequiredView(source, R.id.ll_content_root, "field 'vgRoot' and method 'onClickContentRoot'");
    target.vgRoot = finder.castView(view, R.id.ll_content_root, "field 'vgRoot'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickContentRoot();
        }
      });
    // As with every lookup here, a missing id makes findRequiredView fail and injection stop.
    view = finder.findRequiredView(source, R.id.login_with_syrup, "field 'loginWithSyrup' and method 'onClickSyrupLogin'");
    target.loginWithSyrup = finder.castView(view, R.id.login_with_syrup, "field 'loginWithSyrup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickSyrupLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.login_with_fb, "field 'loginWithFb' and method 'onClickFbLogin'");
    target.loginWithFb = finder.castView(view, R.id.login_with_fb, "field 'loginWithFb'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickFbLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.register, "field 'vgRegister' and method 'onClickRegister'");
    target.vgRegister = finder.castView(view, R.id.register, "field 'vgRegister'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickRegister();
        }
      });
    view = finder.findRequiredView(source, R.id.login_id, "field 'vgLoginId' and method 'onClickLoginId'");
    target.vgLoginId = finder.castView(view, R.id.login_id, "field 'vgLoginId'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickLoginId();
        }
      });
  }

  /**
   * Clears the same six fields that inject set; the views keep their listeners.
   */
  @Override public void reset(T target) {
    target.screen = null;
    target.vgRoot = null;
    target.loginWithSyrup = null;
    target.loginWithFb = null;
    target.vgRegister = null;
    target.vgLoginId = null;
  }
}
