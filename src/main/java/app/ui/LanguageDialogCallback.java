/*
 * Handles the answer to the language-change prompt raised from the settings spinner. On OK it
 * stores the picked language in the session's user data, saves it and asks the settings dialog to
 * restart. On any other choice it moves the spinner back to the language currently in effect.
 */
package app.ui;

import androidx.appcompat.widget.AppCompatSpinner;

import app.search.SessionPrefs;

import com.rennomex.kw.app.ez.R;

import java.util.Objects;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import json.JsonObject;

public final class LanguageDialogCallback implements Function1<BottombarDialog.ButtonChoice, Unit> {

    public final SessionPrefs prefs;
    /**
     * Spinner position the user picked: 0 means English, and any other value means Thai.
     */
    public final int position;
    public final SettingDialog dialog;

    public LanguageDialogCallback(SessionPrefs handler, int pos, SettingDialog dialog) {
        this.prefs = handler;
        this.position = pos;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke(BottombarDialog.ButtonChoice choice) {

        if (choice == BottombarDialog.ButtonChoice.OK) {
            SessionPrefs prefs = this.prefs;
            String lang = "th";

            if (position == 0) {
                lang = "en";
            }

            JsonObject userData = prefs.userData;
            // Throws NullPointerException when no user data is loaded, before anything is written.
            Objects.requireNonNull(userData);
            userData.put("lang", lang);
            prefs.save();
            Function2 callback = this.dialog.onSettingChanged;
            if (callback != null) {
                // Called after save(), so the new value is persisted before the restart is
                // requested.
                callback.invoke(SettingDialog.SettingAction.RESTART, null);
            }
        } else {
            AppCompatSpinner spinner = (AppCompatSpinner) this.dialog.findCachedView(R.id.langsp);

            SessionPrefs handler = SessionPrefs.instance;
            Objects.requireNonNull(handler);

            String lang;

            if (!handler.isLoggedIn()) {
                lang = handler.getLanguage();
            } else {
                lang = handler.getUserLanguage();
            }

            // Index 1 only for "th"; "en" or anything else gives 0. This is the same index
            // LanguageSpinnerListener treats as unchanged, so the reset does not raise the prompt
            // again.
            int index = 0;
            if (!Objects.equals(lang, "en") && Objects.equals(lang, "th")) {
                index = 1;
            }
            spinner.setSelection(index);
        }
        return Unit.INSTANCE;
    }
}
