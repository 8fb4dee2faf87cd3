/*
 * Checks whether the held recommendations are still current by comparing the server's update time
 * with the stored timestamp. On a match, the held song and recommendation data are applied at
 * once. Otherwise the recommendations are downloaded, and the server time is passed along to be
 * stored.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import json.JsonObject;
import tasks.OnSuccessListener;

public final class RecommendsTimestampCallback implements OnSuccessListener {
    public final long timestamp;
    public final MainTVActivity activity;
    public final JsonObject allsongData;
    public final JsonObject recommendsData;
    public final remote.RequestClient recommendsRef;

    public RecommendsTimestampCallback(long timestamp, MainTVActivity activity, JsonObject allsongData, JsonObject recommendsData, remote.RequestClient recommendsRef) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.allsongData = allsongData;
        this.recommendsData = recommendsData;
        this.recommendsRef = recommendsRef;
    }

    @Override
    public final void onSuccess(Object obj) {
        MainTVActivity activity = this.activity;
        remote.TimestampResult metadata = (remote.TimestampResult) obj;
        long serverTimestamp;
        if (metadata != null) {
            serverTimestamp = metadata.getUpdatedTimeMillis();
            if (serverTimestamp == this.timestamp) {
                activity.applySongData(this.allsongData, this.recommendsData);
                return;
            }
        } else {
            // Missing metadata falls through to a download stamped 0. A later check that does get
            // a server time other than 0 will not match, so it downloads again.
            serverTimestamp = 0L;
        }
        activity.downloadRecommends(this.allsongData, this.recommendsData, this.recommendsRef, serverTimestamp);
    }
}
