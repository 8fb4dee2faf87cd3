/*
 * Handles the logout confirmation: an OK choice sends a LOGOUT action through the settings
 * dialog's onSettingChanged, with a null second argument.
 */
package app.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class LogoutDialogCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {

    public final SettingDialog dialog;

    public LogoutDialogCallback(SettingDialog activity) {
        this.dialog = activity;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice choice) {
        // Cancel or any non-OK choice leaves the session untouched, and a null callback is skipped
        // too.
        if (choice == BottombarDialog.ButtonChoice.OK) {
            Function2 changeCallback = this.dialog.onSettingChanged;
            if (changeCallback != null) {
                changeCallback.invoke(SettingDialog.SettingAction.LOGOUT, null);
            }
        }
        return Unit.INSTANCE;
    }
}
