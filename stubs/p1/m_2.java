// Stand-in for the Facebook SDK's global settings (FacebookSdk).
package p1;

import android.content.Context;

import java.util.HashSet;

public final class m_2 {
    public static final HashSet<e0_2> a = new HashSet<>();
    public static String c = "stand-in-app";
    /** Application context, recorded by com.facebook.FacebookInitProvider at process start. */
    public static Context h;

    private m_2() {
    }
}
