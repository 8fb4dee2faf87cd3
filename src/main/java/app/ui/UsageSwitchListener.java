/*
 * One checked-change handler for two switches, told apart by type. Each toggle stores the new
 * state in the session's user data and saves it straight away.
 */
package app.ui;

import android.widget.CompoundButton;

import app.search.SessionPrefs;

import java.util.Objects;
import json.JsonObject;

public final class UsageSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final SessionPrefs prefs;

    public UsageSwitchListener(SessionPrefs handler, int type) {
        this.type = type;
        this.prefs = handler;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Type 0 writes "fillscreen"; any other type value, not just 1, writes "uselr".
        switch (type) {
            case 0:
                SessionPrefs prefs1 = this.prefs;
                JsonObject userData1 = prefs1.userData;
                // A missing user data object throws NullPointerException before the save.
                Objects.requireNonNull(userData1);
                userData1.put("fillscreen", isChecked);
                prefs1.save();
                break;

            default:
                SessionPrefs prefs2 = this.prefs;
                JsonObject userData2 = prefs2.userData;
                Objects.requireNonNull(userData2);
                userData2.put("uselr", isChecked);
                prefs2.save();
                break;
        }
    }
}
