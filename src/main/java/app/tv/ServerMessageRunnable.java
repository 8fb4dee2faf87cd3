package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import json.JsonObject;

/**
 * Kind 0 adds the song sent by a remote (ADDSONG); any other kind moves a queue row down
 * (MOVESONGDOWN).
 */
public final class ServerMessageRunnable implements Runnable {
    public final MainTVActivity activity;
    public final String data;
    public final int kind;

    public ServerMessageRunnable(MainTVActivity activity, String data, int kind) {
        this.activity = activity;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.activity.setSetupVisible(false);
                this.activity.playerController.addSong(new JsonObject(this.data));
                return;
            default:
                this.activity.playerController.moveQueueItem(Integer.parseInt(this.data), false);
                return;
        }
    }
}
