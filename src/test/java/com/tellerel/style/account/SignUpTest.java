/*
 * Drives the sign-up screens the way a user would, against the test server that ShopHost exposes
 * as server. The tests read the SMS code the server issued and the dialogs each screen shows.
 * signUpWithSmsCode takes one CnRegisterActivity through number entry, code request, code check
 * and the account form. Before that, a second instance proves that an existing member's number is
 * turned back. The recommend-code and terms tests check what each screen hands back through its
 * result intent. checkBox finds a terms row by its visible label, since the rows are bound by a
 * RecyclerView adapter.
 */
package com.tellerel.style.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnRecommendCodeActivity;
import com.tellerel.style.activity.cn.CnRegisterActivity;
import com.tellerel.style.activity.sub.WelcomeMgmActivity;
import com.tellerel.style.activity.sub.TermsAgreeActivity;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.User;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;

/** Becoming a member: sign-up with the SMS code, recommend-code entry, terms consent. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends ShopHost {

    /** Logged out, with no info document: the test that needs it loads it. */
    @Override
    public void splash() {
        // Because the body calls only freshApp, the base class's own start-up does not run here,
        // so the two terms tests call styleService.init and save the info themselves before
        // building TermsAgreeActivity.
        TestHost.freshApp();
    }

    @Test
    public void signUpWithSmsCode() {
        // pastMember gives the first number an account, and taken is that member's login ID,
        // reused later to hit the duplicate-ID refusal; mdn is a second number for the real
        // sign-up.
        String old = TestHost.newMdn(), taken = pastMember(old).loginId, mdn = TestHost.newMdn();

        // a phone that has an account: no code, the screen's offer to go back to the login
        CnRegisterActivity again = Robolectric.buildActivity(CnRegisterActivity.class, new Intent()).setup().get();
        TestHost.type(again, R.id.et_mdn, old);
        TestHost.click(again, R.id.tv_function);
        TestHost.idleUntil("the offer", () -> TestHost.dialogMessage() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click posts its work to the main looper, and idling lets the screen finish
        // before isFinishing is read; the null SMS code shows no code was issued for a number that
        // already has an account.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertNull(server.smsCode(old));

        CnRegisterActivity register = Robolectric.buildActivity(CnRegisterActivity.class, new Intent()).setup().get();

        // request: the code goes to the phone and the three-minute countdown runs
        TestHost.type(register, R.id.et_mdn, mdn);
        TestHost.click(register, R.id.tv_function);
        // Both parts are needed: the server has issued a code, and the PIN row has been shown,
        // which is when the countdown starts.
        TestHost.idleUntil("code sent", () -> server.smsCode(mdn) != null && register.findViewById(R.id.rl_pin).getVisibility() == View.VISIBLE);
        TextView timer = register.findViewById(R.id.tv_timer);
        // The format takes minutes and seconds, so a fresh three-minute countdown reads as (3, 0).
        assertEquals(register.getString(R.string.register_otp_time_format_cn, 3, 0), timer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Idling the looper for two seconds moves the shown time from 3:00 to 2:58, so the timer
        // tracks looper time.
        assertEquals(register.getString(R.string.register_otp_time_format_cn, 2, 58), timer.getText().toString());

        // verify: a wrong code is refused by the server, the right one opens the form
        String code = server.smsCode(mdn);
        // The wrong code is chosen so it can never equal the issued one: "1111" when the server
        // sent "0000", otherwise "0000".
        TestHost.type(register, R.id.et_otp, code.equals("0000") ? "1111" : "0000");
        TestHost.click(register, R.id.tv_function);
        // The refusal is the server's own message shown in a dialog, compared as an exact string.
        TestHost.idleUntil("wrong code", () -> "验证码错误".equals(TestHost.dialogMessage()));
        TestHost.type(register, R.id.et_otp, code);
        TestHost.click(register, R.id.tv_function);
        TestHost.idleUntil("form", () -> register.findViewById(R.id.ll_name).getVisibility() == View.VISIBLE);
        // Once the code is accepted, the PIN row is gone and the name, ID and password form has
        // taken its place.
        assertEquals(View.GONE, register.findViewById(R.id.rl_pin).getVisibility());

        // register: a taken ID is refused, a free one signs the new member in
        TestHost.type(register, R.id.et_name, "Lin");
        TestHost.type(register, R.id.et_id, taken);
        TestHost.type(register, R.id.et_pass, "secret2");
        TestHost.type(register, R.id.et_pass_check, "secret2");
        TestHost.click(register, R.id.tv_function);
        // A taken ID must leave the session logged out; the same form is then resubmitted with
        // only the ID changed.
        TestHost.idleUntil("taken", () -> "该账号已被使用".equals(TestHost.dialogMessage()));
        assertFalse(SessionManager.isLoggedIn());
        // The free ID is built from the number's tail. For a number such as 15500004321,
        // substring(7) is "4321" and the ID becomes "lin4321", so each fresh number gives a fresh
        // ID.
        TestHost.type(register, R.id.et_id, "lin" + mdn.substring(7));
        TestHost.click(register, R.id.tv_function);
        TestHost.idleUntil("signed in", register::isFinishing);
        // Success ends the screen with RESULT_OK, stores a session user carrying the chosen ID and
        // the verified number, and starts WelcomeMgmActivity next.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        User user = SessionManager.getUser(register);
        assertEquals("lin" + mdn.substring(7), user.loginId);
        assertEquals(mdn, user.mdn);
        assertEquals(WelcomeMgmActivity.class.getName(), TestHost.started().getComponent().getClassName());
    }

    @Test
    public void recommendCodeEntry() {
        // The friend only supplies a recommendation code that the server will accept.
        User friend = pastMember(TestHost.newMdn());
        // as CnLoginDialogActivity opens it for a new microblog member
        Activity recommend = Robolectric.buildActivity(CnRecommendCodeActivity.class, new Intent()).setup().get();
        // With the name empty, the agree button is refused with the name hint as the dialog
        // message.
        TestHost.click(recommend, R.id.agree);
        assertEquals(recommend.getString(R.string.register_hint_name), TestHost.dialogMessage());

        TestHost.type(recommend, R.id.name_edit, "Wei");
        TestHost.type(recommend, R.id.recommand_code_edit, "NOCODE");
        TestHost.click(recommend, R.id.agree);
        // "NOCODE" is refused with the server's message, and the screen stays open so the code can
        // be corrected.
        TestHost.idleUntil("server's message", () -> "推荐码不存在".equals(TestHost.dialogMessage()));
        assertFalse(recommend.isFinishing());

        TestHost.type(recommend, R.id.recommand_code_edit, friend.recommendationCode);
        TestHost.click(recommend, R.id.agree);
        TestHost.idleUntil("accepted", recommend::isFinishing);
        // On acceptance the screen returns RESULT_OK, with the code and the typed name in the
        // extras "recommend_code" and "weibo_user_name".
        Intent result = shadowOf(recommend).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recommend).getResultCode());
        assertEquals(friend.recommendationCode, result.getStringExtra("recommend_code"));
        assertEquals("Wei", result.getStringExtra("weibo_user_name"));
    }

    @Test
    public void termsConsent() {
        // The terms rows come from the saved info, so the info is fetched through TestHost.call
        // and saved before the activity exists.
        SessionManager.saveInfo(TestHost.call((Callback<Info> cb) -> com.tellerel.style.helper.ApiManager.styleService.init(cb)));
        TermsAgreeActivity terms = Robolectric.buildActivity(TermsAgreeActivity.class, new Intent()).setup().get();
        // The rows are bound after setup, so the complete-agreement row turning up means the list
        // is populated.
        TestHost.idleUntil("rows", () -> checkBox(terms.findViewById(R.id.recyclerview), terms.getString(R.string.eula_completeagreement)) != null);

        // the required terms are not agreed yet: refused
        TestHost.click(terms, R.id.agree);
        // With no box ticked, the agree button shows the requirement alert and the screen stays
        // open.
        assertEquals(terms.getString(R.string.requirement_eula_alert), TestHost.dialogMessage());
        assertFalse(terms.isFinishing());

        // agree to all: the screen returns, and the agreed terms are kept for the sign-in
        checkBox(terms.findViewById(R.id.recyclerview), terms.getString(R.string.eula_completeagreement)).performClick();
        // Idling lets the row's click take effect before agree is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.click(terms, R.id.agree);
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        // containsAll ignores order and any extra ids, so the saved list only has to include both
        // 1 and 3.
        assertTrue(SessionManager.getTermIds(terms).containsAll(Arrays.asList(1, 3)));
        // The result also carries a non-null "recommend_code" extra, although no code was entered
        // on this screen.
        assertNotEquals(null, shadowOf(terms).getResultIntent().getStringExtra("recommend_code"));
    }

    @Test
    public void completeAgreementFollowsTheRows() {
        SessionManager.saveInfo(TestHost.call((Callback<Info> cb) -> com.tellerel.style.helper.ApiManager.styleService.init(cb)));
        TermsAgreeActivity terms = Robolectric.buildActivity(TermsAgreeActivity.class, new Intent()).setup().get();
        View list = terms.findViewById(R.id.recyclerview);
        String all = terms.getString(R.string.eula_completeagreement);
        // list and all are looked up once, so the polled condition reuses them on every check.
        TestHost.idleUntil("rows", () -> checkBox(list, all) != null);

        // every term ticked one by one: the complete agreement is ticked with the last
        for (int title : new int[]{R.string.eula_termsofuse, R.string.eula_requirementage, R.string.eula_privacy_mandatory,
                R.string.eula_privacy_optional, R.string.eula_benefit, R.string.eula_termsoflocation}) {
            // Each of the six rows is ticked with an idle after it, and the complete-agreement box
            // is never clicked itself, so its ticked state must follow from the rows.
            checkBox(list, terms.getString(title)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(checkBox(list, all).isChecked());

        // opening a term's text keeps what was agreed
        ((View) checkBox(list, terms.getString(R.string.eula_privacy_optional)).getParent()).findViewById(R.id.iv_right_btn).performClick();
        // The open-text button was found through the checkbox's parent, which is the row view;
        // after idling, the complete agreement must still be ticked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checkBox(list, all).isChecked());
    }

    /**
     * Searches the view tree depth-first for the first CheckBox whose text equals the label,
     * returning null when none matches, which the idle conditions treat as not bound yet.
     */
    private static CheckBox checkBox(View view, String text) {
        // contentEquals accepts any CharSequence, so styled text held by the box still matches a
        // plain String.
        if (view instanceof CheckBox && text.contentEquals(((CheckBox) view).getText())) return (CheckBox) view;
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the loop at once and the casts inside never run on it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = checkBox(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
