// Stand-in for the Facebook SDK's wrapper that hands a request's JSON object to its callback.
package p1;

public final class y implements x_2.b_2 {
    public final x_2.c_2 a;

    public y(x_2.c_2 callback) {
        this.a = callback;
    }

    @Override
    public void a(json.JsonObject response) {
        a.a(response);
    }
}
