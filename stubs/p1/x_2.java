// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers with the profile held
// by the access token (id, name, email, picture.data.url), delivered on the main thread.
package p1;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class x_2 {
    public final a_2 a;
    public final String b;
    public final b_2 c;
    public Bundle d;

    /** Callback of a request, given the response JSON. */
    public interface b_2 {
        void a(json.JsonObject response);
    }

    /** Callback given the JSON object of a request. */
    public interface c_2 {
        void a(json.JsonObject object);
    }

    public x_2(a_2 accessToken, String graphPath, Bundle parameters, Object httpMethod, b_2 callback, int mask) {
        this.a = accessToken;
        this.b = graphPath;
        this.d = parameters;
        this.c = callback;
    }

    /** Runs the request asynchronously. */
    public void d() {
        final json.JsonObject response = new json.JsonObject();
        response.put("id", a.id);
        response.put("name", a.name);
        if (a.email != null && !a.email.isEmpty()) {
            response.put("email", a.email);
        }
        if (a.picture != null && !a.picture.isEmpty()) {
            json.JsonObject data = new json.JsonObject();
            data.put("url", a.picture);
            json.JsonObject picture = new json.JsonObject();
            picture.put("data", data);
            response.put("picture", picture);
        }
        new Handler(Looper.getMainLooper()).post(() -> c.a(response));
    }
}
