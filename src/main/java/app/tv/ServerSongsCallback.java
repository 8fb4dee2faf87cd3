/*
 * Response handler for a two-step server sync on the main TV screen, where step 0 is the full song
 * list and step 1 is recommendations. Variant 0 handles a timestamp reply: an unchanged time skips
 * ahead, while a new time is recorded and the list for that step is fetched. Any other variant
 * handles the list itself, either building the view on first load or swapping the data into the
 * existing adapters. A second constructor stores an analytics event time instead of an activity,
 * for the player-released event path.
 */
package app.tv;

import app.songs.RecommendListAdapter;
import app.songs.SearchAdapter;
import com.rennomex.kw.app.MainTVActivity;
import json.JsonArray;
import json.JsonObject;

public final class ServerSongsCallback implements com.android.volley.Response.Listener, com.google.android.exoplayer2.util.ListenerSet.Event {
    public final int variant;
    public final int step;
    public final Object activity;

    public ServerSongsCallback(int step, MainTVActivity activity, int variant) {
        this.variant = variant;
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.variant) {
            case 0:
                int timestampStep = this.step;
                MainTVActivity mainTVActivity = (MainTVActivity) this.activity;
                JsonObject response = (JsonObject) obj;
                long timestamp = response.getLong("timestamp");
                if (timestampStep == 0) {
                    // For songs, an unchanged time moves on to the recommendations timestamp
                    // check; for recommendations, it ends the sync. For example, a stored 500 and
                    // a reply of 500 on step 0 fetches the step 1 timestamp.
                    if (mainTVActivity.lastSongUpdate == timestamp) {
                        mainTVActivity.fetchServerSongsTimestamp(1);
                        return;
                    }
                    mainTVActivity.lastSongUpdate = timestamp;
                } else {
                    if (mainTVActivity.lastRecommendUpdate == timestamp) {
                        mainTVActivity.onServerSongsFinished();
                        return;
                    }
                    mainTVActivity.lastRecommendUpdate = timestamp;
                }
                // The new time is stored before the list is requested, so it stays recorded even
                // if that request fails.
                mainTVActivity.fetchServerSongs(timestampStep);
                return;
            default:
                int songsStep = this.step;
                MainTVActivity mainTVActivity2 = (MainTVActivity) this.activity;
                final JsonArray songList = (JsonArray) obj;
                if (songsStep == 0) {
                    // An empty current list means the view is built through showSongList.
                    // Otherwise the new array replaces the activity's list and the adapter's full
                    // and filtered lists in place, and a runnable on the UI thread refreshes the
                    // layout.
                    if (mainTVActivity2.songList.length() == 0) {
                        System.out.println("Get Server Songs: set AllSongAdapter");
                        mainTVActivity2.showSongList(songList, null);
                    } else {
                        System.out.println("Get Server Songs: update searchSongs");
                        mainTVActivity2.songList = songList;
                        SearchAdapter searchAdapter = mainTVActivity2.songAdapter;
                        if (searchAdapter != null) {
                            searchAdapter.songs = songList;
                            searchAdapter.filteredSongs = songList;
                        }
                        mainTVActivity2.runOnUiThread(new MainLayoutRunnable(mainTVActivity2, 1));
                    }
                    // Recommendations with no data yet are fetched directly. When data exists,
                    // their server timestamp is checked first.
                    if (mainTVActivity2.recommendList.length() == 0) {
                        System.out.println("Get Server Songs: request searchRecommends from server.");
                        mainTVActivity2.fetchServerSongs(1);
                        return;
                    } else {
                        System.out.println("Get Server Songs: request searchRecommends timestamp from server.");
                        mainTVActivity2.fetchServerSongsTimestamp(1);
                        return;
                    }
                }
                // The same split is used for recommendations: an empty list builds the view,
                // otherwise the adapter's data is replaced. Both paths then end the sync.
                if (mainTVActivity2.recommendList.length() == 0) {
                    System.out.println("Get Server Songs: set RecommendsAdapter");
                    mainTVActivity2.showRecommendList(songList);
                } else {
                    System.out.println("Get Server Songs: update searchRecommends");
                    mainTVActivity2.recommendList = songList;
                    RecommendListAdapter recommendListAdapter = mainTVActivity2.recommendAdapter;
                    if (recommendListAdapter != null) {
                        recommendListAdapter.recommendLists = songList;
                    }
                }
                mainTVActivity2.onServerSongsFinished();
                return;
        }
    }

    @Override
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.analytics.AnalyticsListener) obj).onPlayerReleased((com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime) this.activity);
    }

    public ServerSongsCallback(com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime listener, int step) {
        this.variant = 2;
        this.activity = listener;
        this.step = step;
    }
}
