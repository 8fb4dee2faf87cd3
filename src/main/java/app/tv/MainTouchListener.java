/*
 * Forwards a touch-down on the attached view to the main TV activity's onScreenTouched handler.
 */
package app.tv;

import android.view.MotionEvent;
import android.view.View;

import com.rennomex.kw.app.MainTVActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MainTouchListener implements View.OnTouchListener {
    public final MainTVActivity activity;

    public MainTouchListener(MainTVActivity mainTVActivity) {
        this.activity = mainTVActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        MainTVActivity mainTVActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mainTVActivity.onScreenTouched();
            // Returns true for every event, down or not, so the view consumes the whole gesture.
            return true;
        }
        return true;
    }
}
