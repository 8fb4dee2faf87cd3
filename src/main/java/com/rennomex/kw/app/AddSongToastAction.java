/*
 * Holds one activity and one song; each invoke hands that song to the activity's player controller
 * and then shows a short confirmation toast.
 */
package com.rennomex.kw.app;

import android.widget.Toast;

import app.tv.PlayerController;

import com.rennomex.kw.app.ez.R;

import kotlin.Unit;

import json.JsonObject;

import kotlin.jvm.functions.Function0;

public final class AddSongToastAction implements Function0<Unit> {

    public final MainTVActivity activity;

    public final JsonObject song;

    public AddSongToastAction(MainTVActivity activity, JsonObject song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final Unit invoke() {
        PlayerController playerController = this.activity.playerController;
        playerController.addSong(this.song);
        // The toast is shown only after addSong returns, so it appears only if queueing did not
        // throw.
        Toast.makeText(this.activity, this.activity.getString(R.string.added_song), Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
