package app.tv;

import com.rennomex.kw.app.MainTVActivity;

public final class SongsFailureListener implements tasks.OnFailureListener {
    public final MainTVActivity activity;
    public final json.JsonObject allsongData;
    public final json.JsonObject recommendsData;

    public SongsFailureListener(MainTVActivity activity, json.JsonObject allsongData, json.JsonObject recommendsData) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.recommendsData = recommendsData;
    }

    /**
     * On failure the data captured at construction is applied unchanged, so loading carries on
     * without the update.
     */
    @Override
    public final void onFailure(Exception exc) {
        this.activity.applySongData(this.allsongData, this.recommendsData);
    }
}
