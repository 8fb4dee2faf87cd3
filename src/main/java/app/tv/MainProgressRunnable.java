package app.tv;

import android.widget.TextView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import util.StorageTypeMapper;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 writes payload to the loading label. Any other kind treats payload as a remote command
 * number.
 */
public final class MainProgressRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;
    public final String payload;

    public MainProgressRunnable(MainTVActivity mainTVActivity, String str, int i) {
        this.kind = i;
        this.activity = mainTVActivity;
        this.payload = str;
    }

    @Override
    public final void run() {
        int i = this.kind;
        MainTVActivity mainTVActivity = this.activity;
        String str = this.payload;
        switch (i) {
            case 0: {
                int init = MainTVActivity.classInitToken;
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$progressStr");
                ((TextView) mainTVActivity._$_findCachedViewById(R.id.loadingtxt)).setText(str);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$data");
                // A non-numeric payload makes parseInt throw NumberFormatException out of run.
                int command = Integer.parseInt(str);
                int init = MainTVActivity.classInitToken;
                // The payload is a numeric remote command
                switch (StorageTypeMapper.toKeyAction(mainTVActivity.remoteCommandOf(command))) {
                    // Mapped actions 3 to 15 each call one player function, and pairs pass
                    // opposite flags; tempo is the only pair where the lower value (8) passes
                    // false. Unmapped values are ignored.
                    case 3:
                        mainTVActivity.playNextSong();
                        return;
                    case 4:
                        mainTVActivity.toggleStereoMode();
                        return;
                    case 5:
                        PlayerController playerController = mainTVActivity.playerController;
                        Intrinsics.checkNotNull(playerController);
                        // Requires an existing player controller.
                        playerController.togglePause();
                        return;
                    case 6:
                        mainTVActivity.seekToMark(true);
                        return;
                    case 7:
                        mainTVActivity.seekToMark(false);
                        return;
                    case 8:
                        mainTVActivity.changeTempo(false);
                        return;
                    case 9:
                        mainTVActivity.changeTempo(true);
                        return;
                    case 10:
                        mainTVActivity.changeKey(true);
                        return;
                    case 11:
                        mainTVActivity.changeKey(false);
                        return;
                    case 12:
                        mainTVActivity.changeEcho(true);
                        return;
                    case 13:
                        mainTVActivity.changeEcho(false);
                        return;
                    case 14:
                        mainTVActivity.adjustVolume(true);
                        return;
                    case 15:
                        mainTVActivity.adjustVolume(false);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
