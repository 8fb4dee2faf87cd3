// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers with the profile held
// by the access token (id, name, email, picture.data.url), delivered on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import json.JsonObject;

public final class GraphRequest {
    public final AccessToken accessToken;
    public final String graphPath;
    public final Callback callback;
    public Bundle parameters;

    /** Callback of a request, given the response JSON. */
    public interface Callback {
        void onCompleted(JsonObject response);
    }

    /** Callback given the JSON object of a request. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JsonObject object);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Object httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /** Runs the request asynchronously. */
    public void executeAsync() {
        final JsonObject response = new JsonObject();
        response.put("id", accessToken.id);
        response.put("name", accessToken.name);
        if (accessToken.email != null && !accessToken.email.isEmpty()) {
            response.put("email", accessToken.email);
        }
        if (accessToken.picture != null && !accessToken.picture.isEmpty()) {
            JsonObject data = new JsonObject();
            data.put("url", accessToken.picture);
            JsonObject picture = new JsonObject();
            picture.put("data", data);
            response.put("picture", picture);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
