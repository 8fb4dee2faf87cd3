/*
 * Writes the switch state to the session's user data under "score" and saves it on every toggle.
 */
package app.ui;

import android.widget.CompoundButton;

import app.search.SessionPrefs;

import java.util.Objects;
import json.JsonObject;

public final class ScoreSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SessionPrefs prefs;

    public ScoreSwitchListener(SessionPrefs prefs) {
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SessionPrefs handler = this.prefs;
        JsonObject userData = handler.userData;
        // Throws NullPointerException, before anything is saved, if user data is absent.
        Objects.requireNonNull(userData);
        userData.put("score", isChecked);
        handler.save();
    }
}
