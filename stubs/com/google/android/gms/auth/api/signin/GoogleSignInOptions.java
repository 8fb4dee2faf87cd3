// Stand-in for Google sign-in's options and their builder.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final String SCOPE_EMAIL = "email";
    public static final String SCOPE_PROFILE = "profile";
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new HashSet<>());

    public final Set<String> scopes;

    GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    /** Builder: the scopes asked for; requestId asks for the user id, build makes the options. */
    public static final class Builder {
        public final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            this.scopes = new HashSet<>(options.scopes);
        }

        public Builder requestId() {
            scopes.add("openid");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new HashSet<>(scopes));
        }
    }
}
