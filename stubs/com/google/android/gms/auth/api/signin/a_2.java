// Stand-in for Google sign-in's "account from result intent" task: the account comes from the
// result extras "id", "displayName", "email", "photoUrl"; no result is an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

public final class a_2 {
    private final GoogleSignInAccount account;
    private final c5.b_2 error;

    private a_2(GoogleSignInAccount account, c5.b_2 error) {
        this.account = account;
        this.error = error;
    }

    public static a_2 a(Intent data) {
        if (data == null) {
            return new a_2(null, new c5.b_2());
        }
        String photo = data.getStringExtra("photoUrl");
        return new a_2(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), photo == null || photo.isEmpty() ? null : Uri.parse(photo)), null);
    }

    /** The account, or the failure thrown as the given type. */
    public <X extends Throwable> Object l(Class<X> type) throws X {
        if (error != null) {
            throw type.cast(error);
        }
        return account;
    }
}
