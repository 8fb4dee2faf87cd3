/*
 * Result callback for the purchase-success alert. Whichever button is chosen, it starts
 * SplashTVActivity and finishes every activity in the task, the same restart that
 * AdvancedModeFragment.showChangeModeAlert performs.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.rennomex.kw.app.SplashTVActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PurchaseExitCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {
    public final PurchaseCodeFragment fragment;

    public PurchaseExitCallback(PurchaseCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice choice) {
        Intrinsics.checkNotNullParameter(choice, "it");
        fragment.startActivity(new Intent(fragment.getActivity(), SplashTVActivity.class));
        Activity activity = fragment.getActivity();
        // finishAffinity is skipped when getActivity() returns null, meaning the fragment is no
        // longer attached.
        if (activity != null) {
            activity.finishAffinity();
        }
        return Unit.INSTANCE;
    }
}
