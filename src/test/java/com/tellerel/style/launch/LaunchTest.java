package com.tellerel.style.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.server.StyleServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launch from the manifest: App, the splash with its two loads, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static StyleServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StyleServer.start().useForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void opensMainScreen() throws Exception {
        FacebookSdk.setExecutor(command -> { });
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(launcher.get()).getNextStartedActivity();
        }
        assertEquals(FragmentMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
