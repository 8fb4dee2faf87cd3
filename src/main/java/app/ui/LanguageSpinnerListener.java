package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.search.SessionPrefs;

import com.rennomex.kw.app.ez.R;

import java.util.Objects;

public final class LanguageSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final SettingDialog activity;
    public final SessionPrefs usageHandler;

    public LanguageSpinnerListener(SettingDialog dialog, SessionPrefs prefs) {
        this.activity = dialog;
        this.usageHandler = prefs;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SessionPrefs handler = SessionPrefs.instance;
        Objects.requireNonNull(handler);

        String lang;

        boolean isLoggedIn = handler.isLoggedIn();
        if (!isLoggedIn) {
            lang = handler.getLanguage2();
        } else {
            lang = handler.getUsageLanguage();
        }

        // spinner index of the current language: 1 for Thai, 0 otherwise
        int selectedIndex = !Objects.equals(lang, "en") && Objects.equals(lang, "th") ? 1 : 0;

        if (position != selectedIndex) {
            String alertMsg = this.activity.getString(R.string.alert_change_language);
            BottombarDialog bottombarDialog = new BottombarDialog(alertMsg, 3);
            bottombarDialog.show(this.activity.getParentFragmentManager());
            bottombarDialog.resultCallback = new LanguageDialogCallback(this.usageHandler, position, this.activity);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
