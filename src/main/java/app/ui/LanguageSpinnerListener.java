/*
 * Reacts to a new pick in the settings language spinner by comparing it with the language now in
 * effect. When they differ, it shows a confirmation prompt whose answer LanguageDialogCallback
 * handles.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.search.SessionPrefs;

import com.rennomex.kw.app.ez.R;

import java.util.Objects;

public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final SettingDialog dialog;
    public final SessionPrefs prefs;

    public LanguageSpinnerListener(SettingDialog dialog, SessionPrefs prefs) {
        this.dialog = dialog;
        this.prefs = prefs;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SessionPrefs handler = SessionPrefs.instance;
        Objects.requireNonNull(handler);

        String lang;

        // Logged-in sessions read the user's own language; otherwise the session-wide setting is
        // used.
        boolean isLoggedIn = handler.isLoggedIn();
        if (!isLoggedIn) {
            lang = handler.getLanguage();
        } else {
            lang = handler.getUserLanguage();
        }

        // spinner index of the current language: 1 for Thai, 0 otherwise
        int selectedIndex = !Objects.equals(lang, "en") && Objects.equals(lang, "th") ? 1 : 0;

        // Picking the item that already matches, as when the spinner is reset, shows nothing.
        // Example: language "th" gives index 1, so picking position 0 opens the prompt.
        if (position != selectedIndex) {
            String alertMsg = this.dialog.getString(R.string.alert_change_language);
            BottombarDialog bottombarDialog = new BottombarDialog(alertMsg, 3);
            bottombarDialog.show(this.dialog.getParentFragmentManager());
            bottombarDialog.resultCallback = new LanguageDialogCallback(this.prefs, position, this.dialog);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
