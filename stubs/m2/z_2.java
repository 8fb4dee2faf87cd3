// Stand-in for the Facebook SDK's LoginResult.
package m2;

public final class z_2 {
    public final p1.a_2 a;

    public z_2(p1.a_2 accessToken) {
        this.a = accessToken;
    }
}
