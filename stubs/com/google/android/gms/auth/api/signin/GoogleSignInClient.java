// Stand-in for Google sign-in's client: a context, the options, and the sign-in mode.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignInClient {
    public final Context context;
    public final GoogleSignInOptions options;

    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.context = activity;
        this.options = options;
    }

    /** Sign-in mode: 4 is the plain sign-in intent. */
    public int getSignInMode() {
        return 4;
    }
}
