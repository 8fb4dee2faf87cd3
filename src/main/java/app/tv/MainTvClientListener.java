/*
 * Listens for two things on behalf of the main TV screen: commands from connection-manager peers
 * and the user-info API response. Each peer command is mapped to a runnable posted to the UI
 * thread, except the playlist request, which is answered directly. Server info reaches the screen
 * the same way. The API response decides whether song syncing starts, which sync task runs, or
 * whether the account is marked expired. A failure shows an error dialog whose result goes to
 * FinishActivityAction. Added and removed clients are ignored.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.search.AppHelper;
import app.ui.BottombarDialog;
import app.network.ConnectionManager;
import app.network.UdpPeer;
import com.android.volley.VolleyError;
import json.JsonObject;

public final class MainTvClientListener implements ConnectionManager.ConnectionListener, ApiClient.ResponseCallback {

    public final MainTVActivity activity;

    public MainTvClientListener(MainTVActivity activityRef) {
        activity = activityRef;
    }

    @Override
    public void onClientAdded(UdpPeer client) {

    }

    @Override
    public void onClientRemoved(UdpPeer client) {

    }

    @Override
    public void onServerInfo(String serverId, String serverCode) {
        // Posted with runOnUiThread, so RemoteInfoRunnable's work runs on the UI thread whichever
        // thread delivered the server info.
        this.activity.runOnUiThread(new app.tv.RemoteInfoRunnable(this.activity, serverId, serverCode, 3));
    }

    @Override
    public void onCommand(UdpPeer client, ConnectionManager.Command command, String arg) {
        // Commands are dispatched by their position in the enum
        switch(command.ordinal()) {
            case 0:
                // Unlike every other command, this one is not posted to the UI thread;
                // sendPlaylist runs on the thread that delivered the command.
                activity.sendPlaylist(client);
                return;
            case 1:
                // Only cases 1 and 5 check expired. Their break leaves the switch, while every
                // other case returns and never reaches the code after it.
                if(!this.activity.expired) {
                    this.activity.runOnUiThread(new ServerMessageRunnable(this.activity, arg, 0));
                    return;
                }
                break;
            case 2:
                // Cases 2 and 4 post the same PlaySongTask with the command argument and differ
                // only in its last integer.
                this.activity.runOnUiThread(new PlaySongTask(this.activity, arg, 0));
                return;
            case 3:
                this.activity.runOnUiThread(new MainSyncStatusRunnable(this.activity, 4));
                return;
            case 4:
                this.activity.runOnUiThread(new PlaySongTask(this.activity, arg, 1));
                return;
            case 5:
                if(!this.activity.expired) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, arg, 0));
                    return;
                }
                break;
            case 6:
                this.activity.runOnUiThread(new MainProgressRunnable(this.activity, arg, 1));
                return;
            case 7:
                this.activity.runOnUiThread(new ActivityTask(this.activity, arg, 1));
                return;
            case 8:
                this.activity.runOnUiThread(new ServerMessageRunnable(this.activity, arg, 1));
                return;
            default:
                return;
        }
        // Reached only when a playback command arrives while the account is expired
        MainTVActivity.showExpiredDialog(this.activity);
        MainTVActivity.broadcastPlaylist(this.activity);
    }

    @Override
    public void onSuccess(ApiClient.ApiAction type, JsonObject json) {

        int code = json.getInt("code");

        // A 403 reaches the else branch only when handleLoginStatus returns true for it, because
        // otherwise the first branch takes it. Code 500 never takes the first branch.
        if(!AppHelper.helper.handleLoginStatus(this.activity, code) && code != 500) {
            // The user is saved and then read back through getUser, so the mode switch works on
            // whatever saveUser stored rather than on the response object itself.
            JsonObject user = json.getJSONObject("data").getJSONObject("user");
            System.out.println("User: " + user);
            this.activity.settings.saveUser(user);

            user = this.activity.settings.getUser();

            int mode = user.getInt("mode");
            // Mode 0 always runs SyncSongsTask. Mode 1 runs SyncSongsTask for adv modes 0 and 1
            // and FetchServerSongsTask for adv mode 2. Any other mode or adv mode starts no task.
            switch (mode) {
                case 0:
                    new MainTVActivity.SyncSongsTask(activity).execute();
                    break;
                case 1:
                    switch (this.activity.settings.getAdvMode()) {
                        case 0:
                        case 1:
                            new MainTVActivity.SyncSongsTask(activity).execute();
                            break;
                        case 2:
                            new MainTVActivity.FetchServerSongsTask(activity).execute();
                            break;
                    }
                    break;
            }
        } else if(code == 403 ) {
            JsonObject user = json.getJSONObject("data").getJSONObject("user");
            System.out.println("User: " + user);
            this.activity.settings.saveUser(user);
            this.activity.expired = true;
            this.activity.applySettings();
        }
    }

    @Override
    public void onFailure(ApiClient.ApiAction type, String msg, VolleyError e) {
        String msgError = this.activity.getString(R.string.alert_getuser_error);

        // The error dialog's result callback is assigned just after show, and it is the only
        // action taken on failure.
        BottombarDialog bottombarDialog = new BottombarDialog(msgError, 1, false);

        bottombarDialog.show(this.activity.getSupportFragmentManager());
        bottombarDialog.resultCallback = new FinishActivityAction(this.activity);
    }
}
