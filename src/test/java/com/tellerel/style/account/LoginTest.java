/*
 * Tests each way of signing in that the app offers, driving Robolectric-built login screens
 * against the inherited test server. Members come from pastMember, and the tests treat "secret1"
 * as their password. Results are read from SessionManager, the latest dialog or toast, and the
 * activities each screen starts. Where a screen is started for a result, the test hands its result
 * back with receiveResult. TestHost.idleUntil waits wherever the answer comes from the server.
 */
package com.tellerel.style.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.cn.CnRecommendCodeActivity;
import com.tellerel.style.activity.cn.CnRegisterActivity;
import com.tellerel.style.activity.cn.CnSearchPassActivity;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.activity.sub.LoginActivity;
import com.tellerel.style.activity.sub.LoginDialogActivity;
import com.tellerel.style.activity.sub.TermsAgreeActivity;
import com.tellerel.style.activity.sub.WelcomeMgmActivity;
import com.tellerel.style.helper.FacebookLoginHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in: ID and password, microblog, Facebook, password reset by phone, the Korean login from need_login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ShopHost {

    @Test
    public void idAndPasswordLogin() {
        // Only the login ID is kept; "secret1" below is taken as this member's right password.
        String loginId = pastMember(TestHost.newMdn()).loginId;
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();

        // Nothing typed yet: the empty-ID message is asserted without idling, so this check
        // happens before any server call.
        TestHost.click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.empty_phone_or_id), TestHost.dialogMessage());

        TestHost.type(login, R.id.et_id, loginId);
        TestHost.type(login, R.id.et_pass, "wrong1");
        TestHost.click(login, R.id.tv_login);
        // A wrong password brings back the server's own message as the dialog text, and no session
        // is saved.
        TestHost.idleUntil("server's message", () -> "账号或密码错误".equals(TestHost.dialogMessage()));
        assertFalse(SessionManager.isLoggedIn());

        TestHost.type(login, R.id.et_pass, "secret1");
        TestHost.click(login, R.id.tv_login);
        // A right password finishes the dialog activity, stores the user in the session and shows
        // the success toast.
        TestHost.idleUntil("login", login::isFinishing);
        assertEquals(loginId, SessionManager.getUser(login).loginId);
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSignInAsNewMemberThenAgain() {
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.rl_weibo);
        // not linked yet: the recommend-code screen, then the new member is signed in and welcomed
        Intent codeScreen = TestHost.started();
        assertEquals(CnRecommendCodeActivity.class.getName(), codeScreen.getComponent().getClassName());
        // The code screen's result carries an empty recommend code and the microblog name, and the
        // assertions below show that name becoming the member's name.
        shadowOf(login).receiveResult(codeScreen, Activity.RESULT_OK, new Intent().putExtra("recommend_code", "").putExtra("weibo_user_name", "Wei"));
        Intent welcome = TestHost.started();
        assertEquals(WelcomeMgmActivity.class.getName(), welcome.getComponent().getClassName());
        // A new member is welcomed via WelcomeMgmActivity and the login screen closes in the same
        // step.
        assertTrue(login.isFinishing());
        User user = SessionManager.getUser(login);
        assertEquals("WEIBO", user.authType);
        assertEquals("Wei", user.name);

        // linked now: the next microblog sign-in goes straight to the same account
        SessionManager.logout(TestHost.freshApp());
        // A fresh login screen after logout; the first one is already finishing.
        login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.rl_weibo);
        TestHost.idleUntil("sign-in", login::isFinishing);
        assertEquals(user.userId, SessionManager.getUser(login).userId);
        // This time there is neither a code screen nor a welcome: the same userId signs straight
        // in.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The Facebook button runs through the terms to the SDK's login; offline its page fails, and the app says so. */
    @Test
    public void facebookLoginOfflineEndsInTheSdksError() throws Exception {
        AppStart.installProviders();
        LoginDialogActivity login = Robolectric.buildActivity(LoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.login_with_fb);
        // The terms screen comes first and is started for a result; only after RESULT_OK does the
        // login start the SDK's screen.
        Intent terms = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(TermsAgreeActivity.class.getName(), terms.getComponent().getClassName());
        shadowOf(login).receiveResult(terms, Activity.RESULT_OK, new Intent());

        Intent sdk = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), sdk.getComponent().getClassName());
        // started for a result by the login screen, as Android tells the SDK's screen
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, sdk);
        // Set before setup() so the calling activity is already in place when the SDK screen's
        // onCreate runs.
        shadowOf(controller.get()).setCallingActivity(login.getComponentName());
        FacebookActivity facebook = controller.setup().get();
        // The SDK shows its login page in a WebView inside a dialog, found here in the latest
        // dialog's view tree.
        WebView page = TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // Reports a host-lookup failure for the page's last URL to the page's own client, as an
        // offline device would see it.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", shadowOf(page).getLastLoadedUrl());
        assertTrue(facebook.isFinishing());
        // Hands the SDK screen's own result code and intent back to the login screen, which then
        // shows its failure toast and stays signed out.
        shadowOf(login).receiveResult(sdk, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertEquals(login.getString(R.string.register_fb_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isLoggedIn());
    }

    /** Facebook's own part (its login dialog and Graph /me) needs its servers; from its callback on the app signs in. */
    @Test
    public void facebookSignInAfterTheSdk() {
        // Term ids 1, 3 and 5 go into the session first, because this path skips
        // TermsAgreeActivity, where the Facebook button flow passes through.
        SessionManager.saveTermIds(TestHost.freshApp(), new ArrayList<>(Arrays.asList(1, 3, 5)));
        Activity host = Robolectric.buildActivity(LoginDialogActivity.class, new Intent()).setup().get();
        // what ReferralActivity's callback passes on: the Facebook user id, the profile name, no recommend code
        new FacebookLoginHelper(host).signInWithFacebook("fb-1001", "Fay", null);
        // The helper's call works through the server, so the test waits until the host activity
        // finishes.
        TestHost.idleUntil("signed in", host::isFinishing);
        User user = SessionManager.getUser(host);
        assertEquals("FACEBOOK", user.authType);
        assertEquals("Fay", user.name);
    }

    @Test
    public void passwordResetByPhone() {
        String mdn = TestHost.newMdn();
        // The returned member is not needed; this only registers the number so the reset below
        // finds an account.
        pastMember(mdn);
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.tv_search_pw);
        Intent next = shadowOf(login).getNextStartedActivity();

        // a phone with no account: the screen offers the sign-up instead
        CnSearchPassActivity unknown = Robolectric.buildActivity(CnSearchPassActivity.class, next).setup().get();
        // A new number that no member has, so the screen offers a sign-up.
        TestHost.type(unknown, R.id.et_mdn, TestHost.newMdn());
        TestHost.click(unknown, R.id.tv_function);
        TestHost.idleUntil("the offer", () -> TestHost.dialogMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work on the main looper before checking what it started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CnRegisterActivity.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unknown.isFinishing());

        // The same intent serves a second screen instance, now for the member's real number.
        CnSearchPassActivity reset = Robolectric.buildActivity(CnSearchPassActivity.class, next).setup().get();
        TestHost.type(reset, R.id.et_mdn, mdn);
        TestHost.click(reset, R.id.tv_function);
        // Both conditions are needed: the code exists on the server, and the PIN row is shown on
        // screen.
        TestHost.idleUntil("code sent", () -> server.smsCode(mdn) != null && reset.findViewById(R.id.rl_pin).isShown());
        // A non-empty timer text shows the code's countdown has started.
        assertTrue(((TextView) reset.findViewById(R.id.tv_timer)).getText().length() > 0);
        TestHost.type(reset, R.id.et_otp, server.smsCode(mdn));
        TestHost.type(reset, R.id.et_pass, "newpass1");
        // tv_function is the same button as before: after the code and new password are typed, it
        // submits them rather than asking for a code.
        TestHost.click(reset, R.id.tv_function);
        // the new password is set and signs in at once (the phone number as ID)
        TestHost.idleUntil("signed in", reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals(mdn, SessionManager.getUser(reset).mdn);
    }

    @Test
    public void koreanLoginFromNeedLogin() {
        String loginId = pastMember(TestHost.newMdn()).loginId;
        // as ChangePassActivity relaunches after a password change
        Intent relaunch = new Intent(Intent.ACTION_MAIN).putExtra("need_login", "need_login");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, relaunch).setup().get();
        Intent main = TestHost.started();
        assertEquals(FragmentMainActivity.class.getName(), main.getComponent().getClassName());
        FragmentMainActivity home = Robolectric.buildActivity(FragmentMainActivity.class, main).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestHost.type(login, R.id.et_id, loginId);
        TestHost.type(login, R.id.et_pass, "secret1");
        // The Korean screen's button is try_login, not tv_login as on the Chinese dialog.
        TestHost.click(login, R.id.try_login);
        TestHost.idleUntil("login", login::isFinishing);
        assertEquals(loginId, SessionManager.getUser(login).loginId);
        // LoginActivity also returns RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
