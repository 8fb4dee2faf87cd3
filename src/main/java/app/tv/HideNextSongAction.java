package app.tv;

import android.view.View;
import android.widget.LinearLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import kotlin.Unit;
import w9.a_2;
import x9.c_2;

/**
 * Hides the next-song panel with GONE, so the panel no longer takes space in the layout.
 */
public final class HideNextSongAction extends c_2 implements a_2<Unit> {

    public final MainTVActivity activity;

    public HideNextSongAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void d() {
        ((LinearLayout)this.activity._$_findCachedViewById(R.id.nextsonglayout)).setVisibility(View.GONE);
    }
}
