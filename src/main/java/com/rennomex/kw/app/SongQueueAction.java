package com.rennomex.kw.app;

import app.tv.PlayerController;

import core.NoResult;

import json.JsonObject;

import functions.Action;

import lambdas.BaseLambda;

/**
 * Adds the song through the player controller with no user feedback. AddSongToastAction does the
 * same and also shows a toast.
 */
public final class SongQueueAction extends BaseLambda implements Action<NoResult> {

    public final MainTVActivity activity;

    public final JsonObject song;

    public SongQueueAction(MainTVActivity mainTVActivity, JsonObject jsonObject) {
        this.activity = mainTVActivity;
        this.song = jsonObject;
    }

    @Override
    public final void run() {
        PlayerController playerController = this.activity.playerController;
        playerController.addSong(this.song);
    }
}
