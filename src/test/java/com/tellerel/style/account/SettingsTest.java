/*
 * Tests the Settings screen and each screen it opens, all as the member created in splash.
 * Settings is built fresh per test by settings(). Clicks lead to started intents, read back with
 * TestHost.started or shadowOf, and the next screen is built from them. Server-backed results are
 * awaited with TestHost.idleUntil, and consent state is checked through both SessionManager flags
 * and the server's agreement list via agreed(). Two tests change server state:
 * updateRequiredAfter426 swaps in a second server and restores the shared one in a finally block,
 * and logoutAfter401 replaces the stored cookie.
 */
package com.tellerel.style.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnDebugActivity;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.activity.sub.DebugActivity;
import com.tellerel.style.activity.sub.MdnAuthActivity;
import com.tellerel.style.activity.sub.MemberLeaveActivity;
import com.tellerel.style.activity.sub.RequireUpdateActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.activity.sub.TermsActivity;
import com.tellerel.style.activity.sub.UserInfoActivity;
import com.tellerel.style.activity.sub.WebViewActivity;
import com.tellerel.style.activity.sub.WebViewTitleActivity;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.google.gson.Gson;
import com.tellerel.style.model.Agreement;
import com.tellerel.style.model.IdLoginParam;
import com.tellerel.style.model.User;
import com.tellerel.style.server.StyleServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Settings and what it opens: logout, consents, mail, account info and phone number, policies, leave, update and 401, debug. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ShopHost {

    /**
     * The application and member that splash sets up; the tests below read both.
     */
    private Application app;
    private User user;

    /** A signed-in member, as the my-shopping tab opens Settings for. */
    @Override
    public void splash() {
        // Overrides ShopHost's splash: it takes a fresh app and signs up a new member on the
        // shared server, so each test here starts signed in.
        app = TestHost.freshApp();
        user = TestHost.signUp(server, TestHost.newMdn());
    }

    private SettingsActivity settings() {
        // The intent names the app context and SettingsActivity explicitly; each call builds a new
        // screen.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
    }

    private List<Integer> agreed() {
        List<Integer> ids = new ArrayList<>();
        // TestHost.call turns the callback-style getAgreements into a returned list; only the ids
        // are kept, for contains checks.
        for (Agreement a : TestHost.call((Callback<List<Agreement>> cb) -> ApiManager.styleService.getAgreements(cb))) ids.add(a.id);
        return ids;
    }

    @Test
    public void logoutClearsSessionAndCartBadge() {
        // Sets the cart badge from one added item, so the count is 1 before logout and 0 after.
        SessionManager.updateCartCount(TestHost.addToCart("p1", 1));
        // the push endpoint the launch posts for a signed-in device
        PushRegistrar.getInstance().postEndpoint(app, "endpoint-" + user.userId);
        TestHost.idleUntil("endpoint", () -> ("endpoint-" + user.userId).equals(SessionManager.getEndpointId()));
        SettingsActivity settings = settings();
        assertEquals(1, SessionManager.getCartItemCount());

        TestHost.click(settings, R.id.logout);
        Intent next = TestHost.started();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must be started with FLAG_ACTIVITY_CLEAR_TOP; the bit test passes whatever
        // other flags are set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(SessionManager.isLoggedIn());
        // Logout leaves the cookie as an empty string, and the assertion requires that rather than
        // null.
        assertEquals("", SessionManager.getCookie(app));
        assertEquals(0, SessionManager.getCartItemCount());

        // logged in again in the same run (the device's endpoint went with the first logout): logging out works again
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        // Same member and password as before, signing in again after the first logout.
        TestHost.type(login, R.id.et_id, user.loginId);
        TestHost.type(login, R.id.et_pass, "secret1");
        TestHost.click(login, R.id.tv_login);
        TestHost.idleUntil("login", login::isFinishing);
        // A new Settings screen for the second logout.
        TestHost.click(settings(), R.id.logout);
        TestHost.idleUntil("logged out again", () -> !SessionManager.isLoggedIn());
    }

    @Test
    public void consentTogglesCallAgreements() {
        SettingsActivity settings = settings();
        // The SMS toggle sets the sms_subscribe flag, and the server then lists agreement 9.
        TestHost.click(settings, R.id.sms_ad_on);
        TestHost.idleUntil("sms consent", () -> SessionManager.getFlag(app, "sms_subscribe"));
        assertTrue(agreed().contains(9));
        TestHost.click(settings, R.id.push_ad_on);
        TestHost.idleUntil("push consent", () -> SessionManager.getFlag(app, "subscribe_ad"));
        // Push consent maps to agreement 8; it is awaited rather than asserted at once.
        TestHost.idleUntil("agreement 8", () -> agreed().contains(8));

        // A second click on the SMS toggle turns it off, clears the flag and removes agreement 9,
        // while a fragment tagged "dialog" stays attached.
        TestHost.click(settings, R.id.sms_ad_on);
        TestHost.idleUntil("sms off", () -> !SessionManager.getFlag(app, "sms_subscribe"));
        assertFalse(agreed().contains(9));
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void supportMail() {
        SettingsActivity settings = settings();
        TestHost.click(settings, R.id.request_syrupstyle);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail address is the scheme-specific part of the mailto URI, compared with the string
        // resource.
        assertEquals(settings.getString(R.string.china_cs_mail_id), mail.getData().getSchemeSpecificPart());
        assertEquals(settings.getString(R.string.to_syrupstyle), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void accountInfo() {
        SettingsActivity settings = settings();
        TestHost.click(settings, R.id.setting_userinfo);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, TestHost.started()).setup().get();
        assertEquals(user.name, ((TextView) info.findViewById(R.id.userinfo_txv_name)).getText().toString());
        assertEquals(user.loginId, ((TextView) info.findViewById(R.id.userinfo_txv_id)).getText().toString());
        // Only digits are compared, and the shown number must end with the member's mdn; for
        // example "010-1234-5678" becomes 01012345678.
        assertTrue(((TextView) info.findViewById(R.id.userinfo_txv_phone)).getText().toString().replaceAll("\\D", "").endsWith(user.mdn));
    }

    @Test
    public void phoneNumberChange() {
        // Built with an empty intent; the phone button must start MdnAuthActivity with type 1,
        // where -1 would mean the extra is missing.
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup().get();
        TestHost.click(info, R.id.userinfo_btn_phone);
        Intent next = TestHost.started();
        assertEquals(1, next.getIntExtra("type", -1));
        MdnAuthActivity auth = Robolectric.buildActivity(MdnAuthActivity.class, next).setup().get();
        String mdn = TestHost.newMdn();
        ((TextView) auth.findViewById(R.id.mdn_auth_edt_phone_num)).setText(mdn);
        TestHost.click(auth, R.id.mdn_auth_btn_request_otp);
        // Waits for both the server's code and the PIN field becoming enabled, because typing into
        // it before that would be premature.
        TestHost.idleUntil("code sent", () -> server.smsCode(mdn) != null && auth.findViewById(R.id.mdn_auth_edt_pin).isEnabled());
        ((TextView) auth.findViewById(R.id.mdn_auth_edt_pin)).setText(server.smsCode(mdn));
        // The complete button is enabled once a PIN is in the field.
        assertTrue(auth.findViewById(R.id.mdn_auth_btn_complete).isEnabled());
        TestHost.click(auth, R.id.mdn_auth_btn_complete);
        TestHost.idleUntil("changed", () -> auth.getString(R.string.register_otp_complete).equals(TestHost.dialogMessage()));
        // The dialog alone is not enough: the stored user must also carry the new number.
        TestHost.idleUntil("session refreshed", () -> mdn.equals(SessionManager.getUser(app).mdn));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the button's posted work so the screen has finished before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isFinishing());
    }

    @Test
    public void policiesInWebPages() {
        SettingsActivity settings = settings();
        TestHost.click(settings, R.id.terms_of_use);
        Activity terms = Robolectric.buildActivity(TermsActivity.class, TestHost.started()).setup().get();
        // The two arrays pair by index: row i must open a page whose url ends with pages[i], so
        // "privacy" leads to "/cn/privacy".
        String[] rows = {"terms_of_use", "privacy", "agree_gps", "opensource"}, pages = {"/cn/terms", "/cn/privacy", "/cn/location", "/cn/opensource"};
        for (int i = 0; i < rows.length; i++) {
            // Row view ids are looked up by their resource names at run time.
            TestHost.click(terms, terms.getResources().getIdentifier(rows[i], "id", terms.getPackageName()));
            Intent page = TestHost.started();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // The url is the failure message, so a wrong page shows which one it was.
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith(pages[i]));
        }
        int[] links = {R.id.notice, R.id.faq, R.id.company_info};
        for (int i = 0; i < links.length; i++) {
            TestHost.click(settings, links[i]);
            Intent page = TestHost.started();
            assertEquals(WebViewTitleActivity.class.getName(), page.getComponent().getClassName());
            // The three Settings links open WebViewTitleActivity, not WebViewActivity, and they
            // pair with the inline paths by index.
            assertTrue(page.getStringExtra("url").endsWith(new String[] {"/cn/notice", "/cn/faq", "/cn/company"}[i]));
        }
    }

    @Test
    public void leaveMembership() {
        SettingsActivity settings = settings();
        TestHost.click(settings, R.id.member_leave);
        MemberLeaveActivity leave = Robolectric.buildActivity(MemberLeaveActivity.class, TestHost.started()).setup().get();
        // The leave button stays disabled until the check box is ticked.
        assertFalse(leave.findViewById(R.id.member_leave_btn).isEnabled());
        TestHost.click(leave, R.id.member_leave_check);
        TestHost.click(leave, R.id.member_leave_btn);
        TestHost.idleUntil("left", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(leave.getString(R.string.member_leave_done_msg), ((TextView) done.findViewById(R.id.dlg_leave_msg)).getText().toString());
        done.findViewById(R.id.dlg_leave_btn).performClick();
        // Pressing the done dialog's button logs out and closes the leave screen.
        TestHost.idleUntil("logged out", () -> !SessionManager.isLoggedIn() && leave.isFinishing());
        // the account is gone: its ID no longer signs in
        RetrofitError[] refused = new RetrofitError[1];
        ApiManager.styleService.postSigninId(new Gson().toJson(new IdLoginParam(user.loginId, "secret1")), new Callback<User>() {
            @Override public void success(User u, Response r) { }
            @Override public void failure(RetrofitError e) { refused[0] = e; }
        });
        TestHost.idleUntil("refused", () -> refused[0] != null);
        // The server answers the deleted account with the same message as a wrong password.
        assertEquals("账号或密码错误", ApiManager.readErrorMessage(refused[0]));
    }

    @Test
    public void updateRequiredAfter426() throws Exception {
        // a server that wants a newer app than this build
        Path seed = Files.createTempFile("seed", ".json");
        // Copies the seed with minAppVersionCode 20 raised to 9999. replace needs that exact text
        // with one space, and without a match the copy would be unchanged.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("\"minAppVersionCode\": 20", "\"minAppVersionCode\": 9999").getBytes(StandardCharsets.UTF_8));
        // A second server on the changed seed, which useForApp makes the one the app calls.
        StyleServer newer = StyleServer.start(seed).useForApp();
        try {
            // ApiManager is set up again after the switch, so the refresh below goes through it.
            ApiManager.init(app, new com.tellerel.style.activity.main.App().createHttpClient());
            // The refresh meets the 426 answer and starts RequireUpdateActivity.
            SessionManager.refreshUser(app);
            Intent update = TestHost.started();
            assertEquals(RequireUpdateActivity.class.getName(), update.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(RequireUpdateActivity.class, update).setup().get();
            TestHost.click(screen, R.id.empty_button);
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().endsWith("/app"));
            // Back on the update screen finishes it.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        } finally {
            // Stops the second server and points the app back at the shared one, even if an
            // assertion failed.
            newer.stop();
            server.useForApp();
        }
    }

    @Test
    public void logoutAfter401() {
        SettingsActivity settings = settings();
        // the server no longer knows this session
        app.getSharedPreferences("preference", 0).edit().putString("cookie", "SESSION=expired; Path=/").commit();
        ApiManager.initStyleService(app);
        TestHost.click(settings, R.id.member_leave);
        // With the expired cookie in place, the click ends in a logout with the cookie cleared;
        // the test waits for it.
        TestHost.idleUntil("logged out", () -> !SessionManager.isLoggedIn());
        assertEquals("", SessionManager.getCookie(app));
    }

    @Test
    public void debugScreensShowBuildValues() {
        SettingsActivity settings = settings();
        TestHost.click(settings, R.id.debugcn);
        Activity debug = Robolectric.buildActivity(CnDebugActivity.class, TestHost.started()).setup().get();
        TestHost.click(debug, R.id.btnInfo);
        String shown = TestHost.dialogMessage();
        // The info dialog must show the build values, the current server's base URL and this
        // member's user id; the whole text is the failure message.
        assertTrue(shown, shown.contains("3.8 (38)") && shown.contains(server.baseUrl()) && shown.contains("UserID:" + user.userId));
        TestHost.click(settings, R.id.debug);
        // DebugActivity is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(DebugActivity.class, TestHost.started()).setup().get().isFinishing());
    }
}
