/*
 * Kotlin no-argument callback that hides the remote-control panel on the main TV screen. It looks
 * the panel up through the activity's view cache and expects it to be a RelativeLayout.
 */
package app.tv;

import android.view.View;
import android.widget.RelativeLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class HideRemoteAction implements Function0<Unit> {
    public final MainTVActivity activity;

    public HideRemoteAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Hides the remote layout with View.GONE, so it also gives up its space.
     */
    @Override
    public final Unit invoke() {
        ((RelativeLayout) this.activity.findCachedViewById(R.id.remotelayout)).setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
