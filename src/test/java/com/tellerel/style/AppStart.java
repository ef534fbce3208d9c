package com.tellerel.style;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysanix.pushplanet.server.PushServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.skplanet.talkplus.server.ChatServer;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.server.StyleServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part. Starts the local server replacements, launches LauncherActivity as
 * Android would, runs the main looper until FragmentMainActivity shows, prints its texts and writes
 * target/start.png. Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void startServers() throws Exception {
        hostStart();
        ChatServer.start().useForSdk();
    }

    /** The replacements the launch reaches (API, push) and no Facebook traffic; the tests share it. */
    public static StyleServer hostStart() throws Exception {
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        PushServer.local();
        return StyleServer.start().useForApp();
    }

    /** What Android does at the app's install and start and Robolectric leaves out: INTERNET is granted, the manifest's content providers are created. */
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers)
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
    }

    /** Runs the main looper (and the app's threads) until the activity starts another one, or null after the time. */
    public static Intent runUntilNextActivity(Activity activity, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /** Launches LauncherActivity with the intent and opens the FragmentMainActivity it starts. */
    public static FragmentMainActivity launch(Intent intent) throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        Intent main = runUntilNextActivity(launcher, 15000);
        if (main == null || !main.getComponent().getClassName().equals(FragmentMainActivity.class.getName()))
            throw new AssertionError("the splash stays: " + main);
        FragmentMainActivity activity = Robolectric.buildActivity(FragmentMainActivity.class, main).setup().get();
        for (int i = 0; i < 15; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void start() throws Exception {
        FragmentMainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        View window = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        print(window);
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
