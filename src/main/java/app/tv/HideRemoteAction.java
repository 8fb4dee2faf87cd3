package app.tv;

import android.widget.RelativeLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

public final class HideRemoteAction extends x9.c_2 implements w9.a_2<kotlin.Unit> {
    public final MainTVActivity activity;

    public HideRemoteAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Hides the remote layout; 8 is View.GONE, so it also gives up its space.
     */
    @Override
    public final void d() {
        ((RelativeLayout) this.activity._$_findCachedViewById(R.id.remotelayout)).setVisibility(8);
    }
}
