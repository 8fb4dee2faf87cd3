// Stand-in for the Facebook SDK's static login callback entry (no user callback).
package m2;

import android.content.Intent;

public final class w_2 implements d2.d_2.a_2 {
    public final x_2 a;

    public w_2(x_2 loginManager) {
        this.a = loginManager;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return a.d(resultCode, data, null);
    }
}
