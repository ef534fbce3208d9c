/*
 * Shows the account-leave screen: a web view loads the session's leave page, and the leave button
 * stays disabled until the check box is checked. Tapping the button sends the delete request. On
 * success, a dialog's button removes the push endpoint, and once that call reports back the app
 * logs out, then finishes this activity and those below it with the same affinity. On failure, a
 * dialog shows the network error message and nothing else changes.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.view.LeaveDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MemberLeaveActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.member_leave_webview)
    WebView webView;
    @InjectView(R.id.member_leave_btn)
    Button button;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_leave);
        ButterKnife.inject(this);

        setupToolbar();

        StyleUiHelper.setupWebView(webView);
        webView.loadUrl(SessionManager.getInfo(this).leaveUrl);
        // Starts disabled, and onChecked enables it only while the check box is checked.
        button.setEnabled(false);
    }

    @OnClick(R.id.member_leave_btn)
    public void onClickLeave() {

        ApiManager.styleService.deleteAccountsLeave(new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                final LeaveDialog leaveDialog = new LeaveDialog(MemberLeaveActivity.this);
                leaveDialog.setMessageText(getString(R.string.member_leave_done_msg));
                leaveDialog.setButtonText(getString(R.string.member_leave_done_btn));
                leaveDialog.setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result flag is not read, so logout and closing run whether or not
                        // the endpoint was removed.
                        PushRegistrar.getInstance().deleteEndpoint(MemberLeaveActivity.this, new PushRegistrar.TagCallback() {
                            @Override
                            public void onResult(boolean successfully) {
                                // Logout happens inside the callback, so it runs only after the
                                // endpoint removal reports back.
                                SessionManager.logout(getApplicationContext());
                                ActivityCompat.finishAffinity(MemberLeaveActivity.this);
                                finish();
                            }
                        });
                        // The dialog closes right away, before the endpoint callback runs.
                        leaveDialog.dismiss();
                    }
                });
                leaveDialog.show();
            }

            @Override
            public void failure(RetrofitError error) {
                final LeaveDialog leaveDialog = new LeaveDialog(MemberLeaveActivity.this);
                leaveDialog.setMessageText(getString(R.string.error_connect_network));
                // This dialog gets no button listener, and the account is left unchanged.
                leaveDialog.show();
            }
        });
    }

    @OnCheckedChanged(R.id.member_leave_check)
    public void onChecked(boolean checked) {
        // Unchecking the box disables the button again.
        button.setEnabled(checked);
    }

    private void setupToolbar() {

        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
