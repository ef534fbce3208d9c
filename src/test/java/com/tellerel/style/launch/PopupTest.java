package com.tellerel.style.launch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tellerel.fashion.R;
import com.tellerel.style.AppStart;
import com.tellerel.style.ShopHost;
import com.tellerel.style.TestHost;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.fragment.sub.PopupDialogFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The first-launch popup (Info's popupMain): once per launch, never again after "don't show again". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest extends ShopHost {

    /** Logged out, with no info document: the launch loads it. */
    @Override
    public void splash() {
        TestHost.freshApp();
    }

    @Test
    public void showsOnceAndNotAfterDontShowAgain() throws Exception {
        PopupDialogFragment popup = popup(AppStart.launch(new Intent(Intent.ACTION_MAIN)));
        assertNotNull(popup);
        popup.getView().findViewById(R.id.dlg_init_pnl_close).performClick();
        // the main screen opened again in the same run (not through the splash): no popup
        assertNull(popup(Robolectric.buildActivity(FragmentMainActivity.class).setup().get()));

        popup = popup(AppStart.launch(new Intent(Intent.ACTION_MAIN)));
        assertNotNull(popup);
        popup.getView().findViewById(R.id.dlg_init_pnl_check).performClick();
        popup.getView().findViewById(R.id.dlg_init_pnl_close).performClick();
        assertNull(popup(AppStart.launch(new Intent(Intent.ACTION_MAIN))));
    }

    /** The popup the main screen shows within 3 s (it waits 300 ms and loads the image), or null. */
    private PopupDialogFragment popup(FragmentMainActivity main) throws InterruptedException {
        for (int i = 0; i < 30; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            PopupDialogFragment popup = (PopupDialogFragment) main.getSupportFragmentManager().findFragmentByTag("init dialog");
            if (popup != null && popup.getView() != null) return popup;
        }
        return null;
    }
}
