/*
 * Lets a user set a new password by proving ownership of a mobile number with a one-time code. The
 * tv_function button has two jobs, chosen by the shared step field. In steps 1 and 4 it requests a
 * code. After a successful request the screen switches to step 3, shows the code and password
 * fields, starts a three-minute countdown, and the button then submits number, code and new
 * password. A successful change posts IntWrapper(255) on EventBus. This activity receives that
 * event itself while resumed and either signs in or logs out to the launcher. otpRequested blocks
 * repeat code requests through the button; the retry view requests a fresh code directly.
 */
package com.tellerel.style.activity.cn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.event.IntWrapper;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InputValidator;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.User;
import com.tellerel.style.account.session.CsMailHelper;
import com.tellerel.style.n18.phone.PhoneNumberHelper;
import com.tellerel.style.view.AnimationHelper;
import com.tellerel.style.view.TimerTextView;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnSearchPassActivity extends SigninActivity {

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.et_mdn)
	EditText etMdn;

	@InjectView(R.id.et_otp)
	EditText etOtp;

	@InjectView(R.id.et_pass)
	EditText etPass;

	@InjectView(R.id.tv_function)
	TextView tvFunction;

	@InjectView(R.id.tv_send_email)
	TextView tvEmail;

	@InjectView(R.id.rl_pin)
	ViewGroup vgPin;

	@InjectView(R.id.ll_newpass)
	ViewGroup vgPass;

	@InjectView(R.id.tv_timer)
	TimerTextView tvTimer;

	@InjectView(R.id.tv_nationcode)
	TextView tvNationCode;

	/**
	 * Selects what tv_function does and what updateStepView shows. Steps 1 and 4 request a code.
	 * Steps 3 and 5 show the form. Steps 6 and 256 follow failures and still submit the password.
	 * Step 255 follows a successful change.
	 */
	private int step = 1;

	/**
	 * Set before a code request is sent, so a second tap while the call is pending only shows a
	 * toast. It is cleared on failure and when the countdown runs out.
	 */
	private boolean otpRequested = false;

	/**
	 * When a password-change event arrives, this decides between signing in with the new password
	 * and returning to the launcher.
	 */
	private boolean autoLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn_activity_search_pass);
		// Must run after setContentView, so the views exist, and before setupNationCode, which
		// reads the injected fields.
		ButterKnife.inject(this);

		readIntentExtras();
		setupNationCode();
		setupToolbarTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(this, "Find_IDpw");
		// Registered only while resumed, so the event posted after a successful change reaches
		// this activity only if it is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void readIntentExtras() {
		try {
			autoLogin = getIntent().getBooleanExtra("arg_auto_login", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupNationCode() {
		tvNationCode.setText(PhoneNumberHelper.getChinaCallingCode());
		setupEmailLink();
		// With step still 1, this hides the code and password groups and labels the button for a
		// PIN request.
		updateStepView();
	}

	protected void setupToolbarTitle() {
		TextView tvTitle = ((TextView)toolbar.findViewById(R.id.tv_title));
		tvTitle.setText(getString(R.string.search_activity_titlel));
	}

	private void setupEmailLink() {
		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.search_pw_china_question));
		// Colors and underlines the question from character 3 to its end. The string must be at
		// least 3 characters long, or setSpan throws.
		sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), 3,
				getString(R.string.search_pw_china_question).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new UnderlineSpan(), 3,
				getString(R.string.search_pw_china_question).length(), 0); // underline
		tvEmail.setText(sb);
	}

	private void updateStepView() {
		switch (step) {
		case 1:
		case 4:
			tvFunction.setText(getString(R.string.register_request_pin));
			vgPin.setVisibility(View.GONE);
			vgPass.setVisibility(View.GONE);
			// Step 4 is reached after a failed request, so this stops any countdown still running
			// from an earlier code.
			tvTimer.stop();
			break;

		case 3:
		case 5:
			showOtpStep();
			break;
		}
	}

	private void showOtpStep() {
		tvFunction.setText(getString(R.string.change_pass_btn));
		vgPin.setVisibility(View.VISIBLE);
		vgPass.setVisibility(View.VISIBLE);

		etOtp.requestFocus();

		// Counts down 180000 ms, which is three minutes. On timeout the code field is cleared and
		// otpRequested reset, but step is left unchanged. The button therefore still submits, and
		// a new code must come from the retry view.
		tvTimer.setTimer(getString(R.string.register_otp_time_format_cn), 180000, new TimerTextView.TimeoutListener() {
			@Override
			public void onTimeout() {
				try {
					otpRequested = false;
					// The timeout may fire after the screen has begun closing; in that case the
					// views are left alone.
					if (!isFinishing()) {
						etOtp.setText("");
						tvTimer.stop();
						Toast.makeText(CnSearchPassActivity.this, getString(R.string.register_request_otp_overtime),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		tvTimer.start();

	}
	@OnClick(R.id.iv_up)
	public void onClickUp() {
		onBackPressed();
	}

	@OnClick(R.id.iv_retry)
	public void onClickRetry() {
		// Unlike requestOtp, this path neither checks nor sets otpRequested before sending, so
		// every valid tap sends a request.
		String phoneNumber = etMdn.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			AnimationHelper.shake(etMdn);
		} else if (!InputValidator.isValidMobileNumber(etMdn.getText().toString())) {
			showAlert(getString(R.string.invalid_phone_number));
		} else {
			ApiManager.styleService.postRequestOTPForSearchPw(etMdn.getText().toString(),
					new Callback<Response>() {
						@Override
						public void success(Response response, Response response2) {
							// Step 5 shows the same form as step 3. The running countdown is
							// stopped before showOtpStep sets and starts a new one.
							step = 5;
							tvTimer.stop();
							otpRequested = false;
							updateStepView();
							otpRequested = true;
						}

						@Override
						public void failure(RetrofitError error) {
							try {
								// The Runnable, passed together with the code
								// INVALID_NOT_EXIST_MDN, opens CnRegisterActivity and closes this
								// screen.
								showServerError(CnSearchPassActivity.this, error, "", "INVALID_NOT_EXIST_MDN", getString(R.string.register_request_otp_failed), new Runnable() {
									@Override
									public void run() {
										try {
											Intent intent = new Intent(CnSearchPassActivity.this, CnRegisterActivity.class);
											startActivity(intent);
											finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Runs even if showing the error throws. updateStepView is not
								// called here, so the views stay as they were, and step 6 keeps
								// the button submitting the password.
								otpRequested = false;
								step = 6;
							}

						}
					});
		}

	}

	@OnClick(R.id.tv_function)
	public void onClickFunction() {
		// Any other step, such as 255 after a successful change, makes a tap do nothing.
		switch (step) {
			case 1:
			case 4:
				requestOtp();
				break;
			case 3:
			case 5:
			case 6:
			case 256:
				submitNewPassword();
				break;
		}
	}

	@OnClick(R.id.tv_send_email)
	public void onClickSendEmail() {
		final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", CsMailHelper.getCsMailId(CnSearchPassActivity.this), null));
		try {
			startActivity(email);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks in a fixed order: code present, password present, password format. Only the first
	 * failure is reported, and focus moves to that field. Returns true only when msg stays null.
	 */
	private boolean validatePasswordForm() {
		String msg = null;
		if (TextUtils.isEmpty(etOtp.getText().toString())) {
			msg = getString(R.string.register_otp_empty);
			etOtp.requestFocus();
		} else if (TextUtils.isEmpty(etPass.getText().toString())) {
			msg = getString(R.string.login_pass_hint);
			etPass.requestFocus();
		} else if (!InputValidator.isValidPassword(etPass.getText().toString())) {
			msg = getString(R.string.psssword_format_info);
			etPass.requestFocus();
		}

		if (!TextUtils.isEmpty(msg)) {
			showAlert(msg);
			return false;
		}

		return true;
	}

	private void requestOtp() {
		if (otpRequested) {
			Toast.makeText(CnSearchPassActivity.this, getString(R.string.register_otp_already_requested), Toast.LENGTH_SHORT)
					.show();
		} else {
			String phoneNumber = etMdn.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				AnimationHelper.shake(etMdn);
			} else if (!InputValidator.isValidMobileNumber(etMdn.getText().toString())) {
				showAlert(getString(R.string.invalid_phone_number));
			} else {
				// Set before the asynchronous call, so a repeat tap while it is pending is refused
				// by the check above.
				otpRequested = true;
				ApiManager.styleService.postRequestOTPForSearchPw(etMdn.getText().toString(),
						new Callback<Response>() {
							@Override
							public void success(Response response, Response response2) {
								step = 3;
								updateStepView();
								otpRequested = true;
							}

							@Override
							public void failure(RetrofitError error) {
								try {
									showServerError(CnSearchPassActivity.this, error, "", "INVALID_NOT_EXIST_MDN", getString(R.string.register_request_otp_failed), new Runnable() {
										@Override
										public void run() {
											try {
												Intent intent = new Intent(CnSearchPassActivity.this, CnRegisterActivity.class);
												startActivity(intent);
												finish();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									otpRequested = false;
									// Step 4 returns to the request view with the same button
									// label, so the user can try again. Because this is in
									// finally, it happens even if showing the error throws.
									step = 4;
									updateStepView();
								}

							}
						});
			}
		}
	}
	private void submitNewPassword() {
		if (validatePasswordForm()) {
			String mdn = etMdn.getText().toString();
			String otp = etOtp.getText().toString();
			String newPassword = etPass.getText().toString();
			ApiManager.styleService.changePassword(mdn, otp, newPassword,
					new Callback<User>() {
						@Override
						public void success(User user,
								Response response) {
							// Step 255 makes taps on tv_function do nothing while the event is
							// handled.
							step = 255;
							// Delivered to this activity's own onEventMainThread, which depends on
							// the registration made in onResume.
							EventBus.getDefault().post(new IntWrapper(255));
						}

						@Override
						public void failure(RetrofitError error) {
							try {
								// Step 256 keeps the form in place and lets the user submit again.
								step = 256;
								showRetrofitError(CnSearchPassActivity.this, error, "", getString(R.string.changepass_failed));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Value 255 comes from submitNewPassword. 65535 and 65536 are not posted in this class; by the
	 * comments below, they report the sign-in outcome.
	 */
	public void onEventMainThread(IntWrapper event) {
		switch (event.value) {
			// sign-in succeeded
			case 65535:
				Toast.makeText(CnSearchPassActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;

			// sign-in failed
			case 65536:
				// Step 256 keeps tv_function submitting the password form.
				step = 256;
				break;

			// password changed
			case 255:
				if (autoLogin) {
					// Uses the number and the new password that are still in the fields.
					signIn(CnSearchPassActivity.this,
							etMdn.getText().toString(),
							etPass.getText().toString(),
							getString(R.string.changepass_failed));
				} else {
					goToLauncher();
				}
				break;
		}
	}

	public void goToLauncher() {
		showLoading();
		// Only a successful result logs out and opens LauncherActivity. On failure the loading
		// view is hidden and this screen stays open.
		PushRegistrar.getInstance().deleteEndpoint(CnSearchPassActivity.this,
				new PushRegistrar.TagCallback() {

					@Override
					public void onResult(boolean isSuccess) {
						try {
							hideLoading();
							if (isSuccess) {
								SessionManager.logout(getApplicationContext());
								Toast.makeText(getApplicationContext(),
										getString(R.string.changepass_success),
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
								// If LauncherActivity is already in the task, the activities above
								// it are finished, so the user does not return to this screen.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
