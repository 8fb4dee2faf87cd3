/*
 * One class fills three Kotlin function shapes for MainTVActivity. The two-argument form handles
 * an item pick by hiding video and setup, then debouncing an ItemSelectTask by 500 ms. The
 * no-argument form drives the now-playing progress loop, and the one-argument form opens
 * PurchaseCodeFragment after a BottombarDialog choice.
 */
package app.tv;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import json.JsonObject;

public final class MainTvCallbacks implements Function1, Function0, Function2 {
    public final MainTVActivity activity;

    @Override
    public Object invoke(Object object, Object position) {
        JsonObject item = (JsonObject) object;
        ((Number) position).intValue();
        Intrinsics.checkNotNullParameter(item, "item");
        this.activity.showYoutube(false);
        this.activity.setSetupVisible(false);
        // The 500 ms debounce delays loading the picked item. Hiding video and setup happens at
        // once.
        new timing.DelayedCallbackHolder(3).debounce(new ItemSelectTask(this.activity, item), 500L);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke() {
        // The progress loop reschedules itself only while the now-playing
        // bar is shown, so hiding the bar ends the loop.
        if (((LinearLayout) this.activity.findCachedViewById(R.id.nowplayinglayout)).getVisibility() == View.VISIBLE) {
            this.activity.updateProgress();
            this.activity.updateProgress();
            // A new instance is queued on the shared nowPlayingTimer after nowPlayingDelay, and it
            // runs this same check again.
            this.activity.nowPlayingTimer.debounce(new MainTvCallbacks(this.activity), this.activity.nowPlayingDelay);
        }
        return Unit.INSTANCE;
    }

    public MainTvCallbacks(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object invoke(Object object) {
        // Any button choice leads here, because only the cast and the null check touch the
        // argument.
        Intrinsics.checkNotNullParameter((BottombarDialog.ButtonChoice) object, "it");
        try {
            // The fragment is shown with an empty tag through the activity's support fragment
            // manager.
            new PurchaseCodeFragment().show(this.activity.getSupportFragmentManager(), "");
        } catch (Exception exception) {
            // The dialog is simply not shown when this fails
        }
        return Unit.INSTANCE;
    }
}
