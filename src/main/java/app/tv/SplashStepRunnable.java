/*
 * Runs one splash-screen step chosen by number. Step 0 loads the app store data, and any other
 * step schedules the logo fade on the main thread.
 */
package app.tv;

import android.os.Handler;
import android.os.Looper;

import com.rennomex.kw.app.SplashTVActivity;

public final class SplashStepRunnable implements Runnable {
    public final int step;
    public final SplashTVActivity activity;

    public SplashStepRunnable(SplashTVActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.step) {
            case 0:
                this.activity.loadAppStore();
                break;
            default:
                // Start fading the logos out after one second
                new Handler(Looper.getMainLooper()).postDelayed(new LogoFadeRunnable(this.activity), 1000L);
                break;
        }
    }
}
