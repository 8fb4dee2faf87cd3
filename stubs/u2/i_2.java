// Stand-in for the unidentified library request that app.routing.Router routes: field type holds
// its RequestType.
package u2;

public final class i_2 {
    public Object c;
}
