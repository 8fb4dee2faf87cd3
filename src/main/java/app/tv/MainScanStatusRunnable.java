/*
 * Applies one scan or sync status change to the main TV activity's views, picked by kind. Kind 0
 * hides the loading overlay, 1 shows the scan progress bar, and 2 asks the activity to update its
 * sync state. Kind 3 writes the pending download count into the sync label, and any other value
 * refreshes the whole UI.
 */
package app.tv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class MainScanStatusRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;

    public MainScanStatusRunnable(MainTVActivity mainTVActivity, int kind) {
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
                ((ProgressBar) mainTVActivity.findCachedViewById(R.id.scanhddpg)).setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                mainTVActivity.updateSyncState();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                TextView textView = (TextView) mainTVActivity.findCachedViewById(R.id.synctxt);
                // The sync label may be absent from the current layout, so a null lookup skips the
                // update rather than throwing.
                if (textView != null) {
                    String string = mainTVActivity.getString(R.string.syncing_songs);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.syncing_songs)");
                    // The count is the downloadQueue size formatted with US digit grouping, so
                    // 1234 pending songs become "1,234" before it fills the single placeholder of
                    // the syncing_songs template.
                    String format = String.format(string, Arrays.copyOf(new Object[]{NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(mainTVActivity.downloadQueue.size()))}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                    textView.setText(format);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                mainTVActivity.refreshUi();
                return;
            }
        }
    }
}
