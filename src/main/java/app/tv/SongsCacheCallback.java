/*
 * Decodes a downloaded full song list and caches it. The bytes are gunzipped, read as UTF-8 text
 * and parsed as a JSON array. The array is stored with the server timestamp under the all-song key
 * in the app's private preferences. The same data then goes on to loading recommendations with the
 * refresh flag.
 */
package app.tv;

import android.content.Context;
import android.content.SharedPreferences;

import app.search.SessionPrefs;
import com.rennomex.kw.app.MainTVActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import json.JsonArray;
import json.JsonObject;
import tasks.OnSuccessListener;

public final class SongsCacheCallback implements OnSuccessListener {
    public final long timestamp;
    public final MainTVActivity activity;
    public final boolean refresh;

    public SongsCacheCallback(long timestamp, MainTVActivity activity, boolean refresh) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            MainTVActivity activity = this.activity;
            byte[] bytes = (byte[]) obj;
            // The downloaded song list is gzip-compressed JSON
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
            InputStreamReader reader = new InputStreamReader(gzipStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            // readLine strips line breaks, so the text is rebuilt as one string. JSON still
            // parses, because breaks between values are only whitespace.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            bufferedReader.close();
            gzipStream.close();
            byteStream.close();
            JsonArray songs = new JsonArray(sb.toString());
            // The stored shape is an object holding the songs array and the timestamp this
            // callback was built with, for example songs with timestamp 1700.
            JsonObject songsData = new JsonObject();
            songsData.put("songs", songs);
            songsData.put("timestamp", this.timestamp);
            SessionPrefs prefs = activity.settings;
            Objects.requireNonNull(prefs);
            Context context = prefs.context;
            Objects.requireNonNull(context);
            // apply() writes in the background, so loading recommends does
            // not wait for disk.
            SharedPreferences.Editor editor = context.getSharedPreferences(prefs.prefsName, Context.MODE_PRIVATE).edit();
            editor.putString(prefs.allSongKey, songsData.toString());
            editor.apply();
            activity.loadRecommends(songsData, this.refresh);
        } catch (IOException e) {
            // Any read or gzip failure raises IOException here. It is rethrown unchecked through
            // the helper, so it leaves onSuccess unchanged and recommendations are not loaded.
            throw sneakyThrow(e);
        }
    }

    /**
     * The unchecked cast to T lets any Throwable pass through a method that declares no checked
     * exception. The return type exists only so callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
