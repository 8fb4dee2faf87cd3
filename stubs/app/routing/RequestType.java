// Stand-in for the unidentified library type held in RouteRequest.type: getKind() gives its kind
// number.
package app.routing;

public final class RequestType {
    public final int kind;

    public RequestType(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
