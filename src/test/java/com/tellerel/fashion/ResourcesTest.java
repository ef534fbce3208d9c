package com.tellerel.fashion;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: a layout from src/main/res, compiled by aapt, inflates with its ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void launcherLayoutInflatesWithItsSplashImage() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_launcher, null);
        assertTrue(root.findViewById(R.id.image_splash) instanceof android.widget.ImageView);
    }
}
