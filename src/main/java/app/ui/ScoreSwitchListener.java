package app.ui;

import android.widget.CompoundButton;

import app.search.SessionPrefs;

import java.util.Objects;

public final class ScoreSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SessionPrefs prefs;

    public ScoreSwitchListener(SessionPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionPrefs handler = this.prefs;
        json.JsonObject userData = handler.userData;
        Objects.requireNonNull(userData);
        userData.put("score", isChecked);
        handler.save();
    }
}
