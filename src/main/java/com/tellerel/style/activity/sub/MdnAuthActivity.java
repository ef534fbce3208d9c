/*
 * Runs phone-number verification in two requests: the user enters a number and asks for a one-time
 * PIN, then enters the PIN, which is verified before the account's number is changed. authType
 * comes from the launching intent and picks the toolbar title, whether the banner shows, and where
 * the user goes after success. resetInputs defines the starting state and is reused after timeouts
 * and failures. Text watchers enable each button only when its field has the expected length, and
 * the Retrofit callbacks re-enable or clear fields as each step finishes.
 */
package com.tellerel.style.activity.sub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InvitationShare;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.ChangeUserMdn;
import com.tellerel.style.model.User;
import com.tellerel.style.model.VerifyMdn;
import com.tellerel.style.n18.phone.PhoneNumberHelper;
import com.tellerel.style.view.TimerTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MdnAuthActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_title)
    TextView txvToolbar;
    @InjectView(R.id.mdn_auth_banner)
    LinearLayout banner;
    @InjectView(R.id.mdn_auth_txv_2nd_line)
    TextView txv2ndLine;
    @InjectView(R.id.tv_timer)
    TimerTextView txvTimer;
    @InjectView(R.id.mdn_auth_edt_phone_num)
    EditText edtPhoneNum;
    @InjectView(R.id.mdn_auth_edt_pin)
    EditText edtPin;
    @InjectView(R.id.mdn_auth_btn_request_otp)
    Button btnRequestOtp;
    @InjectView(R.id.mdn_auth_btn_complete)
    Button btnComplete;
    @InjectView(R.id.mdn_auth_scv)
    ScrollView scrollView;
    /**
     * Marked optional because the layout may lack tv_nationcode, and setupListeners checks this
     * field for null.
     */
    @Optional
    @InjectView(R.id.tv_nationcode)
    TextView txvNationCode;

    // 0: new, 1: modify, 2: already registered, 3: with invitation
    private int authType;


    /***********************************************************
    Overrides
     ***********************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdn_auth);

        ButterKnife.inject(this);

        // A missing intent or extras bundle falls back to type 0, and so does an absent "type" key
        // through getInt's default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            authType = getIntent().getExtras().getInt("type", 0);
        } else {
            authType = 0;
        }

        // Both setup methods read authType, so it must be assigned before they run.
        setupToolbar();
        setupListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "MDN Auth");
    }


    /***********************************************************
    All Callbacks
     ***********************************************************/
    @OnClick(R.id.mdn_auth_btn_request_otp)
    void onClickRequestOtp(View v) {
        // Locks the number field and the request button while the request is in flight; only
        // resetInputs, on timeout or failure, unlocks them again.
        edtPhoneNum.setEnabled(false);
        btnRequestOtp.setEnabled(false);
        // Dashes are stripped before sending, e.g. "123-4567-8901" is sent as "12345678901".
        ApiManager.styleService.postRequestOTP(edtPhoneNum.getText().toString().replace("-", ""), "MDN_UPDATE", new Callback<Response>() {

            @Override
            public void success(final Response response, Response response2) {
                // On success the PIN field opens and a countdown starts, while the number field
                // stays locked so the PIN is later checked against the same number.
                edtPin.setEnabled(true);
                edtPin.requestFocus();
                txvTimer.setVisibility(View.VISIBLE);
                txvTimer.setTimer(getString(R.string.register_otp_time_format), 180000L, new TimerTextView.TimeoutListener() {
                    @Override
                    public void onTimeout() {
                        try {
                            // The timer can fire after the activity has begun finishing, and this
                            // check keeps the alert off a closing screen. The catch keeps an
                            // exception from escaping the timer callback.
                            if (!isFinishing()) {
                                txvTimer.stop();
                                txvTimer.setText(getString(R.string.register_request_otp_overtime));
                                showAlert(getString(R.string.register_request_otp_overtime));
                                // Clears both fields, so the user must request a new PIN from the
                                // start.
                                resetInputs();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                txvTimer.start();

            }

            @Override
            public void failure(RetrofitError error) {

                // The finally block still shows the error and resets the inputs even if stopping
                // or hiding the timer throws.
                try {
                    txvTimer.stop();
                    txvTimer.setVisibility(View.INVISIBLE);
                } catch (Exception de) {
                    de.printStackTrace();
                } finally {
                    showAlert(ApiManager.readErrorMessage(error));
                    resetInputs();
                }
            }
        });
    }


    @OnClick(R.id.mdn_auth_btn_complete)
    void onClickComplete(View v) {
        // Locks PIN entry and the complete button while verification runs.
        edtPin.setEnabled(false);
        btnComplete.setEnabled(false);

        // Captured as finals so the nested callbacks send the same number to both requests.
        final String phoneNumber = edtPhoneNum.getText().toString().replace("-", "");
        final String pin = edtPin.getText().toString();

        ApiManager.styleService.postVerifyOtp(new VerifyMdn(phoneNumber, pin), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                // The account's number is changed only after the PIN is verified, and this request
                // reuses phoneNumber from the first step.
                ApiManager.styleService.changeMdn(new ChangeUserMdn(phoneNumber), new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {

                        // Refreshes the stored user so the session reflects the changed number.
                        SessionManager.refreshUser(MdnAuthActivity.this);

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MdnAuthActivity.this);
                        // Not cancelable, so the dialog can only be left through the confirm
                        // button and its authType routing.
                        alertBuilder.setCancelable(false);
                        alertBuilder.setMessage(R.string.register_otp_complete);
                        alertBuilder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Type 0 goes on to RecommendActivity, types 1 and 2 just close,
                                // and type 3 opens a chooser to share an invitation message. Any
                                // other value matches no case, and only the finish() after the
                                // switch runs.
                                switch(authType) {

                                    case 0: {

                                        finish();
                                        Intent i = new Intent(MdnAuthActivity.this, RecommendActivity.class);
                                        startActivity(i);
                                        break;
                                    }

                                    case 1:
                                    case 2: {
                                        finish();
                                        break;
                                    }
                                    case 3: {
                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_TEXT, InvitationShare.buildInvitationMessage(MdnAuthActivity.this));
                                        shareIntent.setType("text/plain");
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(shareIntent, getString(R.string.sharing)));
                                        finish();
                                        break;
                                    }

                                }
                                finish();
                            }
                        });

                        alertBuilder.create().show();
                    }

                    // If changing the number fails, the countdown stops and the screen returns to
                    // its starting state, so the user begins again with a new PIN request.
                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            txvTimer.stop();
                            txvTimer.setVisibility(View.INVISIBLE);
                        } catch (Exception de) {
                            de.printStackTrace();
                        } finally {
                            showAlert(ApiManager.readErrorMessage(error));
                            resetInputs();
                        }
                    }
                });

            }
            @Override
            public void failure(RetrofitError error) {
                // A rejected PIN keeps the number and the running countdown. Clearing the text
                // fires the PIN watcher, which keeps the complete button disabled until four
                // characters are typed again.
                edtPin.setEnabled(true);
                edtPin.setText("");
                showAlert(ApiManager.readErrorMessage(error));

            }
        });
    }


    /***********************************************************
    Private Methods
     ***********************************************************/
    private void setupToolbar() {

        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);

        // Types 0 and 1 each get their own title, while 2 and 3 share one; any other value leaves
        // the title unchanged.
        switch(authType) {

            case 1: {
                txvToolbar.setText(R.string.mdn_auth_activity_title_modify);
                break;
            }
            case 0: {
                txvToolbar.setText(R.string.mdn_auth_activity_title);
                break;
            }

            case 3:
            case 2: {
                txvToolbar.setText(R.string.mdn_auth_activity_title_register);
                break;
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void setupListeners() {

        // Whenever the scroll view's layout changes while the PIN field is enabled, the view
        // scrolls down by getMaxScrollAmount().
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (edtPin.isEnabled()) scrollView.smoothScrollTo(0, scrollView.getMaxScrollAmount());
            }
        });

        // Only type 0 fills the banner's second line from HTML-formatted text; every other type
        // hides the banner.
        if (authType == 0){
            txv2ndLine.setText(Html.fromHtml(getString(R.string.mdn_auth_line1)));
        } else {
            banner.setVisibility(View.GONE);
        }
        if (txvNationCode != null) {
            txvNationCode.setText(PhoneNumberHelper.getChinaCallingCode());
        }
        edtPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only at exactly 11 characters, so 10 or 12 characters leave the button
                // disabled.
                btnRequestOtp.setEnabled(s.length() == 11);
            }
        });

        edtPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The PIN must be exactly 4 characters long before completion is allowed.
                btnComplete.setEnabled(s.length() == 4);
            }
        });

        // Runs after both watchers are attached, so clearing the fields also passes through them,
        // and the screen starts with only the number field usable.
        resetInputs();

    }


    /**
     * The starting state is an empty, editable number field with its button off and an empty,
     * locked PIN field with its button off, with focus on the number. It is applied at setup, on
     * timeout, and on request or change failures.
     */
    private void resetInputs() {
        edtPhoneNum.setText("");
        edtPhoneNum.setEnabled(true);
        btnRequestOtp.setEnabled(false);

        edtPin.setText("");
        edtPin.setEnabled(false);
        btnComplete.setEnabled(false);

        edtPhoneNum.requestFocus();
    }

}
