/*
 * Failure handler for one step of loading the full song list. Whatever the exception, it falls
 * back to loading recommendations with the song data and refresh flag it was built with.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import json.JsonObject;
import tasks.OnFailureListener;

public final class AllSongsErrorListener implements OnFailureListener {
    public final MainTVActivity activity;
    public final JsonObject allsongData;
    public final boolean refresh;

    public AllSongsErrorListener(MainTVActivity activity, JsonObject allsongData, boolean refresh) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.refresh = refresh;
    }

    @Override
    public final void onFailure(Exception exc) {
        // The exception is ignored, and the held data is passed on unchanged.
        this.activity.loadRecommends(this.allsongData, this.refresh);
    }
}
