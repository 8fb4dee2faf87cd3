/*
 * Handles the optional update dialog on the splash screen: OK opens the store and leaves the app,
 * and any other choice carries on with the search API check.
 */
package app.tv;

import com.rennomex.kw.app.SplashTVActivity;

import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class SplashProceedDialogCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {
    public final SplashTVActivity activity;

    public SplashProceedDialogCallback(SplashTVActivity splashTVActivity) {
        super();
        this.activity = splashTVActivity;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice buttonChoice) {
        Intrinsics.checkNotNullParameter(buttonChoice, "action");
        if (buttonChoice == BottombarDialog.ButtonChoice.OK) {
            SplashTVActivity.openStoreAndExit(this.activity);
        } else {
            SplashTVActivity splashTVActivity = this.activity;
            splashTVActivity.checkSearchApi();
        }
        return Unit.INSTANCE;
    }
}
