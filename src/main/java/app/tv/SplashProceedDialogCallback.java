package app.tv;

import com.rennomex.kw.app.SplashTVActivity;

import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles the optional update prompt: OK opens the store page, and any other choice continues
 * startup with the search API check instead of exiting.
 */
public final class SplashProceedDialogCallback extends x9.c_2 implements w9.l_2<BottombarDialog.ButtonChoice, kotlin.Unit> {
    public final SplashTVActivity activity;

    public SplashProceedDialogCallback(SplashTVActivity splashTVActivity) {
        super();
        this.activity = splashTVActivity;
    }

    @Override
    public final void b(Object obj) {
        BottombarDialog.ButtonChoice buttonChoice = (BottombarDialog.ButtonChoice) obj;
        Intrinsics.checkNotNullParameter(buttonChoice, "action");
        if (buttonChoice == BottombarDialog.ButtonChoice.OK) {
            SplashTVActivity.openStoreAndExit(this.activity);
        } else {
            SplashTVActivity splashTVActivity = this.activity;
            int init = SplashTVActivity.zeroIndex;
            splashTVActivity.checkSearchApi();
        }
    }
}
