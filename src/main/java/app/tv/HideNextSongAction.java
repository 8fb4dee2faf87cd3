package app.tv;

import android.view.View;
import android.widget.LinearLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import q9.Unit;
import w9.Action;
import x9.BaseLambda;

/**
 * Hides the next-song panel with GONE, so the panel no longer takes space in the layout.
 */
public final class HideNextSongAction extends BaseLambda implements Action<Unit> {

    public final MainTVActivity activity;

    public HideNextSongAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void invoke() {
        ((LinearLayout)this.activity.findCachedView(R.id.nextsonglayout)).setVisibility(View.GONE);
    }
}
