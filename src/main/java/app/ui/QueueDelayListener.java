/*
 * Persists the queue delay chosen in a spinner, converting between spinner positions and
 * millisecond values through AppHelper's helper.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.search.AppHelper;
import app.search.SessionPrefs;

import java.util.Objects;
import json.JsonObject;

public final class QueueDelayListener implements AdapterView.OnItemSelectedListener {

    public final SessionPrefs prefs;

    public QueueDelayListener(SessionPrefs handler) {
        this.prefs = handler;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppHelper.Helper helper = AppHelper.helper;
        int currentIndex = helper.delayToIndex(this.prefs.getQueueDelay());
        // A pick equal to the stored delay's index, such as re-selecting the current item, writes
        // nothing. Otherwise the position's delay in ms goes to "queue_delay" and is saved.
        if (position != currentIndex) {
            SessionPrefs prefs = this.prefs;
            long selectedDelay = helper.indexToDelayMs(position);
            JsonObject json = prefs.userData;
            Objects.requireNonNull(json);
            json.put("queue_delay", selectedDelay);
            prefs.save();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
