package app.tv;

import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import kotlin.jvm.internal.Intrinsics;

public final class VisibilityUpdater implements Runnable {
    public final boolean visible;
    public final PlayerController owner;

    public VisibilityUpdater(boolean visible, PlayerController playerController) {
        this.visible = visible;
        this.owner = playerController;
    }

    @Override
    public final void run() {
        boolean visible = this.visible;
        PlayerController controller = this.owner;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        // When showing, a player that is ready (STATE_READY) and set to play leaves the wallpaper as
        // it is. Otherwise the wallpaper is made visible.
        if (visible) {
            PlayerView playerView = controller.playerView;
            Intrinsics.checkNotNull(playerView);
            Player player = playerView.getPlayer();
            Intrinsics.checkNotNull(player);
            // Show the wallpaper unless the player is ready and set to play
            if (!player.getPlayWhenReady() || controller.playerView.getPlayer().getPlaybackState() != Player.STATE_READY) {
                View view = controller.wallpaperImage;
                Intrinsics.checkNotNull(view);
                if (view.getVisibility() != View.VISIBLE) {
                    controller.wallpaperImage.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
        }
        // Hiding changes the view only when it is VISIBLE, and sets it to GONE.
        if (!visible) {
            View view2 = controller.wallpaperImage;
            Intrinsics.checkNotNull(view2);
            if (view2.getVisibility() == View.VISIBLE) {
                controller.wallpaperImage.setVisibility(View.GONE);
            }
        }
    }
}
