/*
 * Robolectric test that launches the splash activity and checks that its layout holds the logo
 * image, video view, progress bar and second logo image.
 */
package com.rennomex.kw.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rennomex.kw.app.ez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTVActivityTest {

    @Test
    public void launcherShowsSplashLayoutThroughTheAppsApplication() {
        // Checks first that Robolectric built the app's own Application class, so the launch below
        // goes through that application rather than a default one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KaraokeApplication);
        SplashTVActivity activity = Robolectric.buildActivity(SplashTVActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.logoimage));
        assertTrue(activity.findViewById(R.id.videoview) instanceof VideoView);
        assertTrue(activity.findViewById(R.id.loadingpg) instanceof ProgressBar);
        assertTrue(activity.findViewById(R.id.logo0Image) instanceof ImageView);
    }
}
