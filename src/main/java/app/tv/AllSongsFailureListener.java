/*
 * Handles a failed step of loading the full song list. It drops the error and carries on to load
 * recommendations, using the stored song data and refresh flag as they are.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import json.JsonObject;
import tasks.OnFailureListener;

public final class AllSongsFailureListener implements OnFailureListener {
    public final MainTVActivity activity;
    public final JsonObject allsongData;
    public final boolean refresh;

    public AllSongsFailureListener(MainTVActivity activity, JsonObject allsongData, boolean refresh) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.refresh = refresh;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.activity.loadRecommends(this.allsongData, this.refresh);
    }
}
