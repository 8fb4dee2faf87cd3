package app.tv;

import com.rennomex.kw.app.AddSongToastAction;
import com.rennomex.kw.app.MainTVActivity;

import app.search.ApiClient;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import json.JsonObject;

/**
 * Runs a chosen search row: the "search YouTube" row starts a YouTube search for its keyword, any
 * other row is added to the queue with a toast.
 */
public final class ItemSelectTask implements Function0<Unit> {
    public final MainTVActivity activity;
    public final JsonObject item;

    public ItemSelectTask(MainTVActivity activity, JsonObject item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final Unit invoke() {
        if (!this.item.isNull("youtube") && this.item.getBoolean("youtube")) {
            String keyword = this.item.getString("keyword");
            ApiClient.instance.searchYoutube(keyword, new YoutubeSearchCallback(this.activity, keyword));
            return Unit.INSTANCE;
        }
        new AddSongToastAction(this.activity, this.item).invoke();
        return Unit.INSTANCE;
    }
}
