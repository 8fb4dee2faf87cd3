package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import app.ui.BottombarDialog;
import q9.Unit;
import w9.Consumer;
import x9.BaseLambda;

public final class ConfirmActionHandler extends BaseLambda implements Consumer<BottombarDialog.ButtonChoice, Unit> {

    public final MainTVActivity activity;

    public ConfirmActionHandler(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void invoke(Object obj) {
        BottombarDialog.ButtonChoice action = (BottombarDialog.ButtonChoice) obj;
        // Only OK loads the playlist's list array into the player and then starts the timer; any
        // other choice does nothing.
        if(action == BottombarDialog.ButtonChoice.OK) {
            PlayerController control = this.activity.playerController;
            control.loadSongs(this.activity.playlistData.getArray("list"));
            this.activity.setupTimer();
        }
    }
}
