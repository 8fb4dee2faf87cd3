/*
 * Runs one of a few fixed UI updates on the main TV activity, chosen by the kind given at
 * construction, so one Runnable class can be posted for several jobs. Kinds 0 and 2 both hide the
 * loading overlay, kind 1 refreshes the whole UI, and any other value scrolls the song list back
 * to its first row.
 */
package app.tv;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.internal.Intrinsics;

public final class MainLayoutRunnable implements Runnable {
    /**
     * Selects the branch taken in run; it is final, so each instance always does the same job.
     */
    public final int kind;
    public final MainTVActivity activity;

    public MainLayoutRunnable(MainTVActivity mainTVActivity, int kind) {
        this.kind = kind;
        this.activity = mainTVActivity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainTVActivity mainTVActivity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((ConstraintLayout) mainTVActivity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.GONE);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                mainTVActivity.refreshUi();
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((ConstraintLayout) mainTVActivity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.GONE);
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((RecyclerView) mainTVActivity.findCachedViewById(R.id.songrecycler)).scrollToPosition(0);
                return;
        }
    }
}
