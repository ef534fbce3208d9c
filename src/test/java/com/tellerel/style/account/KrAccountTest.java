package com.tellerel.style.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tellerel.fashion.R;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.cn.CnLoginDialogActivity;
import com.tellerel.style.activity.cn.CnRegisterActivity;
import com.tellerel.style.activity.sub.LoginActivity;
import com.tellerel.style.activity.sub.SearchIdPassActivity;
import com.tellerel.style.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account screens not covered by the login and sign-up tests: the Korean ID/password search, and the sign-in base closing after a sign-up. */
@RunWith(RobolectricTestRunner.class)
public class KrAccountTest extends ShopHost {

    @Test
    public void idAndPasswordSearchFromTheKoreanLogin() {
        String mdn = TestHost.newMdn();
        User user = pastMember(mdn);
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

        TestHost.type(search, R.id.et_id_name, user.name);
        TestHost.click(search, R.id.btn_search_id);
        TestHost.idleUntil("ID found", () -> search.getString(R.string.search_id_success).equals(TestHost.dialogMessage()));

        TestHost.type(search, R.id.et_pass_name, user.name);
        TestHost.type(search, R.id.et_pass_id, user.loginId);
        TestHost.click(search, R.id.btn_search_pass);
        TestHost.idleUntil("password sent", () -> search.getString(R.string.search_pass_success).equals(TestHost.dialogMessage()));
    }

    /** SigninActivity, the base of the Chinese login screens: a sign-up it started that ends well closes it. */
    @Test
    public void loginClosesAfterSignUp() {
        CnLoginDialogActivity login = Robolectric.buildActivity(CnLoginDialogActivity.class, new Intent()).setup().get();
        TestHost.click(login, R.id.rl_register);
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CnRegisterActivity.class.getName(), register.getComponent().getClassName());
        shadowOf(login).receiveResult(register, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }
}
