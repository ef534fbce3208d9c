/*
 * Runs a phone-number sign-up: request a one-time code for a mobile number, verify it, collect
 * name, login id and password, register, then sign in. The int step records the stage.
 * onClickFunction dispatches the main button by step, server callbacks move step forward, and
 * updateStepView shows the views for that stage. otpRequested marks that a code countdown is
 * running; it blocks a second request through the main button and decides whether showOtpInput
 * starts the timer. After registration succeeds, a sticky JoinEvent is posted on the default
 * EventBus and handled in onEventMainThread, which signs in with the same id and password and
 * finishes with RESULT_OK.
 */
package com.tellerel.style.activity.cn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.event.JoinEvent;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InputValidator;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.RegisterUser;
import com.tellerel.style.model.User;
import com.tellerel.style.model.VerifyMdn;
import com.tellerel.style.n18.phone.PhoneNumberHelper;
import com.tellerel.style.view.AnimationHelper;
import com.tellerel.style.view.TimerTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnRegisterActivity extends SigninActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.tv_terms)
    TextView tvTerms;

    @InjectView(R.id.tv_function)
    TextView tvFunction;

    @InjectView(R.id.et_mdn)
    EditText etMdn;

    @InjectView(R.id.et_otp)
    EditText etOtp;

    @InjectView(R.id.rl_pin)
    ViewGroup vgPin;

    @InjectView(R.id.et_id)
    EditText etId;

    @InjectView(R.id.ll_id)
    ViewGroup vgId;

    @InjectView(R.id.ll_newpass)
    ViewGroup vgPass;

    @InjectView(R.id.ll_pass_check)
    ViewGroup vgPassCheck;

    @InjectView(R.id.tv_timer)
    TimerTextView tvTimer;

    @InjectView(R.id.tv_error_msg)
    TextView tvError;

    @InjectView(R.id.ll_mdn)
    ViewGroup vgMdn;

    @InjectView(R.id.rl_error)
    ViewGroup vgError;

    @InjectView(R.id.et_pass)
    EditText etPass;

    @InjectView(R.id.et_pass_check)
    EditText etPassCheck;

    @InjectView(R.id.ll_name)
    ViewGroup vgName;

    @InjectView(R.id.et_name)
    EditText etName;

    @InjectView(R.id.tv_nationcode)
    TextView tvNationCode;

    @InjectView(R.id.recommand_code_edit)
    EditText recommendCodeEdit;

    @InjectView(R.id.recommend_layout)
    View recommendLayout;

    @InjectView(R.id.welcome_layout)
    View welcomeLayout;

    /**
     * The values set in this class are 1 initial, 2 code request in flight, 3 request succeeded, 4
     * request failed, 5 re-sent via retry, 6 retry failed while a countdown runs, 7 verification
     * in flight, 8 verified and 9 verification failed.
     */
    private int step = 1; // start, reqesting, requested

    /**
     * This becomes true once a code request succeeds, and false again on request failure or
     * countdown timeout.
     */
    private boolean otpRequested = false;

    private final boolean disabled = false;

    /**
     * setContentView must come before inject so the ids exist. inject must come before setupViews,
     * because setupViews reads the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_register_layout);
        ButterKnife.inject(this);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Policy_signup");
        // Registration here pairs with unregister in onPause, so JoinEvent is delivered only while
        // this screen is resumed. A sticky JoinEvent posted while paused arrives here on resume.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The sticky JoinEvent is removed only when the screen is really closing. On a
     * configuration-change destroy it is kept, so the recreated instance receives it through
     * registerSticky in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            EventBus.getDefault().removeStickyEvent(JoinEvent.class);
        }
    }

    /**
     * The toolbar's home arrow behaves exactly like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The four focus listeners share tvError as a hint line: whichever field gains focus writes
     * its format rule there, and losing focus leaves the text as it was. etPass and etPassCheck
     * show the same message. updateStepView runs last, with step 1, so the screen opens on the
     * code-request layout.
     */
    protected void setupViews() {
        tvNationCode.setText(PhoneNumberHelper.getChinaCallingCode());
        etId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvError.setText(getString(R.string.register_id_format_msg));
                }
            }
        });

        etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvError.setText(getString(R.string.register_pass_format_msg));
                }
            }
        });

        etPassCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvError.setText(getString(R.string.register_pass_format_msg));
                }
            }
        });

        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvError.setText(getString(R.string.register_hint_name));
                }
            }
        });

        setToolbarTitle();
        setTermsText();
        updateStepView();
    }

    protected void setToolbarTitle() {
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.register_btn_register));
    }

    private void setTermsText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.register_terms));
        // Only the text from offset 6 to the end is underlined; the first six characters stay
        // plain.
        ssb.setSpan(new UnderlineSpan(), 6, getString(R.string.register_terms).length(), 0);
        tvTerms.setText(ssb);
    }

    /**
     * Steps 1 and 4 reset to the request layout and stop any countdown. Steps 3, 5 and 9 show code
     * entry, and step 8 shows the account form. Steps 2, 6 and 7 fall to default, so the screen
     * keeps whatever it last showed.
     */
    private void updateStepView() {
        switch (step) {
            case 1:
            case 4: // request otp failed
                tvFunction.setText(getString(R.string.register_request_pin));
                vgPin.setVisibility(View.GONE);
                vgPass.setVisibility(View.GONE);
                vgPassCheck.setVisibility(View.GONE);
                tvTimer.stop();
                break;
            case 5: // otp requested
            case 9: // otp verify failed
            case 3: // request otp success
                showOtpInput();
                break;
            case 8: // otp verify success
                showRegisterForm();
                break;
            default:
                break;
        }
    }

    /**
     * The countdown starts only when otpRequested is false. On a return here after a failed
     * verification (step 9, otpRequested still true), the running countdown keeps going instead of
     * restarting. 3 * 60 * 1000 = 180000 ms, that is three minutes.
     */
    private void showOtpInput() {
        tvFunction.setText(getString(R.string.next_step));
        vgPin.setVisibility(View.VISIBLE);
        etOtp.requestFocus();
        if (!otpRequested) {
            tvTimer.setTimer(getString(R.string.register_otp_time_format_cn), 3 * 60 * 1000, new TimerTextView.TimeoutListener() {
                @Override
                public void onTimeout() {
                    // The finally block runs even on the early return or an exception. So a
                    // timeout always clears otpRequested and goes back to step 1, and the next
                    // main-button tap requests a new code.
                    try {
                        if (isFinishing()) return;
                        etOtp.setText("");
                        tvTimer.stop();
                        Toast.makeText(CnRegisterActivity.this, getString(R.string.register_request_otp_overtime), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        otpRequested = false;
                        step = 1; // retry
                        updateStepView();
                    }
                }
            });
            tvTimer.start();
        }
    }

    private void showRegisterForm() {
        tvFunction.setText(getString(R.string.register_try));
        vgMdn.setVisibility(View.GONE);
        vgPin.setVisibility(View.GONE);
        vgName.setVisibility(View.VISIBLE);
        vgId.setVisibility(View.VISIBLE);
        vgPass.setVisibility(View.VISIBLE);
        vgPassCheck.setVisibility(View.VISIBLE);
        tvTerms.setVisibility(View.GONE);
        tvError.setVisibility(View.VISIBLE);
        vgError.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.VISIBLE);
        welcomeLayout.setVisibility(View.GONE);
        tvTimer.stop();
        etName.requestFocus();
    }

    @OnClick(R.id.iv_up)
    public void onClickUp() {
        onBackPressed();
    }

    /**
     * Unlike requestOtp, this does not check otpRequested, so a new code can be sent while a
     * countdown is running. It also does not set step 2 before the call, so main-button taps still
     * act while the request is in flight.
     */
    @OnClick(R.id.iv_retry)
    public void onClickRetry() {
        if (TextUtils.isEmpty(etMdn.getText().toString())) {
            AnimationHelper.shake(etMdn);
        } else if (!InputValidator.isValidMobileNumber(etMdn.getText().toString())) {
            showAlert(getString(R.string.invalid_phone_number));
        } else {
            ApiManager.styleService.postRequestOTP(etMdn.getText().toString(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // Stopping the timer and clearing otpRequested before updateStepView makes
                    // showOtpInput start a fresh three-minute countdown. Setting otpRequested to
                    // true afterwards makes requestOtp refuse another send.
                    step = 5;
                    tvTimer.stop();
                    otpRequested = false;
                    updateStepView();
                    otpRequested = true;
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    try {
                        showServerError(CnRegisterActivity.this, retrofitError, "", "INVALID_EXIST_MDN", getString(R.string.register_request_otp_failed), new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Step 6 sends the next main-button tap to verifyOtp, the same as the
                        // other OTP-entered steps. Without a running countdown, go back to step 4.
                        step = otpRequested ? 6 : 4; // retry
                        updateStepView();
                    }
                }
            });
        }


    }

    /**
     * During steps 2 and 7 a request is in flight, and no case matches, so taps do nothing until
     * the callback sets a new step.
     */
    @OnClick(R.id.tv_function)
    public void onClickFunction() {
        switch (step) {
            case 3: // request otp success
            case 5: // otp requested
            case 6: // request otp failed
            case 9: // otp verify failed
                verifyOtp();
                break;
            case 1:
            case 4: // request otp failed
                requestOtp();
                break;
            case 8: // otp verify success
                submitRegistration();
                break;

        }
    }

    @OnClick(R.id.tv_terms)
    public void onClickTerms() {
        Intent i = new Intent(this, com.tellerel.style.activity.sub.TermsActivity.class);
        startActivity(i);
    }

    /**
     * The checks run in order: a countdown already running gives a toast, an empty number shakes
     * the field, and an invalid number shows an alert. Example: from step 1, a valid number sets
     * step 2; success sets step 3, and updateStepView starts the 180000 ms countdown while
     * otpRequested is still false; only then does otpRequested become true.
     */
    private void requestOtp() {
        if (otpRequested) {
            Toast.makeText(CnRegisterActivity.this, getString(R.string.register_otp_already_requested), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etMdn.getText().toString())) {
            AnimationHelper.shake(etMdn);
        } else if (!InputValidator.isValidMobileNumber(etMdn.getText().toString())) {
            showAlert(getString(R.string.invalid_phone_number));
        } else {
            step = 2;
            ApiManager.styleService.postRequestOTP(etMdn.getText().toString(), new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    step = 3;
                    updateStepView();
                    otpRequested = true;
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    try {
                        showServerError(CnRegisterActivity.this, retrofitError, "", "INVALID_EXIST_MDN", getString(R.string.register_request_otp_failed), new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Clearing the flag and using step 4 returns the main button to requesting
                        // a code.
                        otpRequested = false;
                        step = 4; // retry
                        updateStepView();
                    }
                }
            });
        }
    }

    /**
     * An empty code only refocuses the field and shows an alert, and leaves step unchanged.
     * Otherwise step 7 holds off further taps until the server answers. Success (step 8) opens the
     * account form. Failure (step 9) returns to code entry without restarting the countdown.
     */
    private void verifyOtp() {
        final String otp = etOtp.getText().toString();
        if (TextUtils.isEmpty(otp)) {
            etOtp.requestFocus();
            showAlert(getString(R.string.register_otp_empty));
        } else {
            step = 7;
            VerifyMdn body = new VerifyMdn(etMdn.getText().toString(), otp);
            ApiManager.styleService.postVerifyOtp(body, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    step = 8;
                    updateStepView();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    step = 9;
                    try {
                        showRetrofitError(CnRegisterActivity.this, retrofitError, "", getString(R.string.register_otp_invalid));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    updateStepView();
                }
            });
        }
    }

    /**
     * The first failing check wins, in the order name, id, empty password, password format, then
     * mismatch with the confirmation. For example, a name with an empty id shows register_hint_id,
     * and etId is shaken and focused.
     */
    private void submitRegistration() {
        String errMsg = null;
        View visual = null;

        final String name = etName.getText().toString();
        final String id = etId.getText().toString();
        final String pass = etPass.getText().toString();
        final String passCheck = etPassCheck.getText().toString();

        if (TextUtils.isEmpty(name)) {
            errMsg = getString(R.string.register_hint_name);
            visual = etName;
        } else if (TextUtils.isEmpty(id)) {
            errMsg = getString(R.string.register_hint_id);
            visual = etId;
        } else if (TextUtils.isEmpty(pass)) {
            errMsg = getString(R.string.register_hint_pass);
            visual = etPass;
        } else if (!InputValidator.isValidPassword(pass)) {
            errMsg = getString(R.string.psssword_format_info);
            visual = etPass;
        } else if (!TextUtils.isEmpty(pass) && !pass.equals(passCheck)) {
            errMsg = getString(R.string.register_pass_not_equal);
            visual = etPassCheck;
        }

        if (visual != null) {
            AnimationHelper.shake(visual);
            visual.requestFocus();
        }

        if (errMsg != null) {
            showAlert(errMsg);
        } else {
            ArrayList<Integer> terms = new ArrayList<Integer>();
            terms.add(1);
            // An empty recommendation box is sent as null rather than as an empty string.
            String recommendCode = null;
            if (!TextUtils.isEmpty(recommendCodeEdit.getText().toString())) {
                recommendCode = recommendCodeEdit.getText().toString();
            }
            // etOtp and etMdn still hold the verified code and number, because showRegisterForm
            // only hides their containers.
            final RegisterUser registerUser =
                    new RegisterUser(
                            new RegisterUser.IdUser(
                                    name,
                                    id,
                                    pass,
                                    etOtp.getText().toString(),
                                    etMdn.getText().toString(), recommendCode
                            ), terms, "LOGIN_ID"
                    );

            // A true result means checkRecommendCode has taken over and will post the registration
            // itself once the code is accepted. False means there is no code, so registration is
            // posted here.
            if (!checkRecommendCode(registerUser, id, pass)) {
                postRegistration(registerUser, id, pass);
            }
        }
    }

    /**
     * Returns true as soon as the asynchronous check has started. If the check fails, no
     * registration is posted and the user stays on the form, seeing the server's message or a
     * network toast when there is none.
     */
    protected boolean checkRecommendCode(final RegisterUser user, final String id, final String pass) {
        final String recommendCode = recommendCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(recommendCode)) {
            showLoading();
            ApiManager.styleService.verifyRecommendCode(recommendCode, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    hideLoading();
                    postRegistration(user, id, pass);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    String msg = ApiManager.readErrorMessage(retrofitError);
                    if (!TextUtils.isEmpty(msg)) {
                        showAlert(msg);
                    } else {
                        Toast.makeText(CnRegisterActivity.this, R.string.error_connect_network, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * showLoading is paired with hideLoading in both callbacks. The analytics event is recorded
     * once the call has been started, whatever its outcome.
     */
    private void postRegistration(final RegisterUser user, final String id, final String pass) {
        try {
            showLoading();
            ApiManager.styleService.postRegister(user, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    hideLoading();
                    // Posted sticky to the default bus. onEventMainThread receives it now if this
                    // screen is resumed, otherwise when it resumes.
                    EventBus.getDefault().postSticky(new JoinEvent(id, pass, false));
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    try {
                        showRetrofitError(CnRegisterActivity.this, retrofitError, "", getString(R.string.register_failed));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AnalyticsTracker.trackEvent(CnRegisterActivity.this, "\uc57d\uad00 \ubc0f \uac00\uc785\uc815\ubcf4\uc785\ub825", "\uac00\uc785\uc644\ub8cc \ubc84\ud2bc");
    }

    /**
     * EventBus calls this on the main thread for each JoinEvent delivered while the screen is
     * registered. The sticky event is removed first, so a later onResume does not deliver it again
     * and start a second sign-in.
     */
    public void onEventMainThread(JoinEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(CnRegisterActivity.this, "Join member_cn_id", null);
        signIn(event.id, event.password);
    }

    /**
     * The credentials are sent as a JSON string built by Gson. On success the session is stored,
     * RESULT_OK is set and the screen finishes; handlePostLogin still receives this activity,
     * since finish only schedules closing. On failure an error is shown, and because the JoinEvent
     * is already gone, no automatic retry follows.
     */
    private void signIn(String id, String pass) {
        Gson gson = new Gson();
        String json = gson.toJson(new IdLoginParam(id, pass));
        ApiManager.styleService.postSigninId(json, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                SessionManager.onLoginSuccess(getApplicationContext(), user, "terms_of_use_id", response);
                setResult(RESULT_OK);
                finish();

                StyleUiHelper.handlePostLogin(CnRegisterActivity.this, user);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try {
                    showRetrofitError(CnRegisterActivity.this, retrofitError, "", getString(R.string.register_failed));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
