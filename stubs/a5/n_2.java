// Stand-in for Google sign-in's intent factory: the intent starts the sign-in stand-in activity.
package a5;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInActivity;

public final class n_2 {
    public static final a_2 a = new a_2();

    private n_2() {
    }

    public static Intent a(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        return intent;
    }

    /** Log of the sign-in helper. */
    public static final class a_2 {
        public void a(String message) {
            System.out.println("GoogleSignIn: " + message);
        }
    }
}
