// Stand-in for the Facebook SDK's AccessToken; it carries the profile the stand-in login returned.
package com.facebook;

public final class AccessToken {
    public static AccessToken currentAccessToken;

    public final String id;
    public final String name;
    public final String email;
    public final String picture;

    public AccessToken(String id, String name, String email, String picture) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    /** Whether a current access token exists. */
    public static boolean isCurrentAccessTokenActive() {
        return currentAccessToken != null;
    }
}
