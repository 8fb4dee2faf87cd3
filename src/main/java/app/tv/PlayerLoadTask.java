/*
 * Adds the queue saved in the activity's settings to its player controller. playerController must
 * already exist, or checkNotNull throws.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PlayerLoadTask implements Function0<Unit> {
    public final MainTVActivity activity;
    public PlayerLoadTask(MainTVActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final Unit invoke() {
        PlayerController playerController = this.activity.playerController;
        Intrinsics.checkNotNull(playerController);
        playerController.addSongs(this.activity.settings.getQueue());
        return Unit.INSTANCE;
    }
}
