// Stand-in for the Facebook SDK's login callback entry of the callback manager.
package m2;

import android.content.Intent;

public final class u_2 implements d2.d_2.a_2 {
    public final x_2 a;
    public final p1.g_2 b;

    public u_2(x_2 loginManager, p1.g_2 callback) {
        this.a = loginManager;
        this.b = callback;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return a.d(resultCode, data, b);
    }
}
