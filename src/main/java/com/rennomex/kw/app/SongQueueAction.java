/*
 * Adds a fixed song to the main TV activity's player queue each time it is invoked, with no toast
 * or other feedback; the activity and song are set once at construction.
 */
package com.rennomex.kw.app;

import app.tv.PlayerController;

import kotlin.Unit;

import json.JsonObject;

import kotlin.jvm.functions.Function0;

public final class SongQueueAction implements Function0<Unit> {

    public final MainTVActivity activity;

    public final JsonObject song;

    public SongQueueAction(MainTVActivity activity, JsonObject song) {
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final Unit invoke() {
        PlayerController playerController = this.activity.playerController;
        playerController.addSong(this.song);
        return Unit.INSTANCE;
    }
}
