/*
 * Lets a user recover a login ID from a name and the et_mdn value, or request a password from a
 * name and an ID, and opens an email app addressed to the support mailbox. onCreate inflates the
 * layout, binds the views, styles the labels and installs the toolbar. Each search handler
 * validates its own pair of fields, then calls the remote lookup service asynchronously and
 * reports the outcome in an alert. Both lookups use the same result rule: an HTTP 204 reply means
 * no match, any other successful reply shows the success message, and a failed request shows a
 * network error message.
 */
package com.tellerel.style.activity.sub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.User;
import com.tellerel.style.account.session.CsMailHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchIdPassActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.label_id)
    TextView label_id;
    @InjectView(R.id.label_pass)
    TextView label_pass;
    @InjectView(R.id.tv_send_email)
    TextView sendEmail;

    @InjectView(R.id.et_id_name)
    TextView et_name;
    @InjectView(R.id.et_mdn)
    TextView et_mdn;
    @InjectView(R.id.et_pass_name)
    TextView et_pass_name;
    @InjectView(R.id.et_pass_id)
    TextView et_pass_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_id_pass);
        // Views must be bound after setContentView and before setupViews and setupToolbar,
        // because both dereference the injected fields.
        ButterKnife.inject(this);
        setupViews();
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Find_IDpw");
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The home item is the toolbar's up arrow enabled in setupToolbar; it acts like the back
     * button rather than navigating to a parent screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupViews() {
        styleLabels();
    }


    /**
     * The title is shown in the toolbar's own tv_title view, so the action bar title is set to an
     * empty string to keep a second title from appearing beside it.
     */
    protected void setupToolbar() {
        TextView title = (TextView)toolbar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.search_activity_titlel));
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Each label keeps its existing typeface family and is only made bold. The underline flag is
     * ORed in, so the email link keeps its other paint flags.
     */
    private void styleLabels() {
        label_id.setTypeface(label_id.getTypeface(), Typeface.BOLD);
        label_pass.setTypeface(label_pass.getTypeface(), Typeface.BOLD);
        sendEmail.setPaintFlags(sendEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * ACTION_SENDTO with a mailto URI offers only email apps. When none is installed,
     * startActivity throws and a short toast is shown instead of a crash.
     */
    @OnClick(R.id.tv_send_email) public void onClickSendEmail() {
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CsMailHelper.getCsMailId(this), null));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SearchIdPassActivity.this, getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_search_id) public void onClickSearchId() {
        // The analytics event is logged on every tap, even when validation then rejects the input
        // and no request is sent.
        AnalyticsTracker.trackEvent(this, "아이디 비번찾기", "아이디 받기 버튼");
        if(validateIdInput()) {
            ApiManager.styleService.searchLoginId(et_name.getText().toString(), et_mdn.getText().toString(), new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    // A null response leaves the user with no alert at all. A 204 No Content reply
                    // is treated as no account matching, while any other success status, for
                    // example 200, shows the success message. The User body is never read.
                    if (response != null) {
                        if (response.getStatus() == 204) {
                            showAlert(getString(R.string.search_id_failed));
                        } else {
                            showAlert(getString(R.string.search_id_success));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // This runs when the request itself fails, for example with no connection or
                    // an error status; DialogHelper turns the error into readable text for the
                    // alert.
                    showAlert(DialogHelper.getNetworkErrorMessage(SearchIdPassActivity.this, error));
                }
            });
        }
    }

    /**
     * Same flow as onClickSearchId, but it uses the password section's name and ID fields and its
     * own result messages.
     */
    @OnClick(R.id.btn_search_pass) public void onClickSearchPass() {
        AnalyticsTracker.trackEvent(this, "아이디 비번찾기", "비밀번호 받기 버튼");
        if(validatePassInput()) {
            ApiManager.styleService.searchLoginPassword(et_pass_name.getText().toString(), et_pass_id.getText().toString(), new Callback<User>() {
                @Override
                public void success(User user, Response response) {
                    if (response != null) {
                        if (response.getStatus() == 204) {
                            showAlert(getString(R.string.search_pass_failed));
                        } else {
                            showAlert(getString(R.string.search_pass_success));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    showAlert(DialogHelper.getNetworkErrorMessage(SearchIdPassActivity.this, error));
                }
            });
        }
    }


    /**
     * Fields are checked in order and the check stops at the first empty one. With both name and
     * et_mdn empty, only the name hint is toasted and focus goes to et_name. Whitespace-only text
     * counts as filled, because isEmpty checks only the length.
     */
    private boolean validateIdInput() {
        String toastMsg = null;
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            toastMsg = getString(R.string.search_id_pass_hint_name);
            et_name.requestFocus();
        } else if (TextUtils.isEmpty(et_mdn.getText().toString())) {
            toastMsg = getString(R.string.search_id_hint_mdn);
            et_mdn.requestFocus();
        }
        // toastMsg stays null when both fields pass, and TextUtils.isEmpty treats null as empty,
        // so the null doubles as the valid result.
        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirrors validateIdInput for the password section. It shares the name hint string, and its
     * second check shows the ID hint and focuses et_pass_id.
     */
    private boolean validatePassInput() {
        String toastMsg = null;
        if (TextUtils.isEmpty(et_pass_name.getText().toString())) {
            toastMsg = getString(R.string.search_id_pass_hint_name);
            et_pass_name.requestFocus();
        } else if (TextUtils.isEmpty(et_pass_id.getText().toString())) {
            toastMsg = getString(R.string.search_pass_hint_id);
            et_pass_id.requestFocus();
        }
        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }


}
