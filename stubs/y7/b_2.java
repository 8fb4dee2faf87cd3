// Stand-in for the unidentified library type held in RouteRequest.type: getKind() gives its kind
// number.
package y7;

public final class b_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    public int b() {
        return kind;
    }
}
