package app.tv;

import com.rennomex.kw.app.MainTVActivity;

public final class AllSongsErrorListener implements y5.d_2 {
    public final MainTVActivity activity;
    public final json.JsonObject allsongData;
    public final boolean refresh;

    public AllSongsErrorListener(MainTVActivity activity, json.JsonObject allsongData, boolean refresh) {
        this.activity = activity;
        this.allsongData = allsongData;
        this.refresh = refresh;
    }

    @Override
    public final void d(Exception exc) {
        this.activity.loadRecommends(this.allsongData, this.refresh);
    }
}
