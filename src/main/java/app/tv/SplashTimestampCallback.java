/*
 * Decides at startup whether the search API data must be downloaded again, by comparing the
 * server's update time with the stored one. A newer server time or missing metadata leads to a
 * download; otherwise the splash moves on.
 */
package app.tv;

import com.rennomex.kw.app.SplashTVActivity;
import tasks.OnSuccessListener;

public final class SplashTimestampCallback implements OnSuccessListener {
    public final long timestamp;
    public final SplashTVActivity activity;

    public SplashTimestampCallback(long timestamp, SplashTVActivity activity) {
        this.timestamp = timestamp;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        SplashTVActivity activity = this.activity;
        remote.TimestampResult metadata = (remote.TimestampResult) obj;
        if (metadata != null) {
            long serverTimestamp = metadata.getUpdatedTimeMillis();
            String logMessage = "Youtube Timestamp: " + serverTimestamp;
            System.out.println(logMessage);
            // Only a strictly newer time downloads. A server time of 300 or 250 against a stored
            // 300 moves on instead.
            if (serverTimestamp > this.timestamp) {
                activity.downloadSearchApi(serverTimestamp);
            } else {
                activity.proceedToNextScreen();
            }
        } else {
            // With no metadata, the download is stamped 0.
            activity.downloadSearchApi(0L);
        }
    }
}
