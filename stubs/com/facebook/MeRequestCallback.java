// Stand-in for the Facebook SDK's wrapper that hands a request's JSON object to its callback.
package com.facebook;

import json.JsonObject;

public final class MeRequestCallback implements GraphRequest.Callback {
    public final GraphRequest.GraphJSONObjectCallback callback;

    public MeRequestCallback(GraphRequest.GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted(JsonObject response) {
        callback.onCompleted(response);
    }
}
