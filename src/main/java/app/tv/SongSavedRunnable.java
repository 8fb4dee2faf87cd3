package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import json.JsonObject;

/**
 * After a song file is saved: shows the new song count and refreshes the lists on the UI thread.
 */
public final class SongSavedRunnable implements Runnable {
    public final MainTVActivity activity;
    public final JsonObject song;
    public final int kind;

    public SongSavedRunnable(MainTVActivity activity, JsonObject song, int kind) {
        this.activity = activity;
        this.song = song;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new MainSongCountRunnable(this.activity, 1));
        this.activity.runOnUiThread(new MainLayoutRunnable(this.activity, 1));
    }
}
