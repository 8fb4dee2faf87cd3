/*
 * Declares one routing call that takes a request and a shouldStartJob flag and returns a boolean.
 */
package app.routing;

public interface Router {
    boolean route(RouteRequest requestPayload, boolean shouldStartJob);
}
