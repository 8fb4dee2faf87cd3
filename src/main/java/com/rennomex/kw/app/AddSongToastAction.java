package com.rennomex.kw.app;

import android.content.Context;
import android.widget.Toast;

import app.tv.PlayerController;

import com.rennomex.kw.app.ez.R;

import kotlin.Unit;

import json.JsonObject;

import kotlin.jvm.functions.Function0;

/**
 * Adds the song through the player controller, then confirms it to the user with a toast.
 */
public final class AddSongToastAction implements Function0<Unit> {

    public final MainTVActivity activity;

    public final JsonObject song;

    public AddSongToastAction(MainTVActivity mainTVActivity, JsonObject jsonObject) {
        this.activity = mainTVActivity;
        this.song = jsonObject;
    }

    @Override
    public final Unit invoke() {
        PlayerController playerController = this.activity.playerController;
        playerController.addSong(this.song);
        Context context = this.activity;
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(context, context.getString(R.string.added_song), 0).show();
        return Unit.INSTANCE;
    }
}
