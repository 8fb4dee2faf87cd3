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
    public final int $r8$classId;
    public final MainTVActivity f$0;
    public final String f$1;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0: {
                MainTVActivity activity = this.f$0;
                String data = this.f$1;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");
                PlayerController playerController = activity.playerController;
                Intrinsics.checkNotNull(playerController);
                // Integer.parseInt throws NumberFormatException for a non-numeric string, and it
                // leaves run uncaught.
                playerController.removeQueueItem(Integer.parseInt(data));
                return;
            }
            default: {
                MainTVActivity activity = this.f$0;
                String data = this.f$1;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(data, "$data");
                PlayerController playerController = activity.playerController;
                Intrinsics.checkNotNull(playerController);
                int index = Integer.parseInt(data);
                PlayerController.QueueAction action = PlayerController.QueueAction.REMOVE;
                String message = android.support.v4.media.b_2.g("Play song at: index >> ", index);
                System.out.println(message);
                // The size check and the get happen under the queue's lock, so other code that
                // locks the queue cannot change it between the two.
                synchronized (playerController.queue) {
                    // A negative index passes this check, but get then throws, so it ends up in
                    // the catch below.
                    if (index < playerController.queue.size()) {
                        try {
                            Object song = playerController.queue.get(index);
                            Intrinsics.checkNotNullExpressionValue(song, "queue[index]");
                            playerController.play((JsonObject) song);
                        } catch (Exception e) {
                            String errorMessage = "Play song at: error >> " + e;
                            System.out.println(errorMessage);
                            Function3 queueListener = playerController.queueListener;
                            if (queueListener != null) {
                                // Both failure paths report REMOVE with index -1 to the listener,
                                // if one is set.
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
        this.$r8$classId = kind;
        this.f$0 = activity;
        this.f$1 = data;
    }
}
