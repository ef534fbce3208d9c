/*
 * Binds every view of the registration row to the matching field of a RegisterHolder, and routes
 * two of those views to the holder's click handlers. RegisterHolder calls this through
 * ButterKnife.inject in its constructor, before it touches any field, and reset clears the same
 * fields. Each id is looked up with findRequiredView, so a layout that lacks one fails during
 * inject instead of leaving a null field. castView then converts the found view to the field's
 * declared type.
 */
package com.tellerel.style.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class RegisterAdapter$RegisterHolder$$ViewInjector<T extends RegisterAdapter.RegisterHolder> implements ButterKnife.Injector<T> {
  /**
   * The source is the row's item view passed by RegisterHolder, and the finder resolves each id
   * inside it. The single local view is reused for every lookup, so each field is assigned before
   * the next search overwrites it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_id, "field 'et_id'");
    target.et_id = finder.castView(view, R.id.et_id, "field 'et_id'");
    // This view is stored without a cast because the field is a plain View. Its listener calls
    // onClickCheckUniqueId. The debouncing listener drops taps that arrive while an earlier click
    // is still being dispatched, so one press runs one id check.
    view = finder.findRequiredView(source, R.id.check_uniqueid_text, "field 'check_uniqueid_text' and method 'onClickCheckUniqueId'");
    target.check_uniqueid_text = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCheckUniqueId();
        }
      });
    view = finder.findRequiredView(source, R.id.et_pass, "field 'et_pass'");
    target.et_pass = finder.castView(view, R.id.et_pass, "field 'et_pass'");
    view = finder.findRequiredView(source, R.id.et_pass_check, "field 'et_pass_check'");
    target.et_pass_check = finder.castView(view, R.id.et_pass_check, "field 'et_pass_check'");
    view = finder.findRequiredView(source, R.id.et_mdn, "field 'et_mdn'");
    target.et_mdn = finder.castView(view, R.id.et_mdn, "field 'et_mdn'");
    view = finder.findRequiredView(source, R.id.et_otp, "field 'et_otp'");
    target.et_otp = finder.castView(view, R.id.et_otp, "field 'et_otp'");
    // Same pattern for the OTP button: the field is stored without a cast, and a debounced tap
    // calls onClickRequestOtp.
    view = finder.findRequiredView(source, R.id.btn_request_otp, "field 'btn_request_otp' and method 'onClickRequestOtp'");
    target.btn_request_otp = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickRequestOtp();
        }
      });
    // The remaining lookups only fill status and error views and add no listeners. tv_timer must
    // really be a TimerTextView in the layout, or castView fails here.
    view = finder.findRequiredView(source, R.id.iv_check_pass, "field 'checkPass'");
    target.checkPass = finder.castView(view, R.id.iv_check_pass, "field 'checkPass'");
    view = finder.findRequiredView(source, R.id.iv_check_pass_dup, "field 'checkPassDup'");
    target.checkPassDup = finder.castView(view, R.id.iv_check_pass_dup, "field 'checkPassDup'");
    view = finder.findRequiredView(source, R.id.tv_timer, "field 'timer'");
    target.timer = finder.castView(view, R.id.tv_timer, "field 'timer'");
    view = finder.findRequiredView(source, R.id.rl_error_pass, "field 'errorPass'");
    target.errorPass = finder.castView(view, R.id.rl_error_pass, "field 'errorPass'");
    view = finder.findRequiredView(source, R.id.iv_notipassinfo_logo, "field 'ivPassFormatLogo'");
    target.ivPassFormatLogo = finder.castView(view, R.id.iv_notipassinfo_logo, "field 'ivPassFormatLogo'");
    view = finder.findRequiredView(source, R.id.tv_pass_format, "field 'tvPassFormat'");
    target.tvPassFormat = finder.castView(view, R.id.tv_pass_format, "field 'tvPassFormat'");
    view = finder.findRequiredView(source, R.id.rl_error_pass_dup, "field 'errorPassDup'");
    target.errorPassDup = finder.castView(view, R.id.rl_error_pass_dup, "field 'errorPassDup'");
    view = finder.findRequiredView(source, R.id.iv_notipasscheckinfo_logo, "field 'ivPassCheckLogo'");
    target.ivPassCheckLogo = finder.castView(view, R.id.iv_notipasscheckinfo_logo, "field 'ivPassCheckLogo'");
    view = finder.findRequiredView(source, R.id.tv_notipasscheckinfo_logo, "field 'tvPassCheck'");
    target.tvPassCheck = finder.castView(view, R.id.tv_notipasscheckinfo_logo, "field 'tvPassCheck'");
    view = finder.findRequiredView(source, R.id.rl_error_id, "field 'errorId'");
    target.errorId = finder.castView(view, R.id.rl_error_id, "field 'errorId'");
    view = finder.findRequiredView(source, R.id.iv_notiidinfo_logo, "field 'ivIdLogo'");
    target.ivIdLogo = finder.castView(view, R.id.iv_notiidinfo_logo, "field 'ivIdLogo'");
    view = finder.findRequiredView(source, R.id.tv_id_desc, "field 'tvIdLogo'");
    target.tvIdLogo = finder.castView(view, R.id.tv_id_desc, "field 'tvIdLogo'");
  }

  /**
   * Sets all twenty injected fields back to null. The two click listeners stay attached to their
   * views; only the holder's references are dropped.
   */
  @Override public void reset(T target) {
    target.et_name = null;
    target.et_id = null;
    target.check_uniqueid_text = null;
    target.et_pass = null;
    target.et_pass_check = null;
    target.et_mdn = null;
    target.et_otp = null;
    target.btn_request_otp = null;
    target.checkPass = null;
    target.checkPassDup = null;
    target.timer = null;
    target.errorPass = null;
    target.ivPassFormatLogo = null;
    target.tvPassFormat = null;
    target.errorPassDup = null;
    target.ivPassCheckLogo = null;
    target.tvPassCheck = null;
    target.errorId = null;
    target.ivIdLogo = null;
    target.tvIdLogo = null;
  }
}
