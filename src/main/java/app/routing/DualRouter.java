/*
 * Sends a request to one of two handlers, chosen by HandlerIndex.forKind applied to the kind of
 * the request's type. Index 0 goes to the primary handler and index 1 to the secondary one; any
 * other index reaches neither.
 */
package app.routing;

public final class DualRouter implements Router {
    public final PrimaryRouteHandler primary;
    public final SecondaryRouteHandler secondary;


    public DualRouter(PrimaryRouteHandler primary, SecondaryRouteHandler secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final boolean route(RouteRequest request, boolean shouldStartJob) {
        // Picks the handler by the ordinal of the request's type
        int index = HandlerIndex.forKind(((app.routing.RequestType) request.type).getKind());
        if (index != 0) {
            if (index == 1) {
                this.secondary.route(request, shouldStartJob);
                return true;
            }
            // Returning false tells the caller that no handler took the request. In the other
            // cases shouldStartJob is passed unchanged to the handler that runs.
            return false;
        }
        this.primary.route(request, shouldStartJob);
        return true;
    }
}
