package app.tv;

import com.rennomex.kw.app.SplashTVActivity;

import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * Whichever button is chosen, startup continues with the search API check; the choice itself is
 * ignored.
 */
public final class SplashExitCallback extends x9.c_2 implements w9.l_2<BottombarDialog.ButtonChoice, kotlin.Unit> {
    public final SplashTVActivity activity;

    public SplashExitCallback(SplashTVActivity splashTVActivity) {
        super();
        this.activity = splashTVActivity;
    }

    @Override
    public final void b(Object obj) {
        BottombarDialog.ButtonChoice buttonChoice = (BottombarDialog.ButtonChoice) obj;
        Intrinsics.checkNotNullParameter(buttonChoice, "it");
        SplashTVActivity splashTVActivity = this.activity;
        int init = SplashTVActivity.zeroIndex;
        splashTVActivity.checkSearchApi();
    }
}
