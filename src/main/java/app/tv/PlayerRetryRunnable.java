/*
 * Runs a delayed action on a PlayerController. Kind 0 starts playback with both arguments zero,
 * and any other kind logs the current retryCount and prepares the player again.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerRetryRunnable implements Runnable {
    public final int kind;
    public final PlayerController player;

    public PlayerRetryRunnable(PlayerController playerController, int kind) {
        this.kind = kind;
        this.player = playerController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerController playerController = this.player;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(playerController, "this$0");
                playerController.startPlayback(0, 0);
                return;
            default:
                Intrinsics.checkNotNullParameter(playerController, "this$0");
                // retryCount is only read here for the log line; this runnable does not change it.
                System.out.println("Playback retry (" + playerController.retryCount + ") play song");
                playerController.preparePlayer();
                return;
        }
    }
}
