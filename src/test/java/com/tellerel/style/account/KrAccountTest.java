/*
 * Tests three Korean account screens and one Chinese sign-in base behaviour, each driven through
 * Robolectric-built activities against the test server inherited from ShopHost. Each test seeds
 * members with pastMember or fresh numbers from TestHost.newMdn. The first two tests type into
 * fields, click, and then wait with TestHost.idleUntil until a dialog text or view state shows the
 * server's answer. The third test hands results back to the login screen by hand and checks
 * whether it finishes.
 */
package com.tellerel.style.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.cn.CnRegisterActivity;
import com.tellerel.style.activity.sub.LoginActivity;
import com.tellerel.style.activity.sub.RegisterActivity;
import com.tellerel.style.activity.sub.SearchIdPassActivity;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.User;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Account screens not covered by the login and sign-up tests: the Korean ID/password search and sign-up, and the sign-in base closing after a sign-up. */
@RunWith(RobolectricTestRunner.class)
public class KrAccountTest extends ShopHost {

    @Test
    public void idAndPasswordSearchFromTheKoreanLogin() {
        // The number is used twice: once with a name that matches no member, and once with the
        // past member's own name.
        String mdn = TestHost.newMdn();
        User user = pastMember(mdn);
        // The Korean LoginActivity's search link must start SearchIdPassActivity, and the test
        // builds that screen from the very intent it started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestHost.click(login, R.id.tv_search);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SearchIdPassActivity.class.getName(), next.getComponent().getClassName());
        SearchIdPassActivity search = Robolectric.buildActivity(SearchIdPassActivity.class, next).setup().get();

        // no such member: the server's empty 204 shows the screen's own text
        TestHost.type(search, R.id.et_id_name, "Nobody");
        TestHost.type(search, R.id.et_mdn, mdn);
        TestHost.click(search, R.id.btn_search_id);
        TestHost.idleUntil("no ID", () -> search.getString(R.string.search_id_failed).equals(TestHost.dialogMessage()));

        // Same field set as before, so only the name changes: the real member's name with the same
        // number must now find the ID.
        TestHost.type(search, R.id.et_id_name, user.name);
        TestHost.click(search, R.id.btn_search_id);
        TestHost.idleUntil("ID found", () -> search.getString(R.string.search_id_success).equals(TestHost.dialogMessage()));

        // The password search uses its own pair of fields, name and login ID, and is judged only
        // by the success dialog text.
        TestHost.type(search, R.id.et_pass_name, user.name);
        TestHost.type(search, R.id.et_pass_id, user.loginId);
        TestHost.click(search, R.id.btn_search_pass);
        TestHost.idleUntil("password sent", () -> search.getString(R.string.search_pass_success).equals(TestHost.dialogMessage()));
    }

    /** The Korean sign-up: the terms agreed, the ID checked (taken, then free), the SMS code, then signed in. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void koreanSignUp() {
        // Two numbers are needed: one already belongs to a past member whose login ID serves as
        // the taken ID, and the other is for the new sign-up.
        String taken = pastMember(TestHost.newMdn()).loginId, mdn = TestHost.newMdn();
        // The w360dp-h2000dp qualifier gives a tall screen, so the RecyclerView lays out every row
        // as a child; rows off screen would not appear in getChildCount and the agreement row
        // could be missed.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent()).setup().get();
        RecyclerView rows = register.findViewById(R.id.recyclerview);
        TestHost.idleUntil("the form", () -> register.findViewById(R.id.et_name) != null);
        // top to bottom: all terms agreed (the form row is bound again: it shows the device's own number), then the form
        for (int i = 0; i < rows.getChildCount(); i++)
            if (rows.getChildAt(i) instanceof ViewGroup && TestHost.texts(rows.getChildAt(i)).contains(register.getString(R.string.eula_completeagreement)))
                rows.getChildAt(i).findViewById(R.id.check).performClick();
        // The click rebinds the form row, and this runs that rebind before any typing, so the
        // typed values below are not overwritten by the rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestHost.type(register, R.id.et_name, "Min");
        TestHost.type(register, R.id.et_id, taken);
        TestHost.type(register, R.id.et_pass, "secret12");
        TestHost.type(register, R.id.et_pass_check, "secret12");
        TestHost.type(register, R.id.et_mdn, mdn);
        TextView idState = register.findViewById(R.id.tv_id_desc);
        // First check with the taken ID: tv_id_desc must show the duplicated-ID text.
        register.findViewById(R.id.check_uniqueid_text).performClick();
        TestHost.idleUntil("taken", () -> register.getString(R.string.register_duplicated_id).equals(idState.getText().toString()));
        // The free ID is "min" plus the new number from index 7 on; for a number such as
        // 01012345678 that is min5678. The same expression is asserted as the signed-in login ID
        // at the end.
        TestHost.type(register, R.id.et_id, "min" + mdn.substring(7));
        register.findViewById(R.id.check_uniqueid_text).performClick();
        TestHost.idleUntil("free", () -> register.getString(R.string.register_check_id_ok).equals(idState.getText().toString()));

        TestHost.click(register, R.id.btn_request_otp);
        // The code is read from the server's record for this number, so the wait ends only once
        // the request reached it.
        TestHost.idleUntil("code sent", () -> server.smsCode(mdn) != null);
        TestHost.type(register, R.id.et_otp, server.smsCode(mdn));
        TestHost.click(register, R.id.agree);
        // Signing in ends the screen with RESULT_OK, and the session then holds the new ID.
        TestHost.idleUntil("signed in", register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("min" + mdn.substring(7), SessionManager.getUser(register).loginId);
    }

    /** SigninActivity, the base of the Chinese login screens: a sign-up it started that ends well closes it. */
    @Test
    public void loginClosesAfterSignUp() {
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.rl_register);
        // The register screen is started for a result, so its outcome comes back to this login
        // screen.
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CnRegisterActivity.class.getName(), register.getComponent().getClassName());
        // A cancelled sign-up must leave the login open, while an OK result must close it; both
        // are fed in the same screen in turn.
        shadowOf(login).receiveResult(register, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
