/*
 * Given a chosen item, hides the main TV activity's queue and setup panels, then hands the item to
 * its player controller to play, so the panels close before playback starts.
 */
package com.rennomex.kw.app;

import app.tv.PlayerController;

import kotlin.Unit;

import json.JsonObject;

import kotlin.jvm.functions.Function1;

public final class ItemSelectAction implements Function1<JsonObject, Unit> {

    public final MainTVActivity activity;

    public ItemSelectAction(MainTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(JsonObject item) {
        this.activity.showQueue(false);
        this.activity.setSetupVisible(false);
        PlayerController playerController = this.activity.playerController;
        playerController.play(item);
        return Unit.INSTANCE;
    }
}
