package app.tv;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 calls startPlayback(0, 0); any other kind logs the retry count and prepares the player
 * again.
 */
public final class PlayerRetryRunnable implements Runnable {
    public final int kind;
    public final PlayerController player;

    public PlayerRetryRunnable(PlayerController playerController, int i) {
        this.kind = i;
        this.player = playerController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        PlayerController playerController = this.player;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(playerController, "this$0");
                playerController.startPlayback(0, 0);
                return;
            default:
                Intrinsics.checkNotNullParameter(playerController, "this$0");
                System.out.println((Object) ("Playback retry (" + playerController.retryCount + ") play song"));
                playerController.preparePlayer();
                return;
        }
    }
}
