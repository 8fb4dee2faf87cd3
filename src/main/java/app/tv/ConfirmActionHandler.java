package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import app.ui.BottombarDialog;
import kotlin.Unit;
import w9.l_2;
import x9.c_2;

public final class ConfirmActionHandler extends c_2 implements l_2<BottombarDialog.ButtonChoice, Unit> {

    public final MainTVActivity activity;

    public ConfirmActionHandler(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void b(Object obj) {
        BottombarDialog.ButtonChoice action = (BottombarDialog.ButtonChoice) obj;
        // Only OK loads the playlist's list array into the player and then starts the timer; any
        // other choice does nothing.
        if(action == BottombarDialog.ButtonChoice.OK) {
            PlayerController control = this.activity.playerController;
            control.addSongs(this.activity.currentRecommend.getJSONArray("list"));
            this.activity.setupTimer();
        }
    }
}
