/*
 * Turns a downloaded recommendations file into stored and displayed data. The bytes are gunzipped,
 * read as UTF-8 text and parsed as a JSON array. The array is wrapped with the server version's
 * timestamp and written to the app's private preferences under the recommend key. The result is
 * then handed, together with the full song data, to the activity to apply.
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

public final class RecommendsDecodeCallback implements OnSuccessListener {
    public final long timestamp;
    public final MainTVActivity activity;
    public final JsonObject allsongData;

    public RecommendsDecodeCallback(long timestamp, MainTVActivity activity, JsonObject allsongData) {
        this.timestamp = timestamp;
        this.activity = activity;
        this.allsongData = allsongData;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            MainTVActivity activity = this.activity;
            byte[] bytes = (byte[]) obj;
            // The downloaded recommends list is gzip-compressed JSON
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
            InputStreamReader reader = new InputStreamReader(gzipStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            // readLine drops line breaks, so the lines are joined into one string. JSON still
            // parses, because breaks between tokens are only whitespace.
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
            JsonArray recommends = new JsonArray(sb.toString());
            JsonObject recommendsData = new JsonObject();
            recommendsData.put("recommends", recommends);
            recommendsData.put("timestamp", this.timestamp);
            SessionPrefs prefs = activity.settings;
            Objects.requireNonNull(prefs);
            Context context = prefs.context;
            Objects.requireNonNull(context);
            // apply() writes in the background, so the data is applied
            // without waiting for disk.
            SharedPreferences.Editor editor = context.getSharedPreferences(prefs.prefsName, Context.MODE_PRIVATE).edit();
            editor.putString(prefs.recommendSongKey, recommendsData.toString());
            editor.apply();
            activity.applySongData(this.allsongData, recommendsData);
        } catch (IOException e) {
            // onSuccess cannot declare the checked IOException, so the helper rethrows it
            // unchanged without wrapping. A bad gzip header or truncated data therefore leaves
            // onSuccess before anything is stored or applied.
            throw sneakyThrow(e);
        }
    }

    /**
     * Relies on erasure: the cast to T is unchecked, so any Throwable escapes as is. The
     * RuntimeException return type only lets callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
