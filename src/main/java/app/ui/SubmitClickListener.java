/*
 * Submit handler for the advanced-mode dialog. It compares the stored mode, paths and server IP
 * with what is on screen: the radio button, AdvancedModeFragment.readPath and writePath, and the
 * trimmed IP box. It rejects server mode without both paths and client mode without an IP, and
 * closes the dialog when nothing changed. Otherwise it stores the new values in SessionPrefs and
 * shows the restart alert, calling save() once per stored key.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.rennomex.kw.app.ez.R;

import app.search.SessionPrefs;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;

public final class SubmitClickListener implements View.OnClickListener {
    public final SessionPrefs prefs;
    public final AdvancedModeFragment fragment;
    public final View view;

    public SubmitClickListener(SessionPrefs sessionPrefs, AdvancedModeFragment advancedModeFragment, View view) {
        this.prefs = sessionPrefs;
        this.fragment = advancedModeFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        SessionPrefs sessionPrefs = this.prefs;
        AdvancedModeFragment advancedModeFragment = this.fragment;
        View rootView = this.view;
        Intrinsics.checkNotNullParameter(sessionPrefs, "$usageHandler");
        Intrinsics.checkNotNullParameter(advancedModeFragment, "this$0");
        // The stored values are read first so the unchanged checks below can compare against them.
        int advMode = sessionPrefs.getAdvMode();
        String readPath = sessionPrefs.getReadPath();
        String writePath = sessionPrefs.getWritePath();
        String serverIp = sessionPrefs.getServerIp();
        String newReadPath = advancedModeFragment.readPath;
        String newWritePath = advancedModeFragment.writePath;
        // The text is trimmed, so an IP of only spaces counts as empty and triggers the incomplete
        // alert.
        String newServerIp = ((EditText) rootView.findViewById(R.id.ipaddret)).getText().toString().trim();
        int checkedId = ((RadioGroup) rootView.findViewById(R.id.moderadiogp)).getCheckedRadioButtonId();
        // 0 = not used, 1 = server, 2 = client; nothing checked counts as not used
        int mode;
        if (checkedId == R.id.clientrbn) {
            mode = 2;
        } else if (checkedId == R.id.serverrbn) {
            mode = 1;
        } else {
            mode = 0;
        }
        if (mode != 0) {
            if (mode == 1) {
                // Both paths must be non-empty. readPath stays empty only if nothing was stored
                // and no folder has been picked.
                if (!(newReadPath.length() > 0) || !(newWritePath.length() > 0)) {
                    advancedModeFragment.showIncompleteAlert();
                    return;
                }
                // When the mode and paths compare equal, dismiss() runs
                // instead of storing anything or showing the restart alert.
                if (advMode == mode && Intrinsics.areEqual(readPath, newReadPath) && Intrinsics.areEqual(writePath, newWritePath)) {
                    advancedModeFragment.dismiss();
                    return;
                }
                // The mode is stored before the paths, and userData must be non-null. Otherwise
                // checkNotNull throws after the new mode has already been set.
                sessionPrefs.setAdvMode(mode);
                JsonObject userData = sessionPrefs.userData;
                Intrinsics.checkNotNull(userData);
                userData.put("readpath", newReadPath);
                sessionPrefs.save();
                JsonObject userData2 = sessionPrefs.userData;
                Intrinsics.checkNotNull(userData2);
                userData2.put("writepath", newWritePath);
                sessionPrefs.save();
                advancedModeFragment.showChangeModeAlert();
                return;
            } else if (mode == 2) {
                if (!(newServerIp.length() > 0)) {
                    advancedModeFragment.showIncompleteAlert();
                    return;
                }
                // Client mode compares only the IP; a change of stored paths plays no part here.
                if (advMode == mode && Intrinsics.areEqual(serverIp, newServerIp)) {
                    advancedModeFragment.dismiss();
                    return;
                }
                sessionPrefs.setAdvMode(mode);
                JsonObject userData3 = sessionPrefs.userData;
                Intrinsics.checkNotNull(userData3);
                // Only serverip is written, so readpath and writepath from an earlier server setup
                // stay in userData.
                userData3.put("serverip", newServerIp);
                sessionPrefs.save();
                advancedModeFragment.showChangeModeAlert();
                return;
            } else {
                return;
            }
        } else if (advMode == mode) {
            advancedModeFragment.dismiss();
            return;
        }
        // Reached only for mode 0 when the stored mode differed, for example stored 1 becomes 0.
        // Paths and IP stay saved, and updateModeVisibility can show them again on a later switch
        // back.
        sessionPrefs.setAdvMode(mode);
        advancedModeFragment.showChangeModeAlert();
    }
}
