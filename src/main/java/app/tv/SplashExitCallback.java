/*
 * A dialog result handler for the splash screen that ignores which button was pressed and
 * continues to the activity's search API check.
 */
package app.tv;

import com.rennomex.kw.app.SplashTVActivity;

import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SplashExitCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {
    public final SplashTVActivity activity;

    public SplashExitCallback(SplashTVActivity splashTVActivity) {
        super();
        this.activity = splashTVActivity;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice buttonChoice) {
        // The choice must be non-null even though its value is not used.
        Intrinsics.checkNotNullParameter(buttonChoice, "it");
        SplashTVActivity splashTVActivity = this.activity;
        splashTVActivity.checkSearchApi();
        return Unit.INSTANCE;
    }
}
