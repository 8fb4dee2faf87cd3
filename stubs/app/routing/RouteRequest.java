// Stand-in for the unidentified library request that app.routing.Router routes: field type holds
// its RequestType.
package app.routing;

public final class RouteRequest {
    public Object type;
}
