package app.ui;

public final class LogoutDialogCallback extends x9.c_2 implements w9.l_2<BottombarDialog.ButtonChoice, kotlin.Unit> {

    public final SettingDialog activity;

    public LogoutDialogCallback(SettingDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object value) {
        BottombarDialog.ButtonChoice choice = (BottombarDialog.ButtonChoice) value;
        if (choice == BottombarDialog.ButtonChoice.OK) {
            w9.p changeCallback = this.activity.onSettingChanged;
            if (changeCallback != null) {
                changeCallback.c(SettingDialog.SettingAction.LOGOUT, null);
            }
        }
    }
}
