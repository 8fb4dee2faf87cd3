package com.rennomex.kw.app;

import app.tv.PlayerController;

import kotlin.Unit;

import json.JsonObject;

import w9.a_2;

/**
 * Adds the song through the player controller with no user feedback. AddSongToastAction does the
 * same and also shows a toast.
 */
public final class SongQueueAction extends x9.c_2 implements a_2<Unit> {

    public final MainTVActivity activity;

    public final JsonObject song;

    public SongQueueAction(MainTVActivity mainTVActivity, JsonObject jsonObject) {
        this.activity = mainTVActivity;
        this.song = jsonObject;
    }

    @Override
    public final void d() {
        PlayerController playerController = this.activity.playerController;
        playerController.addSong(this.song);
    }
}
