package app.tv;

import com.rennomex.kw.app.MainTVActivity;

public final class AllSongsErrorListener implements tasks.OnFailureListener {
    public final MainTVActivity activity;
    public final json.JsonObject allsongData;
    public final boolean refresh;

    public AllSongsErrorListener(MainTVActivity activity, json.JsonObject allsongData, boolean refresh) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.refresh = refresh;
    }

    @Override
    public final void onFailure(Exception exc) {
        this.activity.loadRecommends(this.allsongData, this.refresh);
    }
}
