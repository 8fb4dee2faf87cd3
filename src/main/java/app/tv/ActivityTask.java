/*
 * A Runnable applies a string payload to MainTVActivity's player controller. Kind 0 parses the
 * payload as a JSON array of songs and adds them; any other kind parses it as an integer for
 * moveQueueItem.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;
import json.JsonArray;

public final class ActivityTask implements Runnable {
    /**
     * Only 0 is special here; every other value takes the queue-move branch.
     */
    public final int kind;
    public final MainTVActivity activity;
    public final String data;

    public ActivityTask(MainTVActivity activity, String data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        MainTVActivity mainActivity;
        // Kind 0 hides setup and loads data parsed as JsonArray into the player. Any other kind
        // treats data as a queue position.
        switch (this.kind) {
            case 0:
                mainActivity = this.activity;
                String value = this.data;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(value, "$data");
                mainActivity.setSetupVisible(false);
                PlayerController playerController = mainActivity.playerController;
                Intrinsics.checkNotNull(playerController);
                // The JsonArray constructor throws on text that is not a JSON array.
                // playerController must already be set, or checkNotNull throws.
                playerController.addSongs(new JsonArray(value));
                return;
            default:
                mainActivity = this.activity;
                String value2 = this.data;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(value2, "$data");
                PlayerController playerController2 = mainActivity.playerController;
                Intrinsics.checkNotNull(playerController2);
                // Data such as "3" passes 3, with true, to moveQueueItem. Non-numeric text makes
                // Integer.parseInt throw NumberFormatException.
                playerController2.moveQueueItem(Integer.parseInt(value2), true);
                return;
        }
    }
}
