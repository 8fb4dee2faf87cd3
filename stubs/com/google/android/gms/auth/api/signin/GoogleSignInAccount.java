// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Fields stand in for the real getters.
 */
public final class GoogleSignInAccount {
    public final String id;
    public final String email;
    public final String displayName;
    public final Uri photoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }
}
