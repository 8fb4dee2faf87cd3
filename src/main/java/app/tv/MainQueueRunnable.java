/*
 * Posts queue work back to the main TV activity. In the focus branch it writes the position into
 * the queue adapter's focusedPosition, scrolls the queue list to that row, and then redraws the
 * whole adapter so the new focus shows.
 */
package app.tv;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.songs.SongListAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor takes index before kind. Kind 0 focuses a queue row; any other kind passes index
 * to fetchServerSongsTimestamp.
 */
public final class MainQueueRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;
    public final int index;

    public MainQueueRunnable(MainTVActivity mainTVActivity, int index, int kind) {
        this.kind = kind;
        this.activity = mainTVActivity;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        int position = this.index;
        MainTVActivity mainTVActivity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                SongListAdapter songListAdapter = mainTVActivity.queueAdapter;
                Intrinsics.checkNotNull(songListAdapter);
                // The focus field is set before notifyDataSetChanged so rebound rows see the new
                // position; if the adapter is null, the check above throws before anything
                // changes.
                songListAdapter.focusedPosition = position;
                ((RecyclerView) mainTVActivity.findCachedViewById(R.id.queuerecycler)).scrollToPosition(position);
                // The same queueAdapter field is read again here, so it must still be non-null
                // after the scroll.
                RecyclerView.Adapter adapter = mainTVActivity.queueAdapter;
                Intrinsics.checkNotNull(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                System.out.println("Get Server Songs: request searchSongs timestamp from server.");
                // In this branch index is the argument to fetchServerSongsTimestamp, not a queue
                // position.
                mainTVActivity.fetchServerSongsTimestamp(position);
                return;
            }
        }
    }
}
