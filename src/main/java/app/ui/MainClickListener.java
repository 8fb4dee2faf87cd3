/*
 * One click handler shared by three settings actions, picked by type. 0 swaps this dialog for a
 * network status dialog, and 1 opens the background picker once storage read permission is held.
 * Any other value asks for confirmation before ExitDialogCallback reports an exit.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.view.View;

import com.rennomex.kw.app.ez.R;

public final class MainClickListener implements View.OnClickListener {

    public final int type;
    public final SettingDialog dialog;

    public MainClickListener(SettingDialog activity, int type) {
        this.type = type;
        this.dialog = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                SettingDialog owner = this.dialog;
                NetworkStatusDialog statusDialog = new NetworkStatusDialog();
                // Shown through the activity's fragment manager rather than this dialog's, and
                // this dialog is dismissed right after.
                statusDialog.show(owner.requireActivity().getSupportFragmentManager(), "");
                owner.dismiss();
                break;

            case 1:
                SettingDialog contextRef = this.dialog;
                // Without the grant, this click only raises the system permission prompt and does
                // not open the picker.
                if (androidx.core.content.ContextCompat.checkSelfPermission(contextRef.requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};
                    int requestCode = 101;
                    androidx.core.app.ActivityCompat.requestPermissions(contextRef.requireActivity(), permissions, requestCode);
                } else {
                    contextRef.showBackgroundPicker();
                }
                break;

            default:
                SettingDialog parentDialog = this.dialog;
                String alertMsg = parentDialog.getString(R.string.alert_exit);
                // The choice arrives later through resultCallback, so the exit happens only if the
                // user confirms.
                BottombarDialog bottombarDialog = new BottombarDialog(alertMsg, 3);
                bottombarDialog.show(parentDialog.getParentFragmentManager());
                bottombarDialog.resultCallback = new ExitDialogCallback(parentDialog);
                break;
        }
    }
}
