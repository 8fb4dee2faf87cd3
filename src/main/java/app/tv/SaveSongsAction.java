package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import java.util.Objects;

public final class SaveSongsAction extends x9.c_2 implements w9.a_2<kotlin.Unit> {
    public final MainTVActivity activity;
    public final json.JsonObject songsData;

    public SaveSongsAction(MainTVActivity activity, json.JsonObject songsData) {
        super();
        this.activity = activity;
        this.songsData = songsData;
    }

    /**
     * Hands the captured song data to the player. requireNonNull throws at once if no player
     * controller exists yet.
     */
    @Override
    public final void d() {
        PlayerController playerController = this.activity.playerController;
        Objects.requireNonNull(playerController);
        playerController.addSong(this.songsData);
    }
}
