package app.tv;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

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
        e5.c0_2.h(controller, "this$0");
        // When showing, a player that is ready (state 3) and set to play leaves the wallpaper as
        // it is. Otherwise the wallpaper is made visible.
        if (visible) {
            PlayerView playerView = controller.playerView;
            e5.c0_2.e(playerView);
            com.google.android.exoplayer2.Player player = playerView.getPlayer();
            e5.c0_2.e(player);
            // Show the wallpaper unless the player is ready and set to play
            if (!player.getPlayWhenReady() || controller.playerView.getPlayer().getPlaybackState() != 3) {
                View view = controller.wallpaperImage;
                e5.c0_2.e(view);
                if (view.getVisibility() != 0) {
                    controller.wallpaperImage.setVisibility(0);
                    return;
                }
                return;
            }
        }
        // Hiding changes the view only when it is visible (0), and sets it to GONE (8).
        if (!visible) {
            View view2 = controller.wallpaperImage;
            e5.c0_2.e(view2);
            if (view2.getVisibility() == 0) {
                controller.wallpaperImage.setVisibility(8);
            }
        }
    }
}
