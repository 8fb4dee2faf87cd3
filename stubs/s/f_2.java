// Stand-in for the unidentified library mapping that app.routing.DualRouter uses: a kind number
// to a handler index (0 primary, 1 secondary, -1 none).
package s;

public final class f_2 {
    private f_2() {
    }

    public static int c(int kind) {
        return kind == 0 || kind == 1 ? kind : -1;
    }
}
