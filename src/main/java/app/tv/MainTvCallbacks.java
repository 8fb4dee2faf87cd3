package app.tv;

import android.widget.LinearLayout;

import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.internal.Intrinsics;

public final class MainTvCallbacks extends x9.c_2 implements w9.l_2, w9.a_2, w9.p {
    public final MainTVActivity activity;

    @Override
    public Object c(Object object, Object object2) {
        json.JsonObject jsonObject = (json.JsonObject) object;
        ((Number) object2).intValue();
        Intrinsics.checkNotNullParameter(jsonObject, "item");
        MainTVActivity activity = this.activity;
        int i = MainTVActivity.classInitToken;
        activity.showYoutube(false);
        this.activity.setSetupVisible(false);
        // The video and setup views are hidden first. The item selection then runs after a 500 ms
        // delay.
        new timing.DelayedCallbackHolder(3).b(new ItemSelectTask(this.activity, jsonObject), 500L);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public void d() {
        // Visibility 0 is VISIBLE. The progress loop reschedules itself only while the now-playing
        // bar is shown, so hiding the bar ends the loop.
        if (((LinearLayout) this.activity._$_findCachedViewById(R.id.nowplayinglayout)).getVisibility() == 0) {
            this.activity.updateProgress();
            MainTVActivity activity = this.activity;
            activity.updateProgress();
            activity.nowPlayingTimer.b(new MainTvCallbacks(activity), activity.nowPlayingDelay);
        }
    }

    public MainTvCallbacks(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void b(Object object) {
        Intrinsics.checkNotNullParameter((BottombarDialog.ButtonChoice) object, "it");
        try {
            new PurchaseCodeFragment().show(this.activity.getSupportFragmentManager(), "");
        } catch (Exception exception) {
            // The dialog is simply not shown when this fails
        }
    }
}
