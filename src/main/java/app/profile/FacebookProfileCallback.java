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
    public final void a(ra.c_2 profile) {
        String id = profile.j("id");
        String name = profile.j("name");
        String email = profile.m("email") ? "" : profile.j("email");
        String picture = "";
        try {
            picture = profile.h("picture").h("data").j("url");
        } catch (ra.b_2 e) {
        }
        this.activity.authenticateUser(id, 1, name, email, picture);
    }
}
