/*
 * Handles sync, score, loading and queue updates for the main TV activity, picked by kind. Kind 0
 * compares the number of entries in the mp4 folder under the settings read path with the song list
 * length and sets the sync label. Kind 1 hides the score panel, 2 hides the loading overlay and
 * reports the song path as not found, and 3 shows the scan progress bar. Any other value empties
 * the player queue and notifies its listener.
 */
package app.tv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function3;

public final class MainSyncStatusRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;

    public MainSyncStatusRunnable(MainTVActivity mainTVActivity, int kind) {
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
                // KeyActionMapper.buildPath joins the read path, the platform separator and mp4,
                // so a read path R gives the folder R/mp4.
                File file = new File(KeyActionMapper.buildPath(new StringBuilder().append(mainTVActivity.settings.getReadPath()), File.separator, "mp4"));
                TextView textView;
                if (file.exists()) {
                    // All songs are synced once the folder holds at least as many files as the list
                    String[] list = file.list();
                    // File.list returns null when the folder cannot be listed, and that case is
                    // counted as zero files.
                    int size = list != null ? list.length : 0;
                    int songCount = mainTVActivity.songList.length();
                    textView = (TextView) mainTVActivity.findCachedViewById(R.id.synctxt);
                    if (size >= songCount) {
                        if (textView != null) {
                            textView.setText(R.string.allsong_synced);
                        }
                        return;
                    }
                    if (textView == null) {
                        return;
                    }
                } else {
                    textView = (TextView) mainTVActivity.findCachedViewById(R.id.synctxt);
                    if (textView == null) {
                        return;
                    }
                }
                // This line is reached when the folder is missing or holds fewer files than the
                // list, for example 80 files for 100 songs. The label is cleared rather than left
                // showing the synced message.
                textView.setText("");
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((RelativeLayout) mainTVActivity.findCachedViewById(R.id.scorelayout)).setVisibility(View.GONE);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((ConstraintLayout) mainTVActivity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.GONE);
                ((TextView) mainTVActivity.findCachedViewById(R.id.synctxt)).setText(R.string.desc_songpath_notfound);
                // The sync state is updated only after the overlay is hidden and the not-found
                // text is written.
                mainTVActivity.updateSyncState();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((ProgressBar) mainTVActivity.findCachedViewById(R.id.scanhddpg)).setVisibility(View.VISIBLE);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                PlayerController playerController = mainTVActivity.playerController;
                Intrinsics.checkNotNull(playerController);
                playerController.queue.clear();
                Function3 queueListener = playerController.queueListener;
                if (queueListener != null) {
                    // The listener receives the now-empty queue, the REMOVE action and -1 in place
                    // of an item index; with no listener set, the queue is cleared silently.
                    queueListener.invoke(playerController.queue, PlayerController.QueueAction.REMOVE, -1);
                }
                return;
            }
        }
    }
}
