/*
 * Updates the sync status on the main screen. While syncing it sets the synctxt label, and when
 * not syncing it makes the loading layout visible. Mode 0 uses the plain syncing text and every
 * other mode uses the recommendation text; that string is the only difference between the two
 * branches.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

public final class SyncStatusUpdater implements Runnable {

    public final int mode;
    public final boolean syncing;
    public final MainTVActivity activity;

    public SyncStatusUpdater(boolean syncing, MainTVActivity activity, int mode) {
        this.mode = mode;
        this.syncing = syncing;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0:
                boolean syncing = this.syncing;
                MainTVActivity activity = this.activity;
                if(syncing) {
                    // The label is skipped when findCachedViewById returns null, but loadinglayout
                    // is cast and used without that check, so its view must exist.
                    TextView textView = (TextView) activity.findCachedViewById(R.id.synctxt);
                    if(textView != null) {
                        textView.setText(R.string.syncing);
                    }

                } else {
                    ((ConstraintLayout) activity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.VISIBLE);
                }
                return;
            default:
                // Reuses the locals declared in case 0, which share the switch's scope, so the
                // default branch has to assign them again before use.
                syncing = this.syncing;
                activity = this.activity;
                if(syncing) {
                    TextView textView = (TextView) activity.findCachedViewById(R.id.synctxt);
                    if(textView != null) {
                        textView.setText(R.string.syncing_recommend);
                    }

                } else {
                    ((ConstraintLayout) activity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.VISIBLE);
                }
        }
    }
}
