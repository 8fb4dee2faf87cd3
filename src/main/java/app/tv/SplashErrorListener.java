package app.tv;

import com.rennomex.kw.app.SplashTVActivity;

public final class SplashErrorListener implements y5.d_2 {
    public final SplashTVActivity activity;

    public SplashErrorListener(SplashTVActivity activity) {
        this.activity = activity;
    }

    /**
     * An error here does not stop the splash; startup carries on.
     */
    @Override
    public final void d(Exception exc) {
        this.activity.proceedToNextScreen();
    }
}
