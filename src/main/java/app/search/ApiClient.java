/*
 * Sends Volley JSON requests through one queue that is started on first use and never caches. Each
 * public call builds its body or query and hands it to send. send rewrites the URL onto
 * BuildConfig.BACKEND_URL, attaches identity headers read at send time, and reports through a
 * ResponseCallback tagged with the ApiAction, so one listener can serve several calls. Both the
 * success and failure paths first close the shared progress dialog. context must be set, as
 * KaraokeApplication does, before any request builds its headers.
 */
package app.search;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.rennomex.kw.app.ez.BuildConfig;
import com.rennomex.kw.core.Core;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import json.JsonObject;

/**
 * JSON requests to the backend. Every URL keeps its path and query and is sent to the configured
 * backend; replies and failures reach the callback on the main thread.
 */
public final class ApiClient {
    /**
     * Set once at application start; callers reach the client through this field.
     */
    public static ApiClient instance;

    /**
     * Application context, used when reading the device id for each request's headers.
     */
    public Context context;

    /**
     * Created on the first send and reused afterwards. With NoCache, every request goes to the
     * network.
     */
    private RequestQueue queue;

    /**
     * Echoed back to the callback so a shared listener can tell which call a reply belongs to.
     */
    public enum ApiAction {
        USER_AUTHEN, USER_SIGNIN, USER_SIGNUP, USER_TOPUP, USER_INFO, SONG_DATA, YOUTUBE_SEARCH
    }

    public interface ResponseCallback {
        void onSuccess(ApiAction action, JsonObject json);

        void onFailure(ApiAction action, String message, VolleyError error);
    }

    public final void postJson(ApiAction action, String url, JsonObject body, ResponseCallback cb, Context host) {
        send(action, Request.Method.POST, url, body, cb);
    }

    /**
     * Posts an empty JSON object, so the user is identified only by the X-Uid and X-Did headers.
     */
    public final void fetchUser(ResponseCallback cb) {
        postJson(ApiAction.USER_INFO, "/api/user/info", new JsonObject(), cb, context);
    }

    public final void fetchSongData(String songCode, ResponseCallback cb) {
        // The body carries only the song code, for example {"code":"X"} for code X.
        JsonObject body = new JsonObject();
        body.put("code", songCode);
        postJson(ApiAction.SONG_DATA, "/api/song/data", body, cb, context);
    }

    public final void searchYoutube(String query, ResponseCallback cb) {
        // The key is the first entry of the stored "apikeys" array. Both key and query are
        // percent-encoded so spaces or ampersands cannot split the parameters; for example, "rock
        // & roll" becomes "rock%20%26%20roll".
        String key = SessionPrefs.instance.getYoutubeSearch().getJSONArray("apikeys").getString(0);
        String url = "/youtube/v3/search?part=snippet&type=video&maxResults=25&q=" + Uri.encode(query)
                + "&key=" + Uri.encode(key);
        // GET with no body. Like every call, it passes through resolve, which keeps only this
        // relative URL's path and query.
        send(ApiAction.YOUTUBE_SEARCH, Request.Method.GET, url, null, cb);
    }

    private void send(ApiAction action, int method, String url, JsonObject body, ResponseCallback cb) {
        // A null JsonObject becomes a null request body, so Volley sends no content.
        JsonObjectRequest request = new JsonObjectRequest(method, resolve(url), body == null ? null : body.json,
                response -> {
                    dismissProgress();
                    cb.onSuccess(action, new JsonObject(response));
                },
                error -> {
                    dismissProgress();
                    cb.onFailure(action, error.getMessage(), error);
                }) {
            // Headers are built each time Volley asks for them, so they reflect whoever is signed
            // in at send time, not when the request object was made.
            @Override
            public Map<String, String> getHeaders() {
                return identityHeaders();
            }
        };
        // 10 second timeout, zero retries, backoff multiplier 1: a request that times out fails
        // once and goes straight to the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        // The queue's worker threads start only when the first request is sent.
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        queue.add(request);
    }

    private static String resolve(String url) {
        // Any scheme and host in url are dropped and BACKEND_URL is put in front. For example,
        // "/api/user/info?x=1" becomes BACKEND_URL + "/api/user/info?x=1". Raw path and query keep
        // percent-encoded characters unchanged, and a URL without a query gets no "?".
        URI uri = URI.create(url);
        String query = uri.getRawQuery();
        return BuildConfig.BACKEND_URL + uri.getRawPath() + (query == null ? "" : "?" + query);
    }

    private Map<String, String> identityHeaders() {
        Map<String, String> headers = new HashMap<>();
        SessionPrefs prefs = SessionPrefs.instance;
        // A null userData means no session. In that case getUser is not called and only the device
        // header is sent.
        JsonObject user = prefs.userData == null ? null : prefs.getUser();
        if (user != null) {
            // The uid is read as a long and sent as decimal text.
            headers.put("X-Uid", String.valueOf(user.getLong("uid")));
        }
        // The device id is looked up on every request through Core using the stored application
        // context.
        headers.put("X-Did", Core.instance.getDeviceId(context));
        return headers;
    }

    private static void dismissProgress() {
        // The dialog is a shared static, so whichever reply arrives first closes it. The isShowing
        // check skips a dialog that is already gone.
        if (AppHelper.progressDialog != null && AppHelper.progressDialog.isShowing()) {
            AppHelper.progressDialog.dismiss();
        }
    }
}
