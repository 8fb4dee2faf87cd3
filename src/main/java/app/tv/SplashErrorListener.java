/*
 * Failure handler for the splash screen that ignores the error and moves on to the next screen, so
 * a failure here does not stop startup.
 */
package app.tv;

import com.rennomex.kw.app.SplashTVActivity;
import tasks.OnFailureListener;

public final class SplashErrorListener implements OnFailureListener {
    public final SplashTVActivity activity;

    public SplashErrorListener(SplashTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.activity.proceedToNextScreen();
    }
}
