/*
 * Base for login screens that routes activity results to Facebook and Syrup sign-in. onCreate
 * builds one FbLoginHelper and one SyrupLoginHelper bound to this activity, and onActivityResult
 * uses them, so subclasses must call super.onCreate first. Register or login results close the
 * screen on success. OK results for the two TC codes start the matching OAuth flow. Any other code
 * is offered to the Facebook helper and then to the Syrup helper.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.FbLoginHelper;
import com.tellerel.style.helper.SyrupLoginHelper;

public class BaseLoginActivity extends BaseActivity {

    /**
     * Codes 240 to 243 are checked before the helpers see a result, so a helper's own request
     * codes must fall outside this range or this class would consume them.
     */
    public static final int REQUEST_CODE_SYRUP_TC = 240;
    public static final int REQUEST_CODE_FB_TC = 241;
    public static final int REQUEST_CODE_REGISTER = 242;
    public static final int REQUEST_CODE_LOGIN = 243;

    private FbLoginHelper fbLoginHelper;
    private SyrupLoginHelper syrupLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fbLoginHelper = new FbLoginHelper(this);
        syrupLoginHelper = new SyrupLoginHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BaseLoginActivity.REQUEST_CODE_REGISTER || requestCode == BaseLoginActivity.REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                // A successful register or login ends this screen; a cancel or any other result
                // code leaves it open.
                finish();
            }
        } else {
            if (requestCode == BaseLoginActivity.REQUEST_CODE_FB_TC) {
                if (resultCode == RESULT_OK) {
                    facebookOAuth();
                }
            } else if (requestCode == BaseLoginActivity.REQUEST_CODE_SYRUP_TC) {
                if (resultCode == RESULT_OK) {
                    syrupOAuth();
                }

            } else {
                // processActivityResult reports whether the Facebook helper consumed the result,
                // and only when it returns false does the Syrup helper get it.
                boolean bFacebookHandle = fbLoginHelper.processActivityResult(requestCode, resultCode, data);
                if (!bFacebookHandle) {
                    syrupLoginHelper.processActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    //----------------
    // SNS 관련
    //----------------
    void syrupOAuth() {
        if ("release".equals("release")) {
            syrupLoginHelper.startSyrup();
        } else {
            syrupLoginHelper.loginForTest();
        }
    }

    void facebookOAuth() {
        fbLoginHelper.fbOAuth(new FbLoginHelper.IFbLogin() {
            @Override
            public void onSuccess(String accessToken, String userId, String userName) {
                // An empty or null user id counts as a failed Facebook sign-in and shows the same
                // message as onError.
                if (TextUtils.isEmpty(userId)) {
                    Toast.makeText(BaseLoginActivity.this, getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
                } else {
                    fbLoginHelper.facebookLogin(userId, userName);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
                Toast.makeText(BaseLoginActivity.this, getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
