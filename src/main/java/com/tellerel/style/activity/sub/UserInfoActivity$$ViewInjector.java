/*
 * Binds UserInfoActivity's views from whichever layout it inflated. The toolbar and the phone text
 * are required. The name, id and password views are optional and are left null when the current
 * layout lacks them. When present, the password and phone buttons call the activity's handlers
 * through debouncing listeners. reset nulls every field that inject can set.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class UserInfoActivity$$ViewInjector<T extends UserInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // findOptionalView gives null for a missing id, and castView passes that null on, so the field
    // stays null in layouts without this view.
    view = finder.findOptionalView(source, R.id.userinfo_txv_name, null);
    target.txvName = finder.castView(view, R.id.userinfo_txv_name, "field 'txvName'");
    view = finder.findOptionalView(source, R.id.userinfo_txv_name_fb, null);
    target.txvNameFB = finder.castView(view, R.id.userinfo_txv_name_fb, "field 'txvNameFB'");
    view = finder.findOptionalView(source, R.id.userinfo_txv_name_syrup, null);
    target.txvNameSyrup = finder.castView(view, R.id.userinfo_txv_name_syrup, "field 'txvNameSyrup'");
    view = finder.findOptionalView(source, R.id.userinfo_txv_name_weibo, null);
    target.txvNameWeibo = finder.castView(view, R.id.userinfo_txv_name_weibo, "field 'txvNameWeibo'");
    view = finder.findOptionalView(source, R.id.userinfo_txv_id, null);
    target.txvId = finder.castView(view, R.id.userinfo_txv_id, "field 'txvId'");
    view = finder.findRequiredView(source, R.id.userinfo_txv_phone, "field 'txvPhone'");
    target.txvPhone = finder.castView(view, R.id.userinfo_txv_phone, "field 'txvPhone'");
    view = finder.findOptionalView(source, R.id.userinfo_btn_pw, null);
    target.btnPw = finder.castView(view, R.id.userinfo_btn_pw, "field 'btnPw'");
    // The click listener goes on the same view just stored in btnPw, and only when the layout has
    // that view.
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View view) {
            target.onClickChangePassword();
          }
        });
    }
    // The phone button is not kept in a field; it is only wired to onClickChangePhoneNum.
    view = finder.findOptionalView(source, R.id.userinfo_btn_phone, null);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View view) {
            target.onClickChangePhoneNum();
          }
        });
    }
  }

  /**
   * There is no field for the phone button, so nothing is cleared for it here.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.txvName = null;
    target.txvNameFB = null;
    target.txvNameSyrup = null;
    target.txvNameWeibo = null;
    target.txvId = null;
    target.txvPhone = null;
    target.btnPw = null;
  }
}
