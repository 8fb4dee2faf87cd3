/*
 * Handles the response to a YouTube search for one query. On success it loads the returned items
 * into a new list adapter on the activity's recycler, routes item clicks to MainTvCallbacks, shows
 * the query in the result heading and opens the YouTube panel. On failure it shows an error bar.
 */
package app.tv;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.songs.YoutubeListAdapter;
import app.search.ApiClient;
import app.ui.BottombarDialog;
import com.android.volley.VolleyError;
import json.JsonObject;

import java.util.Arrays;

public final class YoutubeSearchCallback implements ApiClient.ResponseCallback {
    public final MainTVActivity activity;
    public final String query;

    public YoutubeSearchCallback(MainTVActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void onSuccess(final ApiClient.ApiAction apiAction, final JsonObject json) {

        MainTVActivity activity = this.activity;
        final String query = this.query;

        // The new adapter replaces the previous results in activity.youtubeAdapter, and the click
        // listener is attached to that same instance.
        activity.youtubeAdapter = new YoutubeListAdapter(json.getJSONArray("items"));
        ((RecyclerView)activity.findCachedViewById(R.id.ytrecycler)).setAdapter(activity.youtubeAdapter);

        YoutubeListAdapter adapter = activity.youtubeAdapter;

        adapter.onItemClick = new MainTvCallbacks(activity);

        TextView txt = (TextView)activity.findCachedViewById(R.id.ytkeywordtxt);
        String template = activity.getString(R.string.youtube_result_);

        // Arrays.copyOf with length 1 yields a one-element array holding the query, which fills
        // the template's placeholder. For example, query "jazz" with a template such as "Results
        // for %s" gives "Results for jazz".
        String format = String.format(template, Arrays.copyOf(new Object[]{query}, 1));

        txt.setText(format);

        // Called last, so the panel opens only after the adapter, click listener and heading are
        // in place.
        activity.showYoutube(true);
    }

    @Override
    public final void onFailure(ApiClient.ApiAction apiAction, String message, VolleyError e) {
        MainTVActivity activity = this.activity;

        String msg = activity.getString(R.string.cannot_search_youtube);
        // Unlike the failure dialog in MainTvClientListener, this one gets no result callback, so
        // dismissing it changes nothing else.
        BottombarDialog dlg = new BottombarDialog(msg, 2, true, 5000L);
        dlg.show(activity.getSupportFragmentManager());
    }
}
