/*
 * Success handler for the key list fetched at startup. It parses the raw response bytes as a JSON
 * array and wraps it with the timestamp it was requested for. It then stores the result through
 * the shared session preferences and lets the splash screen move on.
 */
package app.tv;

import app.search.SessionPrefs;
import com.rennomex.kw.app.SplashTVActivity;

import java.nio.charset.Charset;
import java.util.Objects;
import json.JsonArray;
import json.JsonObject;
import tasks.OnSuccessListener;

public final class ApiKeysCallback implements OnSuccessListener {
    public final long timestamp;
    public final SplashTVActivity activity;

    public ApiKeysCallback(long timestamp, SplashTVActivity activity) {
        this.timestamp = timestamp;
        this.activity = activity;
    }

    /**
     * The body is decoded as UTF-8 and saved with the timestamp it was
     * fetched for. Startup continues only after the keys are saved.
     */
    @Override
    public final void onSuccess(Object obj) {
        byte[] bytes = (byte[]) obj;
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        String body = new String(bytes, charset);
        JsonArray apiKeys = new JsonArray(body);
        JsonObject apiKeysData = new JsonObject();
        apiKeysData.put("apikeys", apiKeys);
        apiKeysData.put("timestamp", this.timestamp);
        SessionPrefs prefs = SessionPrefs.instance;
        // The shared instance must already exist when this runs. If it is null, this throws before
        // the keys are saved and before the screen advances.
        Objects.requireNonNull(prefs);
        prefs.saveYoutubeSearch(apiKeysData);
        this.activity.proceedToNextScreen();
    }
}
