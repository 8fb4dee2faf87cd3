// Stand-in for Google sign-in's "account from result intent" task: the account comes from the
// result extras "id", "displayName", "email", "photoUrl"; no result is an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.common.api.ApiException;

public final class GoogleSignIn {
    private final GoogleSignInAccount account;
    private final ApiException error;

    private GoogleSignIn(GoogleSignInAccount account, ApiException error) {
        this.account = account;
        this.error = error;
    }

    public static GoogleSignIn getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignIn(null, new ApiException());
        }
        String photo = data.getStringExtra("photoUrl");
        return new GoogleSignIn(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null || photo.isEmpty() ? null : Uri.parse(photo)), null);
    }

    /** The account, or the failure thrown as the given type. */
    public <X extends Throwable> Object getResult(Class<X> type) throws X {
        if (error != null) {
            throw type.cast(error);
        }
        return account;
    }
}
