/*
 * Decides whether the full song list must be downloaded again by comparing the server's update
 * time with the client's stored timestamp. If the two times are equal, the held song data is kept
 * and recommendations are loaded directly. In every other case the list is downloaded, and the
 * server time is passed along to be stored with it.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import java.io.PrintStream;
import json.JsonObject;
import tasks.OnSuccessListener;

public final class AllSongsFetchCallback implements OnSuccessListener {
    public final long timestamp;
    public final MainTVActivity activity;
    public final JsonObject allsongData;
    public final remote.RequestClient allsongRef;
    public final boolean refresh;

    public AllSongsFetchCallback(long timestamp, MainTVActivity activity, JsonObject allsongData, remote.RequestClient allsongRef, boolean refresh) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.allsongData = allsongData;
        this.allsongRef = allsongRef;
        this.refresh = refresh;
    }

    @Override
    public final void onSuccess(Object obj) {
        MainTVActivity activity = this.activity;
        remote.TimestampResult metadata = (remote.TimestampResult) obj;
        long serverTimestamp;
        if (metadata != null) {
            serverTimestamp = metadata.getUpdatedTimeMillis();
            String message = "All Song Firebase Timestamp: " + serverTimestamp + ", Client Timestamp: " + this.timestamp;
            System.out.println(message);
            PrintStream out = System.out;
            // Only exact equality counts as current. A server time older than the client's, such
            // as 100 against 200, still leads to a download.
            if (serverTimestamp == this.timestamp) {
                out.println("All Song: Not update songlist");
                activity.loadRecommends(this.allsongData, this.refresh);
                return;
            }
            out.println("All Song: Update songlist");
        } else {
            // With no metadata, the server time is taken as 0, so the download still happens with
            // 0 as its timestamp.
            serverTimestamp = 0L;
        }
        activity.downloadAllSongs(this.allsongData, this.allsongRef, serverTimestamp, this.refresh);
    }
}
