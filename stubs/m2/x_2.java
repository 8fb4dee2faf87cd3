// Stand-in for the Facebook SDK's LoginManager: turns the login activity's result into a login
// result for the registered callback.
package m2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class x_2 {
    private static x_2 instance;

    public static synchronized x_2 a() {
        if (instance == null) {
            instance = new x_2();
        }
        return instance;
    }

    /** Whether a permission asks for publish or manage rights. */
    public static boolean b(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    /** Logs the end of a login attempt. */
    public void c(Context context, int code, Map<String, String> loggingExtras, Exception exception, boolean wasLoginActivityTried, q_2.d_2 request) {
        System.out.println("Facebook login complete: " + code + " " + exception);
    }

    /** Hands the login activity's result to the callback: cancel, error or a login result. */
    public boolean d(int resultCode, Intent data, p1.g_2 callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.a();
            }
            return true;
        }
        String id = data == null ? null : data.getStringExtra("id");
        if (resultCode != Activity.RESULT_OK || id == null) {
            if (callback != null) {
                callback.c(new p1.i_2("Facebook login failed"));
            }
            return true;
        }
        p1.a_2 token = new p1.a_2(id, data.getStringExtra("name"), data.getStringExtra("email"), data.getStringExtra("picture"));
        p1.a_2.current = token;
        if (callback != null) {
            callback.b(new z_2(token));
        }
        return true;
    }

    public static final class a_2 {
        private a_2() {
        }

        /** The login logger for a context. */
        public static t_2 a(Context context) {
            return new t_2(context);
        }
    }
}
