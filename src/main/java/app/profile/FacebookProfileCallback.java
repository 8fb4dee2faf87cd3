/*
 * Turns the result of a Facebook Graph "me" request into a backend sign-in on the hosting
 * activity. It passes the profile id, display name, email and picture address along with the
 * literal type code 1.
 */
package app.profile;

import com.rennomex.kw.app.AuthenTVActivity;
import com.facebook.GraphRequest;
import json.JsonException;
import json.JsonObject;

/**
 * Reads the Facebook "me" profile and signs the user in at the backend as a Facebook user.
 */
public final class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    public final AuthenTVActivity activity;

    public FacebookProfileCallback(AuthenTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(JsonObject profile) {
        String id = profile.getString("id");
        String name = profile.getString("name");
        // A missing or null email becomes an empty string instead of throwing, so sign-in still
        // goes ahead.
        String email = profile.isNull("email") ? "" : profile.getString("email");
        String picture = "";
        try {
            // The picture address sits two objects deep. If any level is absent, the JsonException
            // is swallowed and picture stays an empty string.
            picture = profile.getJSONObject("picture").getJSONObject("data").getString("url");
        } catch (JsonException e) {
        }
        this.activity.authenticateUser(id, 1, name, email, picture);
    }
}
