/*
 * Reacts to a bottom-bar dialog choice. On OK it adds the songs in the "list" array of the
 * activity's current recommendation to the player controller, then calls setupTimer. Any other
 * choice does nothing. Kotlin callers get Unit back in both cases.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import app.ui.BottombarDialog;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConfirmActionHandler implements Function1<BottombarDialog.ButtonChoice, Unit> {

    public final MainTVActivity activity;

    public ConfirmActionHandler(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice action) {
        if(action == BottombarDialog.ButtonChoice.OK) {
            PlayerController control = this.activity.playerController;
            control.addSongs(this.activity.currentRecommend.getJSONArray("list"));
            this.activity.setupTimer();
        }
        return Unit.INSTANCE;
    }
}
