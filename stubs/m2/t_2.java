// Stand-in for the Facebook SDK's LoginLogger.
package m2;

import android.content.Context;
import android.os.Bundle;

public final class t_2 {
    public final q1.r_2 a;
    public final String c;

    public t_2(Context context) {
        this.a = new q1.r_2();
        this.c = null;
    }

    /** Parameters of a login event. */
    public static Bundle b(String authId) {
        Bundle bundle = new Bundle();
        bundle.putString("0_auth_logger_id", authId);
        return bundle;
    }
}
