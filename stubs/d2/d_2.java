// Stand-in for the Facebook SDK's callback manager (activity results routed by request code).
package d2;

import android.content.Intent;

import java.util.HashMap;

public final class d_2 {
    public static final HashMap<Integer, a_2> b = new HashMap<>();
    public static final Object c = new Object();

    public final HashMap<Integer, a_2> a = new HashMap<>();

    public interface a_2 {
        boolean a(int resultCode, Intent data);
    }
}
