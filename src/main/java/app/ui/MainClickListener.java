package app.ui;

import android.view.View;

import com.rennomex.kw.app.ez.R;

public final class MainClickListener implements View.OnClickListener {

    public final int type;
    public final SettingDialog activity;

    public MainClickListener(SettingDialog activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                SettingDialog owner = this.activity;
                NetworkStatusDialog dialog = new NetworkStatusDialog();
                dialog.n0(owner.Y().o(), "");
                owner.i0(false, false);
                break;

            case 1:
                SettingDialog contextRef = this.activity;
                if (c0.a_2.a(contextRef.Z(), "android.permission.READ_EXTERNAL_STORAGE") != 0) { // PackageManager.PERMISSION_GRANTED
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
                    int requestCode = 101;
                    b0.b_2.c(contextRef.Y(), permissions, requestCode);
                } else {
                    contextRef.showBackgroundPicker();
                }
                break;

            default:
                SettingDialog parentDialog = this.activity;
                String alertMsg = parentDialog.z(R.string.alert_exit);
                BottombarDialog bottombarDialog = new BottombarDialog(alertMsg, 3, 12);
                bottombarDialog.show(parentDialog.r());
                bottombarDialog.resultCallback = new ExitDialogCallback(parentDialog);
                break;
        }
    }
}
