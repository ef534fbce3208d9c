/*
 * Routes results from child screens and login flows. On success, request codes 242 and 243 close
 * this screen. Code 241 starts Facebook registration and 240 starts wallet login, each with an
 * optional recommend code read from the result intent. Any other code goes first to the Facebook
 * helper and, if that helper does not take it, to the wallet login helper. onCreate creates both
 * helpers, so they exist before any result arrives.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.FacebookLoginHelper;
import com.tellerel.style.helper.SmartWalletLogin;

public class ReferralActivity extends BaseActivity {
    private FacebookLoginHelper facebookHelper;
    private SmartWalletLogin sessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookHelper = new FacebookLoginHelper(this);
        sessionHelper = new SmartWalletLogin(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 242 || requestCode == 243) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 241) {
            if (resultCode == RESULT_OK) {
                String recommendCode = null;
                if (data != null) {
                    recommendCode = data.getStringExtra("recommend_code");
                }
                // An empty extra is turned into null, so a missing code and a blank code reach
                // registration the same way.
                startFacebookRegisterWithCode(!TextUtils.isEmpty(recommendCode) ? recommendCode : null);
            }
        } else if (requestCode == 240) {
            if (resultCode == RESULT_OK) {
                String recommendCode = null;
                if (data != null) {
                    recommendCode = data.getStringExtra("recommend_code");
                }
                startRecommendWithCode(!TextUtils.isEmpty(recommendCode) ? recommendCode : null);
            }
        } else {
            // The Facebook helper gets first claim on the result; only its false return passes the
            // result on to the wallet helper, whose own return value changes nothing here.
            if (!facebookHelper.onActivityResult(requestCode, resultCode, data)) {
                if (sessionHelper.handleSmartWalletResult(requestCode, resultCode, data)) {
                }
            }
        }
    }

    void startRecommend() {
        startRecommendWithCode(null);
    }

    void startRecommendWithCode(String recommendCode) {
        // The recommend code goes to the helper through setPhoneNumber before login starts; null
        // means no code.
        sessionHelper.setPhoneNumber(recommendCode);
        // The two compared literals differ on both sides, so this condition is false and
        // loginWithSmartWallet is the path taken.
        if ("chinalive".equals("dev") && "release".equals("debug")) {
            sessionHelper.loginWithDeviceId();
        } else {
            sessionHelper.loginWithSmartWallet();
        }
    }

    void startFacebookRegister() {
        startFacebookRegisterWithCode(null);
    }

    void startFacebookRegisterWithCode(final String recommendationCode) {
        facebookHelper.login(new FacebookLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String userid, String accesstoken, String source) {
                // A success callback without an access token is treated as a failure and shows the
                // same toast as onLoginError.
                if (TextUtils.isEmpty(accesstoken)) {
                    Toast.makeText(ReferralActivity.this, getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the user id and source go on to sign-in, with the recommendation code
                // captured from the enclosing call; the token is checked but not passed.
                facebookHelper.signInWithFacebook(userid, source, recommendationCode);
            }

            // A cancelled login ends silently with no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onLoginError() {
                Toast.makeText(ReferralActivity.this, getString(R.string.register_fb_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
