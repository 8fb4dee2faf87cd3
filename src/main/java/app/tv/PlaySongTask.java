/*
 * Runs a queue action for a string index on a MainTVActivity's PlayerController, packaged as a
 * Runnable so it can be posted for later execution. The data string must hold a decimal integer,
 * because Integer.parseInt throws NumberFormatException otherwise, before removeQueueItem or play
 * is reached. The play path holds the queue's lock while it checks the index, reads the entry and
 * starts playback. It reports an out-of-range index or a failed play to the queue listener instead
 * of throwing.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;
import kotlin.jvm.functions.Function3;

/**
 * The kind chooses the path: 0 passes the parsed index to removeQueueItem, and any other value plays that
 * queue entry directly.
 */
public final class PlaySongTask implements Runnable {
    public final int kind;
    /**
     * Activity whose playerController must be set when run executes; checkNotNull throws
     * NullPointerException otherwise.
     */
    public final MainTVActivity activity;
    /**
     * Queue index as text, for example "3", parsed again on each run.
     */
    public final String data;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainTVActivity activity = this.activity;
                String data = this.data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");
                PlayerController playerController = activity.playerController;
                Intrinsics.checkNotNull(playerController);
                // Kind 0 hands the parsed index straight to removeQueueItem, with no bounds check
                // in this class.
                playerController.removeQueueItem(Integer.parseInt(data));
                return;
            }
            default: {
                MainTVActivity activity = this.activity;
                String data = this.data;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");
                PlayerController playerController = activity.playerController;
                Intrinsics.checkNotNull(playerController);
                int index = Integer.parseInt(data);
                // The queue listener receives REMOVE with index -1 both for an index past the end
                // and for a failed play; the requested index is not passed on.
                PlayerController.QueueAction action = PlayerController.QueueAction.REMOVE;
                String message = util.Helpers.concat("Play song at: index >> ", index);
                System.out.println(message);
                // Locking the queue keeps the size check and the read consistent with other code
                // that locks the same object; play also runs while the lock is held.
                synchronized (playerController.queue) {
                    // Only the upper bound is checked here: with 5 entries, index 5 or more goes
                    // to the listener branch, and 0 to 4 are played.
                    if (index < playerController.queue.size()) {
                        // Any exception from reading the entry or from play is caught and logged,
                        // so a failed play ends in the listener call rather than an exception from
                        // run.
                        try {
                            JsonObject song = playerController.queue.get(index);
                            Intrinsics.checkNotNullExpressionValue(song, "queue[index]");
                            playerController.play(song);
                        } catch (Exception e) {
                            String errorMessage = "Play song at: error >> " + e;
                            System.out.println(errorMessage);
                            Function3 queueListener = playerController.queueListener;
                            if (queueListener != null) {
                                queueListener.invoke(playerController.queue, action, -1);
                            }
                        }
                    } else {
                        Function3 queueListener = playerController.queueListener;
                        if (queueListener != null) {
                            queueListener.invoke(playerController.queue, action, -1);
                        }
                    }
                }
                return;
            }
        }
    }

    public PlaySongTask(MainTVActivity activity, String data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }
}
