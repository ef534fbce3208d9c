/*
 * Robolectric tests of the app's start-up through the launcher, each run from the state
 * TestHost.freshApp sets up. One test goes through AppStart.launch to the main screen and checks
 * its pager and tab labels. The other points the API at a loopback port where nothing listens,
 * then checks that the splash opens nothing, finishes and shows the not-connected toast. A finally
 * block hands the app back to the inherited server, so later tests are not left on the dead port.
 */
package com.tellerel.style.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.App;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.helper.ApiManager;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch from the manifest: App, the splash with its two loads, then the four tabs; with the server down the splash closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends ShopHost {

    /** Logged out, with no info document: the launch loads it. */
    @Override
    public void splash() {
        // Runs as this class's splash hook, so each launch starts from the fresh state and the
        // splash has its loads to do.
        TestHost.freshApp();
    }

    @Test
    public void opensMainScreen() throws Exception {
        // AppStart.launch returns the main activity that the splash went on to start, so the pager
        // can be read directly.
        FragmentMainActivity main = AppStart.launch(new Intent(Intent.ACTION_MAIN));
        // Four pages, one per tab; the pager must open on index 0, the home tab.
        assertEquals(4, main.viewPager.getAdapter().getCount());
        assertEquals(0, main.viewPager.getCurrentItem());
        // The two arrays pair up by index, so a tab id and its expected label must stay at the
        // same position and the arrays the same length.
        int[] tabs = {R.id.gnb_home, R.id.gnb_street, R.id.gnb_category, R.id.gnb_my_shopping};
        String[] texts = {"首页", "商圈", "分类", "我的"};
        for (int i = 0; i < tabs.length; i++) assertEquals(texts[i], ((TextView) main.gnb.findViewById(tabs[i])).getText().toString());
    }

    @Test
    public void splashClosesWhenServerIsDown() throws Exception {
        // Port 0 lets the OS choose a free loopback port; the try-with-resources then closes the
        // socket, leaving a URL whose port refuses connections.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("style.api.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // The client is built by the App's own factory, and ApiManager is set up again only
            // after the property is written, so that the launcher's loads run through this fresh
            // setup.
            ApiManager.init(RuntimeEnvironment.getApplication(), ((App) RuntimeEnvironment.getApplication()).createHttpClient());
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            // Null means no activity was started within 4000 ms of running the launcher.
            assertNull(AppStart.runUntilNextActivity(launcher, 4000));
            assertTrue(launcher.isFinishing());
            assertEquals(launcher.getString(R.string.net_error_not_connect), ShadowToast.getTextOfLatestToast());
        } finally {
            // This runs even when an assertion fails, so the property change does not carry over
            // to later tests.
            server.useForApp();
        }
    }
}
