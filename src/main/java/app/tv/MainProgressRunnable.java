/*
 * Carries a string payload to the main TV activity and acts on it when run. Kind 0 shows the
 * payload as the loading text. Every other kind parses it as a number, maps it through the
 * activity's remote command lookup and KeyActionMapper to an action code, and calls the matching
 * player or activity method. Action codes outside 3 to 15 are ignored.
 */
package app.tv;

import android.widget.TextView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import kotlin.jvm.internal.Intrinsics;

public final class MainProgressRunnable implements Runnable {
    public final int kind;
    public final MainTVActivity activity;
    /**
     * Holds either display text or a decimal integer, depending on kind; a non-numeric payload in
     * the command branch makes Integer.parseInt throw NumberFormatException.
     */
    public final String payload;

    /**
     * Argument order is activity, payload, then kind.
     */
    public MainProgressRunnable(MainTVActivity mainTVActivity, String payload, int kind) {
        this.kind = kind;
        this.activity = mainTVActivity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainTVActivity mainTVActivity = this.activity;
        String payload = this.payload;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$progressStr");
                ((TextView) mainTVActivity.findCachedViewById(R.id.loadingtxt)).setText(payload);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                Intrinsics.checkNotNullParameter(payload, "$data");
                int command = Integer.parseInt(payload);
                // The payload is a numeric remote command
                switch (KeyActionMapper.toKeyAction(mainTVActivity.remoteCommandOf(command))) {
                    case 3:
                        mainTVActivity.playNextSong();
                        return;
                    case 4:
                        mainTVActivity.toggleStereoMode();
                        return;
                    case 5:
                        // Pause toggling goes straight to the player controller; if it is null,
                        // the null check throws instead of skipping the command.
                        PlayerController playerController = mainTVActivity.playerController;
                        Intrinsics.checkNotNull(playerController);
                        playerController.togglePause();
                        return;
                    case 6:
                        // Codes 6 to 15 come in pairs that call one method with true, then false:
                        // 6/7 seekToMark, 10/11 changeKey, 12/13 changeEcho, 14/15 adjustVolume.
                        // The pair 8/9 changeTempo is the exception and passes false first.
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
