package app.tv;

import com.rennomex.kw.app.AddSongToastAction;
import com.rennomex.kw.app.MainTVActivity;

import app.search.ApiClient;

/**
 * Runs a chosen search row: the "search YouTube" row starts a YouTube search for its keyword, any
 * other row is added to the queue with a toast.
 */
public final class ItemSelectTask implements w9.a_2<kotlin.Unit> {
    public final MainTVActivity activity;
    public final json.JsonObject item;

    public ItemSelectTask(MainTVActivity activity, json.JsonObject item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void d() {
        if (!this.item.isNull("youtube") && this.item.getBoolean("youtube")) {
            String keyword = this.item.getString("keyword");
            ApiClient.instance.searchYoutube(keyword, new YoutubeSearchCallback(this.activity, keyword));
            return;
        }
        new AddSongToastAction(this.activity, this.item).d();
    }
}
