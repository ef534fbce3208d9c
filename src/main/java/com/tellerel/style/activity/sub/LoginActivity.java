/*
 * Shows an id and password login form, can remember the id, and sends the credentials to the
 * server. onCreate inflates the layout and injects the views, then styles text, refills a saved id
 * and sets up the toolbar; injection must run first because these steps read the injected fields.
 * A tap on the login button saves or clears the id preference, then validates both fields, and
 * calls requestLogin only if they pass. A successful login or a successful registration started
 * from here finishes this screen with RESULT_OK.
 */
package com.tellerel.style.activity.sub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.User;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.try_login)
    TextView tv_login;
    @InjectView(R.id.tv_register)
    TextView tv_register;
    @InjectView(R.id.tv_search)
    TextView tv_search;
    @InjectView(R.id.et_id)
    EditText et_id;
    @InjectView(R.id.et_pass)
    EditText et_pass;
    @InjectView(R.id.chk_saveid)
    CheckBox chkSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.inject(this);

        initViews();

        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so each visit to the screen is recorded, not
        // just its creation.
        AnalyticsTracker.trackScreen(this, "Login");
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
        boolean handled = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                handled = true;
                break;
        }

        // Only the toolbar's up arrow is handled here, and it acts like the back key; every other
        // item falls through to the superclass.
        return handled || super.onOptionsItemSelected(item);
    }

    private void initViews() {
        applyTextStyles();
        restoreSavedId();
    }

    private void setupToolbar() {
        // The title goes into a tv_title view inside the toolbar, and the action bar's own title
        // is blanked below so that only one title shows.
        TextView title = (TextView) toolbar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.login_activity_title));
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setTitle("");
    }

    private void restoreSavedId() {
        String id = SessionManager.getLoginUserId(this);
        // An empty stored id, which saveIdPreference writes when the box is unchecked, counts as
        // no saved id; a non-empty one refills the field, ticks the box and moves focus to the
        // password.
        if (!TextUtils.isEmpty(id)) {
            et_id.setText(id);
            chkSave.setChecked(true);
            et_pass.requestFocus();
        }
    }

    private void applyTextStyles() {
        Typeface defaultTypeface = tv_login.getTypeface();
        // Keeps the current font family and only adds bold.
        tv_login.setTypeface(defaultTypeface, Typeface.BOLD);
        // ORing in the underline flag keeps the paint flags the view already has.
        tv_register.setPaintFlags(tv_register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_search.setPaintFlags(tv_search.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick(R.id.tv_register)
    public void onClickRegister() {
        AnalyticsTracker.trackEvent(this, "로그인", "회원가입");

        Intent resultIntent = new Intent(this, RegisterActivity.class);
        // Request code 242 is the one onActivityResult checks to close this screen after
        // registration.
        startActivityForResult(resultIntent, 242);
    }

    @OnClick(R.id.tv_search)
    public void onClickSearch() {
        AnalyticsTracker.trackEvent(this, "로그인", "ID_PW 찾기");

        startActivity(new Intent(this, SearchIdPassActivity.class));
    }

    @OnClick(R.id.try_login)
    public void onClickTryLogin() {
        AnalyticsTracker.trackEvent(this, "로그인", "회원ID 로그인");

        // The preference is saved before validation, so a checked box stores a typed id even when
        // the password is empty and no request is sent.
        saveIdPreference();

        String error = validateInput();
        if (!TextUtils.isEmpty(error)) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();

        } else {
            String id = et_id.getText().toString();
            String pass = et_pass.getText().toString();
            requestLogin(id, pass);
        }
    }

    /**
     * Returns null when both fields are filled; otherwise it returns the hint text of the first
     * empty field and focuses that field. The id is checked first, so with both fields empty only
     * the id is reported.
     */
    private String validateInput() {
        String error = null;

        if (TextUtils.isEmpty(et_id.getText().toString())) {
            error = getString(R.string.login_id_hint);
            et_id.requestFocus();

        } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
            error = getString(R.string.login_pass_hint);
            et_pass.requestFocus();
        }

        return error;
    }

    @OnClick(R.id.chk_saveid)
    public void onClickCheckSaveUserId() {
        saveIdPreference();
    }

    /**
     * If the box is checked but the id is empty, any id stored earlier stays as it is. If the box
     * is unchecked, the stored id is overwritten with an empty string.
     */
    private void saveIdPreference() {
        if (chkSave.isChecked()) {
            String id = et_id.getText().toString();
            if (!TextUtils.isEmpty(id)) {
                SessionManager.saveLoginUserId(this, id);
            }

        } else {
            SessionManager.saveLoginUserId(LoginActivity.this, "");
        }
    }

    /**
     * The credentials go out as one JSON string built from IdLoginParam; the result arrives later,
     * only through the Retrofit callback.
     */
    public void requestLogin(String email, String password) {
        Gson gson = new Gson();
        String params = gson.toJson(new IdLoginParam(email, password));
        ApiManager.styleService.postSigninId(params, new Callback<User>() {

            public void success(User user, Response response) {
                onLoginSuccess(user, response);
            }

            public void onLoginSuccess(User user, Response response) {
                // Save user object to session
                SessionManager.onLoginSuccess(getApplicationContext(), user, "terms_of_use_id", response);

                FlowWiring.inputEvent(new FlowWiring.LoginEvent(SessionManager.getCookie(LoginActivity.this)));

                // finish() does not end this method, so the toast and the event below still run
                // while the activity is closing.
                setResult(Activity.RESULT_OK);
                finish();

                Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new RegisterResultHandler());
            }

            @Override
            public void failure(RetrofitError error) {
                // A message read from the error is shown in an alert; when none can be read, a
                // generic failure toast is shown instead.
                String errMessage = ApiManager.readErrorMessage(error);
                if (!TextUtils.isEmpty(errMessage)) {
                    showAlert(errMessage);

                } else {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the register screen started with 242 closes this screen,
        // passing RESULT_OK to its own caller; a cancelled registration leaves the form open.
        if (requestCode == 242 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
