/*
 * A countdown sets the waitplaypg bar to the remaining milliseconds every 500 ms. When it finishes
 * it resets and hides the bar, clears the controller's waitTimer reference, stops the player and
 * calls onVideoEnd.
 */
package app.tv;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.rennomex.kw.app.ez.R;

public final class WaitTimer extends CountDownTimer {
    public final PlayerController owner;

    @Override
    public final void onFinish() {
        ((ProgressBar) ((AppCompatActivity) owner.context).findViewById(R.id.waitplaypg)).setProgress(0);
        ((ProgressBar) ((AppCompatActivity) owner.context).findViewById(R.id.waitplaypg)).setVisibility(View.GONE);
        owner.waitTimer = null;
        // The old song stops here, so that its own end does not end it a second time.
        owner.playerView.getPlayer().stop();
        System.out.println("VideoEnd: 5");
        owner.onVideoEnd();
    }

    /**
     * Progress gets the raw remaining milliseconds, so the bar's maximum has to be in milliseconds
     * too; for a 5000 ms wait the first tick gives close to 5000.
     */
    @Override
    public final void onTick(long millisUntilFinished) {
        ((ProgressBar) ((AppCompatActivity) owner.context).findViewById(R.id.waitplaypg)).setProgress((int) millisUntilFinished);
    }

    public WaitTimer(long millisInFuture, PlayerController playerController) {
        // 500 is the tick interval in milliseconds, so onTick runs about twice a second.
        super(millisInFuture, 500);
        this.owner = playerController;
    }
}
