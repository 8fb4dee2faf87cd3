/*
 * Handles a failed recommendations step by discarding the exception. The activity then applies the
 * stored full song data and recommendation data, so loading finishes with what was already
 * available.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import json.JsonObject;
import tasks.OnFailureListener;

public final class SongsFailureListener implements OnFailureListener {
    public final MainTVActivity activity;
    public final JsonObject allsongData;
    public final JsonObject recommendsData;

    public SongsFailureListener(MainTVActivity activity, JsonObject allsongData, JsonObject recommendsData) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.recommendsData = recommendsData;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.activity.applySongData(this.allsongData, this.recommendsData);
    }
}
