/*
 * Binds MemberLeaveActivity's toolbar, leave button and web view by id. Debounced taps on the
 * leave button go to onClickLeave, which takes no arguments, and the check box's checked state
 * goes to onChecked. reset clears only the three fields, because the check box is looked up for
 * its listener but never stored.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class MemberLeaveActivity$$ViewInjector<T extends MemberLeaveActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.member_leave_btn, "field 'button' and method 'onClickLeave'");
    target.button = (Button) finder.castView(view, R.id.member_leave_btn, "field 'button'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickLeave(
          );
        }
      });
    target.webView = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.member_leave_webview, "field 'webView'"), R.id.member_leave_webview, "field 'webView'");
    // The check box's listener passes just the boolean, which onChecked uses to enable or disable
    // the leave button.
    view = (View) finder.findRequiredView(source, R.id.member_leave_check, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView, 
          boolean isChecked
        ) {
          target.onChecked(
            isChecked
          );
        }
      });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.button = null;
    target.webView = null;
  }
}
