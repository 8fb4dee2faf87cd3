// Stand-in for Google sign-in's intent factory: the intent starts the sign-in stand-in activity.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInActivity;

public final class SignInIntents {
    public static final Logger logger = new Logger();

    private SignInIntents() {
    }

    public static Intent getSignInIntent(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        return intent;
    }

    /** Log of the sign-in helper. */
    public static final class Logger {
        public void debug(String message) {
            System.out.println("GoogleSignIn: " + message);
        }
    }
}
