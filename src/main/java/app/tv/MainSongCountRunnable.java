/*
 * Runs one of four song-list UI steps on the main TV activity. Kind 0 shows the loading overlay
 * with the server-update message, and kind 1 fills the song count label. Kind 2 logs a timestamp
 * and starts song sync again, and any other value hides the not-found text.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;

public final class MainSongCountRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;

    public MainSongCountRunnable(MainTVActivity mainTVActivity, int kind) {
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
                ((ConstraintLayout) mainTVActivity.findCachedViewById(R.id.loadinglayout)).setVisibility(View.VISIBLE);
                ((TextView) mainTVActivity.findCachedViewById(R.id.loadingtxt)).setText(R.string.server_songlist_updating);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                TextView textView = (TextView) mainTVActivity.findCachedViewById(R.id.songcounttxt);
                String string = mainTVActivity.getString(R.string.song_count);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.song_count)");
                Object[] args = new Object[2];
                Locale locale = Locale.US;
                // Both template arguments are the songList length with US grouping, so a list of
                // 2500 songs passes "2,500" to each of the two placeholders in song_count.
                args[0] = NumberFormat.getNumberInstance(locale).format(Integer.valueOf(mainTVActivity.songList.length()));
                args[1] = NumberFormat.getNumberInstance(locale).format(Integer.valueOf(mainTVActivity.songList.length()));
                String format = String.format(string, Arrays.copyOf(args, 2));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                textView.setText(format);
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                System.out.println("Sync Songs: Start sync songs again >> " + System.currentTimeMillis());
                // Logs the current time in milliseconds, then starts a sync with the flag set to
                // true.
                mainTVActivity.syncSongs(true);
                return;
            }
            default:
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                ((TextView) mainTVActivity.findCachedViewById(R.id.notfoundtxt)).setVisibility(View.GONE);
                return;
        }
    }
}
