// Stand-in for the unidentified library handler that app.routing.DualRouter hands index 1 to.
package app.routing;

public interface SecondaryRouteHandler extends Router {
}
