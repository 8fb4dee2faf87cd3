/*
 * When invoked, hides the next-song panel by finding the activity's nextsonglayout view with
 * findCachedViewById and setting it to GONE. The view must be a LinearLayout or the cast throws.
 */
package app.tv;

import android.view.View;
import android.widget.LinearLayout;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HideNextSongAction implements Function0<Unit> {

    public final MainTVActivity activity;

    public HideNextSongAction(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        ((LinearLayout)this.activity.findCachedViewById(R.id.nextsonglayout)).setVisibility(View.GONE);
        return Unit.INSTANCE;
    }
}
