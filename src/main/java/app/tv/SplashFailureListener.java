/*
 * Failure handler whose behavior depends on its step. Step 0 moves straight to the next screen.
 * Any other step hides the loading bar, goes on to check the search API and logs the failure.
 */
package app.tv;

import android.widget.ProgressBar;

import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;
import tasks.OnFailureListener;

public final class SplashFailureListener implements OnFailureListener {
    public final int step;
    public final SplashTVActivity activity;

    public SplashFailureListener(SplashTVActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (this.step) {
            case 0:
                this.activity.proceedToNextScreen();
                break;
            default:
                ((ProgressBar) this.activity.findCachedViewById(R.id.loadingpg)).setVisibility(8);
                this.activity.checkSearchApi();
                System.out.println((Object) "NextProcess: onFailure");
                break;
        }
    }
}
