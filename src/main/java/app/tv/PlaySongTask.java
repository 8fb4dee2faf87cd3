package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;
import kotlin.jvm.functions.Function3;

/**
 * The id chooses the path: 0 passes the parsed index to selectSong, and any other value plays that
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
                MainTVActivity this$0 = this.f$0;
                String str = this.f$1;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter(str, "$data");
                PlayerController playerController = this$0.playerController;
                Intrinsics.checkNotNull(playerController);
                // Integer.parseInt throws NumberFormatException for a non-numeric string, and it
                // leaves run uncaught.
                playerController.removeQueueItem(Integer.parseInt(str));
                return;
            }
            default: {
                MainTVActivity this$02 = this.f$0;
                String str2 = this.f$1;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                Intrinsics.checkNotNullParameter(str2, "$data");
                PlayerController playerController2 = this$02.playerController;
                Intrinsics.checkNotNull(playerController2);
                int parseInt = Integer.parseInt(str2);
                PlayerController.QueueAction action = PlayerController.QueueAction.REMOVE;
                String msgJoin = android.support.v4.media.b_2.g("Play song at: index >> ", parseInt);
                System.out.println((Object) msgJoin);
                // The size check and the get happen under the queue's lock, so other code that
                // locks the queue cannot change it between the two.
                synchronized (playerController2.queue) {
                    // A negative index passes this check, but get then throws, so it ends up in
                    // the catch below.
                    if (parseInt < playerController2.queue.size()) {
                        try {
                            Object song = playerController2.queue.get(parseInt);
                            Intrinsics.checkNotNullExpressionValue(song, "queue[index]");
                            playerController2.play((JsonObject) song);
                        } catch (Exception msgUnsplashKey) {
                            String msgUnsplashKey2 = "Play song at: error >> " + msgUnsplashKey;
                            System.out.println((Object) msgUnsplashKey2);
                            Function3 queueListener = playerController2.queueListener;
                            if (queueListener != null) {
                                // Both failure paths report REMOVE with index -1 to the listener,
                                // if one is set.
                                queueListener.invoke(playerController2.queue, action, -1);
                            }
                        }
                    } else {
                        Function3 queueListener2 = playerController2.queueListener;
                        if (queueListener2 != null) {
                            queueListener2.invoke(playerController2.queue, action, -1);
                        }
                    }
                }
                return;
            }
        }
    }

    public PlaySongTask(MainTVActivity mainTVActivity, String str, int i) {
        this.$r8$classId = i;
        this.f$0 = mainTVActivity;
        this.f$1 = str;
    }
}
