// Stand-in for Google sign-in's client: a context, the options, and the sign-in mode.
package z4;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class a_2 {
    public final Context a;
    public final GoogleSignInOptions d;

    public a_2(Activity activity, GoogleSignInOptions options) {
        this.a = activity;
        this.d = options;
    }

    /** Sign-in mode: 4 is the plain sign-in intent. */
    public int b() {
        return 4;
    }
}
