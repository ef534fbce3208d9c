/*
 * Lets a signed-in user with an ID-based login change their password. The three text fields are
 * checked locally, then the old and new passwords are sent to the server; on success the session
 * is ended and the user is sent to the launcher. onCreate inflates the layout, injects views and
 * registers the activity as TextWatcher on both new-password fields. afterTextChanged then updates
 * the format and match error rows as the user types. onClickChangePass calls the API only when
 * validateInput returns no message, and a successful response leads through showAlert to logout.
 */
package com.tellerel.style.activity.sub;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.InputValidator;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.ChangeUserPW;
import com.tellerel.style.model.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementing TextWatcher lets one listener instance serve both newPass and newPassCheck. The
 * callbacks never ask which field changed; they re-read both fields each time.
 */
public class ChangePassActivity extends BaseActivity implements TextWatcher {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.et_old_pass)
    EditText oldPass;

    @InjectView(R.id.et_new_pass)
    EditText newPass;

    @InjectView(R.id.et_new_pass_check)
    EditText newPassCheck;

    @InjectView(R.id.btn_change_pass_ok)
    Button btnChangePass;
    @InjectView(R.id.rl_error_new_pass) ViewGroup vgNewPassError;
    @InjectView(R.id.iv_new_pass_logo) ImageView ivNewPassLogo;
    @InjectView(R.id.tv_new_pass) TextView tvNewPass;
    @InjectView(R.id.tv_title_old_pass) TextView tvOldPassTitle;
    @InjectView(R.id.tv_title_new_pass) TextView tvNewPassTitle;
    @InjectView(R.id.rl_error_new_pass_check) ViewGroup vgNewPassCheckError;
    @InjectView(R.id.iv_pass_check_logo) ImageView ivNewPassCheckLogo;
    @InjectView(R.id.tv_pass_check) TextView tvNewPassCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // Injection must follow setContentView, and setupListeners and setupToolbar must follow
        // injection, because both use injected views.
        ButterKnife.inject(this);

        setupListeners();
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Settings_resetPW");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home. It behaves like the back key and
        // the event is consumed.
        if (itemID == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupListeners() {
        setBoldTitles();
        newPass.addTextChangedListener(this);
        newPassCheck.addTextChangedListener(this);
    }

    private void setupToolbar() {
        // The title goes into the toolbar's own tv_title view, and the action bar's built-in title
        // is set empty below so that only one title shows.
        TextView tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        tvToolbarTitle.setText(getString(R.string.changepass_activity_title));

        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void setBoldTitles() {
        // Passing the current typeface keeps its family and only adds bold.
        tvOldPassTitle.setTypeface(tvOldPassTitle.getTypeface(), Typeface.BOLD);
        tvNewPassTitle.setTypeface(tvNewPassTitle.getTypeface(), Typeface.BOLD);
    }

    @OnClick(R.id.btn_change_pass_ok)
    public void onClickChangePass() {
        AnalyticsTracker.trackEvent(ChangePassActivity.this, "비밀번호 재설정", "재설정 완료 버튼");
        // validateInput returns null when every check passes, so an empty or null result is the
        // go-ahead.
        String errorMsg = validateInput();
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        } else {

            User currentUser = SessionManager.getUser(this);
            // Only accounts whose authType is LOGIN_ID can change a password here. With no user or
            // another auth type, the click returns silently.
            if (currentUser == null || !currentUser.authType.equals("LOGIN_ID")) {
                return;
            }

            ChangeUserPW changeUserPW = new ChangeUserPW(oldPass.getText().toString(), newPass.getText().toString());
            Gson gson = new Gson();
            gson.toJson(changeUserPW);

            // The request runs asynchronously. Retrofit 1 delivers the callbacks on the Android
            // main thread, which is why they can build dialogs and toasts directly.
            ApiManager.styleService.changePassword(changeUserPW, new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    showSuccess(user, response);
                }

                public void showSuccess(User user, Response response) {
                    // The returned user and response are not read. Success is only announced, and
                    // dismissing that alert logs the user out (see showAlert).
                    showAlert(getString(R.string.changepass_success));
                }

                @Override
                public void failure(RetrofitError error) {

                    // A message read from the error is shown in a dialog that the user must
                    // confirm. When readErrorMessage yields nothing, a generic failure toast is
                    // shown instead.
                    String errorMsg = ApiManager.readErrorMessage(error);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassActivity.this);
                        builder.setTitle(ChangePassActivity.this.getString(R.string.changepass_activity_title));
                        builder.setMessage(errorMsg);
                        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(ChangePassActivity.this, getString(R.string.changepass_failed), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: empty old password, empty new
     * password, empty confirmation, mismatch, then unchanged. Only the empty checks move focus to
     * the field at fault. Example: old, new and confirmation all 'abc' pass the empty and match
     * checks, and the method returns changepass_not_changed.
     */
    private String validateInput() {
        String errorMsg = null;
        if (TextUtils.isEmpty(oldPass.getText().toString())) {
            errorMsg = getString(R.string.changepass_hint_old_pass);
            oldPass.requestFocus();
        } else if (TextUtils.isEmpty(newPass.getText().toString())) {
            errorMsg = getString(R.string.changepass_hint_new_pass);
            newPass.requestFocus();
        } else if (TextUtils.isEmpty(newPassCheck.getText().toString())) {
            errorMsg = getString(R.string.changepass_hint_new_pass_dup);
            newPassCheck.requestFocus();
        }
        // The mismatch check runs only when no field was empty, so an empty confirmation reports
        // its hint rather than a mismatch.
        if (TextUtils.isEmpty(errorMsg))
            if (!newPass.getText().toString().equals(newPassCheck.getText().toString())) {
                errorMsg = getString(R.string.register_pass_not_equal);
            }
        if (TextUtils.isEmpty(errorMsg))
            if (oldPass.getText().toString().equals(newPass.getText().toString())) {
                errorMsg = getString(R.string.changepass_not_changed);
            }
        return errorMsg;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The match row is updated only when both new fields have text. With new 'a1' and
        // confirmation 'a', the mismatch error shows; typing the final '1' clears it.
        if (!TextUtils.isEmpty(newPass.getText().toString()) && !TextUtils.isEmpty(newPassCheck.getText().toString())) {
            if (!newPass.getText().toString().equals(newPassCheck.getText().toString())) {
                updatePassCheckState(true);

            } else {
                updatePassCheckState(false);
            }
        }

        // Once either field is emptied, the match row is hidden outright, so a stale mismatch
        // message does not linger.
        if (TextUtils.isEmpty(newPass.getText().toString()) || TextUtils.isEmpty(newPassCheck.getText().toString())) {
            vgNewPassCheckError.setVisibility(View.GONE);
        }
        // The format check depends only on newPass; while newPass is empty, the last format state
        // is left as it is.
        if (!TextUtils.isEmpty(newPass.getText().toString())) {
            if (InputValidator.isValidPassword(newPass.getText().toString())) {
                updateNewPassState(false);
            } else {
                updateNewPassState(true);
            }
        }
    }

    /**
     * Hands the error flag, together with the match row, icon, label and input, to StyleUiHelper,
     * which decides how each state is drawn.
     */
    public void updatePassCheckState(boolean isError) {
        StyleUiHelper.showPasswordMatchResult(isError, this, vgNewPassCheckError, ivNewPassCheckLogo, tvNewPassCheck, newPassCheck);
    }

    /**
     * The same as above, but for the format-check row of newPass.
     */
    public void updateNewPassState(boolean isError) {
        StyleUiHelper.showPasswordFormatResult(isError, this, vgNewPassError, ivNewPassLogo, tvNewPass, newPass);
    }

    @Override
    protected void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dismiss listener below, not this button, triggers goToLauncher. Closing the dialog
        // any other way, such as with the back key, leads there as well.
        builder.setPositiveButton("로그인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                goToLauncher();
            }
        });
        builder.setMessage(message);
        builder.show();
    }

    private void goToLauncher() {
        // The session is cleared before the launcher starts. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities stacked above an existing launcher instance in the task.
        SessionManager.logout(this);
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The need_login extra uses the same string as both key and value.
        intent.putExtra("need_login", "need_login");
        startActivity(intent);
    }
}
