package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import json.JsonObject;

public final class AddSongAction implements Function0<Unit> {
    public final MainTVActivity activity;
    public final JsonObject song;

    public AddSongAction(MainTVActivity activity, JsonObject songsData) {
        super();
        this.activity = activity;
        this.song = songsData;
    }

    /**
     * Hands the captured song entry to the player. requireNonNull throws at once if no player
     * controller exists yet.
     */
    @Override
    public final Unit invoke() {
        PlayerController playerController = this.activity.playerController;
        Objects.requireNonNull(playerController);
        playerController.addSong(this.song);
        return Unit.INSTANCE;
    }
}
