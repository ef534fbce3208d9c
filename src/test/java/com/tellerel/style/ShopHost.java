package com.tellerel.style;

import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.User;
import com.tellerel.style.server.StyleServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Callback;

/** The app's screens against the local shop server (each test class runs in its own JVM, so the server is the class's). */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopHost {
    protected static StyleServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppStart.hostStart();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app as the splash leaves it: logged out, with the info document. A class that starts elsewhere overrides it. */
    @Before
    public void splash() throws Exception {
        TestHost.freshApp();
        SessionManager.saveInfo(TestHost.call((Callback<Info> cb) -> ApiManager.styleService.init(cb)));
    }

    /** A new member on a fresh app, signed in by the sign-up. */
    protected static User newMember() {
        TestHost.freshApp();
        return TestHost.signUp(server, TestHost.newMdn());
    }

    /** A member who signed up before and has logged out again. */
    protected static User pastMember(String mdn) {
        User user = TestHost.signUp(server, mdn);
        SessionManager.logout(TestHost.freshApp());
        return user;
    }
}
