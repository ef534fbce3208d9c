/*
 * Connects MdnAuthActivity's annotated fields to views in its layout and routes two button taps to
 * its handlers, using ButterKnife's Finder to look up each view by id under source. inject fills
 * every field once, and reset sets the same eleven fields back to null so the activity stops
 * holding the views. Every lookup except the nation-code label is required, and its description
 * string names the field or method it serves.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.TimerTextView;

public class MdnAuthActivity$$ViewInjector<T extends MdnAuthActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.txvToolbar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'txvToolbar'"), R.id.toolbar_title, "field 'txvToolbar'");
    target.banner = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.mdn_auth_banner, "field 'banner'"), R.id.mdn_auth_banner, "field 'banner'");
    target.txv2ndLine = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mdn_auth_txv_2nd_line, "field 'txv2ndLine'"), R.id.mdn_auth_txv_2nd_line, "field 'txv2ndLine'");
    target.txvTimer = (TimerTextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_timer, "field 'txvTimer'"), R.id.tv_timer, "field 'txvTimer'");
    target.edtPhoneNum = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mdn_auth_edt_phone_num, "field 'edtPhoneNum'"), R.id.mdn_auth_edt_phone_num, "field 'edtPhoneNum'");
    target.edtPin = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.mdn_auth_edt_pin, "field 'edtPin'"), R.id.mdn_auth_edt_pin, "field 'edtPin'");
    // One lookup per button serves both the field assignment and the click listener, so each id is
    // resolved only once.
    View view;
    view = (View) finder.findRequiredView(source, R.id.mdn_auth_btn_request_otp, "field 'btnRequestOtp' and method 'onClickRequestOtp'");
    target.btnRequestOtp = (Button) finder.castView(view, R.id.mdn_auth_btn_request_otp, "field 'btnRequestOtp'");
    // DebouncingOnClickListener filters rapid repeated taps before forwarding to onClickRequestOtp
    // with the tapped view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickRequestOtp(
            clickedView
          );
        }
      });
    view = (View) finder.findRequiredView(source, R.id.mdn_auth_btn_complete, "field 'btnComplete' and method 'onClickComplete'");
    target.btnComplete = (Button) finder.castView(view, R.id.mdn_auth_btn_complete, "field 'btnComplete'");
    // The complete button is wired the same way, passing the tapped view on to onClickComplete.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickComplete(
            clickedView
          );
        }
      });
    target.scrollView = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.mdn_auth_scv, "field 'scrollView'"), R.id.mdn_auth_scv, "field 'scrollView'");
    // The nation-code lookup is optional and passes no description, so txvNationCode can end up
    // null; the activity checks for null before using it.
    view = (View) finder.findOptionalView(source, R.id.tv_nationcode, null);
    target.txvNationCode = (TextView) finder.castView(view, R.id.tv_nationcode, "field 'txvNationCode'");
  }

  /**
   * Clears every field that inject set, including the optional nation-code label.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.txvToolbar = null;
    target.banner = null;
    target.txv2ndLine = null;
    target.txvTimer = null;
    target.edtPhoneNum = null;
    target.edtPin = null;
    target.btnRequestOtp = null;
    target.btnComplete = null;
    target.scrollView = null;
    target.txvNationCode = null;
  }
}
