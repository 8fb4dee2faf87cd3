// Stand-in for the unidentified library mapping that app.routing.DualRouter uses: a kind number
// to a handler index (0 primary, 1 secondary, -1 none).
package app.routing;

public final class HandlerIndex {
    private HandlerIndex() {
    }

    public static int forKind(int kind) {
        return kind == 0 || kind == 1 ? kind : -1;
    }
}
