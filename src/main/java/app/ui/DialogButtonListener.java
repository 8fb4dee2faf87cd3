/*
 * Holds the owning SettingDialog and a buttonType fixed at construction, and onClick branches on
 * that type. The help branch shows HowToDialog on the activity's fragment manager before
 * dismissing. The page branch tries an app link first and falls back to a web link.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves two SettingDialog buttons. Type 0 opens HowToDialog and then calls dismiss(); any
 * other type opens the page.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int buttonType;
    public final SettingDialog fragment;

    public DialogButtonListener(SettingDialog settingDialog, int type) {
        this.buttonType = type;
        this.fragment = settingDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.buttonType) {
            case 0: {
                SettingDialog settingDialog = this.fragment;
                Intrinsics.checkNotNullParameter(settingDialog, "this$0");
                // HowToDialog goes on the activity's fragment manager rather than this dialog's,
                // so it stays open after dismiss() removes SettingDialog.
                new HowToDialog().show(settingDialog.requireActivity().getSupportFragmentManager(), "");
                settingDialog.dismiss();
                return;
            }
            default: {
                Fragment fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // open the page in the Facebook app when installed, else in the browser
                try {
                    // getPackageInfo throws when the package is not installed. That exception, or
                    // any exception from the first startActivity, lands in the catch, which opens
                    // the https page instead.
                    fragment.requireContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/123456789012345")));
                } catch (Exception e) {
                    fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplepage")));
                }
                return;
            }
        }
    }
}
