package app.profile;

import com.rennomex.kw.app.AuthenTVActivity;

/**
 * Reads the Facebook "me" profile and signs the user in at the backend as a Facebook user.
 */
public final class FacebookProfileCallback implements p1.x_2.c_2 {
    public final AuthenTVActivity activity;

    public FacebookProfileCallback(AuthenTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(json.JsonObject profile) {
        String id = profile.getString("id");
        String name = profile.getString("name");
        String email = profile.isNull("email") ? "" : profile.getString("email");
        String picture = "";
        try {
            picture = profile.getJSONObject("picture").getJSONObject("data").getString("url");
        } catch (json.JsonException e) {
        }
        this.activity.authenticateUser(id, 1, name, email, picture);
    }
}
