package com.rennomex.kw.app;

import app.tv.PlayerController;

import core.NoResult;

import json.JsonObject;

import functions.Consumer;

import lambdas.BaseLambda;

/**
 * Closes the queue and setup panels, then hands the chosen item to the player controller to play.
 */
public final class ItemSelectAction extends BaseLambda implements Consumer<JsonObject, NoResult> {

    public final MainTVActivity activity;

    public ItemSelectAction(MainTVActivity mainTVActivity) {
        this.activity = mainTVActivity;
    }

    @Override
    public final void invoke(Object obj) {
        JsonObject item = (JsonObject) obj;
        int i = MainTVActivity.zeroIndex;
        this.activity.showQueue(false);
        this.activity.setSetupVisible(false);
        PlayerController playerController = this.activity.playerController;
        playerController.play(item);
    }
}
