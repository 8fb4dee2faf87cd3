package com.rennomex.kw.app;

import app.tv.PlayerController;

import kotlin.Unit;

import json.JsonObject;

import w9.l_2;

/**
 * Closes the queue and setup panels, then hands the chosen item to the player controller to play.
 */
public final class ItemSelectAction extends x9.c_2 implements l_2<JsonObject, Unit> {

    public final MainTVActivity activity;

    public ItemSelectAction(MainTVActivity mainTVActivity) {
        this.activity = mainTVActivity;
    }

    @Override
    public final void b(Object obj) {
        JsonObject item = (JsonObject) obj;
        int i = MainTVActivity.classInitToken;
        this.activity.showQueue(false);
        this.activity.setSetupVisible(false);
        PlayerController playerController = this.activity.playerController;
        playerController.play(item);
    }
}
