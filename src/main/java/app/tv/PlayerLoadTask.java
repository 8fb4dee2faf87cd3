package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerLoadTask extends x9.c_2 implements w9.a_2<kotlin.Unit> {
    public final MainTVActivity activity;
    public PlayerLoadTask(MainTVActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void d() {
        PlayerController playerController = this.activity.playerController;
        Intrinsics.checkNotNull(playerController);
        playerController.addSongs(this.activity.settings.getQueue());
    }
}
