// Stand-in for the unidentified library handler that app.routing.DualRouter hands index 0 to.
package app.routing;

public interface PrimaryRouteHandler extends Router {
}
