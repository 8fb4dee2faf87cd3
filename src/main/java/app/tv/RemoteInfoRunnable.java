/*
 * Writes the id and code, separated by two spaces, into the remote text view and makes the remote
 * panel visible. It then schedules HideRemoteAction after MainTVActivity.REMOTE_HIDE_MS, which is
 * 15 seconds.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import timing.DelayedCallbackHolder;

/**
 * Shows the TV's remote id and code in the remote panel, then hides the panel after a while.
 */
public final class RemoteInfoRunnable implements Runnable {
    public final MainTVActivity activity;
    public final String serverId;
    public final String serverCode;
    public final int kind;

    public RemoteInfoRunnable(MainTVActivity activity, String serverId, String serverCode, int kind) {
        this.activity = activity;
        this.serverId = serverId;
        this.serverCode = serverCode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((TextView) this.activity.findCachedViewById(R.id.remotetxt)).setText(this.serverId + "  " + this.serverCode);
        this.activity.findCachedViewById(R.id.remotelayout).setVisibility(View.VISIBLE);
        // A new holder, built from this runnable's kind, is created on each run rather than reused
        // from the activity.
        new DelayedCallbackHolder(this.kind).debounce(new HideRemoteAction(this.activity), MainTVActivity.REMOTE_HIDE_MS);
    }
}
