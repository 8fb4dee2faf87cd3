// Stand-in for Google sign-in's options and their builder.
package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final String n = "email";
    public static final String o = "profile";
    public static final GoogleSignInOptions m = new GoogleSignInOptions(new HashSet<>());

    public final Set<String> scopes;

    GoogleSignInOptions(Set<String> scopes) {
        this.scopes = scopes;
    }

    /** Builder: scopes in {@code a}, {@code b()} asks for the user id, {@code a()} builds. */
    public static final class a_2 {
        public final Set<String> a;

        public a_2(GoogleSignInOptions options) {
            this.a = new HashSet<>(options.scopes);
        }

        public a_2 b() {
            a.add("openid");
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(new HashSet<>(a));
        }
    }
}
