// Stand-in for Google sign-in's account: d id, f email, g display name, h photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    public final String d;
    public final String f;
    public final String g;
    public final Uri h;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        this.d = id;
        this.f = email;
        this.g = displayName;
        this.h = photoUrl;
    }
}
