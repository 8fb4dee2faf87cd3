package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.rennomex.kw.app.SplashTVActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs when the purchase success alert is answered, whatever button was chosen. It restarts at the
 * splash screen and closes every activity of the task.
 */
public final class PurchaseExitCallback extends x9.c_2 implements w9.l_2<BottombarDialog.ButtonChoice, kotlin.Unit> {
    public final PurchaseCodeFragment fragment;

    public PurchaseExitCallback(PurchaseCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void b(Object o) {
        Intrinsics.checkNotNullParameter((BottombarDialog.ButtonChoice) o, "it");
        fragment.startActivity(new Intent(fragment.getActivity(), SplashTVActivity.class));
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }
}
