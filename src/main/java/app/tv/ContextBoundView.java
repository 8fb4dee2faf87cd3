package app.tv;

import android.content.Context;

import d3.ContextHolder;

/**
 * Binds a context, passed to ContextHolder, to its owning PlayerController.
 */
public final class ContextBoundView extends ContextHolder {

    public final PlayerController owner;

    public ContextBoundView(PlayerController playerController, Context context) {
        super(context);
        owner = playerController;
    }
}
