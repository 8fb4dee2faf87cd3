package app.routing;

import u2.i_2;

public interface Router {
    /**
     * Returns whether the request was handed to a handler.
     */
    boolean route(i_2 requestPayload, boolean shouldStartJob);
}
