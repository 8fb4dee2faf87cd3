// Stand-in for the unidentified library request that app.routing.Router routes: field c holds its
// type (a y7.b_2).
package u2;

public final class i_2 {
    public Object c;
}
