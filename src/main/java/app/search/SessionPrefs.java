/*
 * Wraps one private SharedPreferences file. The constructor reads the current uid from usageKey
 * and loads that uid's encoded JSON into userData. Getters read userData fields and return fixed
 * defaults when a field is missing or userData is null. Setters change userData and call save,
 * which writes it back encoded under usageUid. Language, recommended songs and YouTube search
 * results are kept under their own fixed keys, independent of the uid.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennomex.kw.core.Core;

import java.util.Locale;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

/**
 * Holds the per-user data loaded from prefs; usageUid holds the uid whose prefs key stores
 * that data, not a language code.
 */
public final class SessionPrefs {
    /**
     * Read by AppHelper. This class never assigns it.
     */
    public static SessionPrefs instance;

    public final String prefsName = "PREF";
    public final String usageKey = "USAGE_KEY";
    public final String allSongKey = "ALLSONG_KEY";
    public final String recommendSongKey = "RECOMMENDSONG_KEY";
    public final String youtubeSearchKey = "YOUTUBESEARCH_KEY";
    public final String languageKey = "LANGUAGE_KEY";
    public final String backgroundKey = "BACKGROUND_KEY";

    public JsonPrefs userData;
    public String usageUid;
    public Context context;

    public SessionPrefs(Context context) {
        this.context = context;
        // Until saveUser has run once, the uid is "UNKNOWN", and user data is loaded from that
        // key.
        this.usageUid = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getString(usageKey, "UNKNOWN");

        // Can be null when loading fails, and most getters check for this.
        this.userData = loadUserData(this.usageUid);
    }

    public final String getLanguage() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String savedEncoded = prefs.getString(languageKey, "");

        // saveLanguage stores the value encoded with Core.instance.encode and it is decoded here; an
        // empty value means nothing was saved, so the device language is used.
        if (savedEncoded.length() > 0) {
            // The stored value was already checked to be non-empty, so the default passed here is
            // not reached.
            String savedDecrypted = Core.instance.decode(
                    prefs.getString(languageKey, Locale.getDefault().getLanguage())
            );
            return savedDecrypted;
        }


        String lang = Locale.getDefault().getLanguage();
        return lang;
    }

    public final String getReadPath() {
        if (userData != null) {
            try {
                // A missing key throws JsonException and yields "", and writepath and serverip
                // behave the same way.
                return userData.getString("readpath");
            } catch (JsonException e) {
                return "";
            }
        }
        return "";
    }

    public final String getWritePath() {
        if (userData != null) {
            try {
                return userData.getString("writepath");
            } catch (JsonException e) {
                return "";
            }
        }
        return "";
    }

    public final long getQueueDelay() {
        if (userData != null) {
            try {
                // The 10000 default matches index 0 of Helper.indexToDelayMs, and search_delay
                // uses the same default.
                return userData.getLong("queue_delay");
            } catch (JsonException e) {
                return 10000L;
            }
        }
        return 10000L;
    }

    public final int getAdvMode() {
        if (userData != null) {
            try {
                return userData.getInt("advmode");
            } catch (JsonException e) {
                return 0;
            }
        }
        return 0;
    }

    public final String getServerIp() {
        if (userData != null) {
            try {
                return userData.getString("serverip");
            } catch (JsonException e) {
                return "";
            }
        }
        return "";
    }

    public final long getSearchDelay() {
        if (userData != null) {
            try {
                return userData.getLong("search_delay");
            } catch (JsonException e) {
                return 10000L;
            }
        }
        return 10000L;
    }

    public final String getUserLanguage() {
        if (userData != null) {
            try {
                String lang = userData.getString("lang");
                // An empty or unreadable lang falls back to getLanguage; with no userData at all
                // the result is an empty string.
                if (lang.length() > 0) {
                    return lang;
                }
            } catch (JsonException e) {}

            String language = getLanguage();
            return language;
        }
        return "";
    }


    public final JsonArray getQueue() {
        JsonArray list;
        if (userData != null) {
            try {
                // A missing or non-array "queue" gives a new empty array that is not stored.
                // Callers need setQueue to persist it.
                list = userData.getJSONArray("queue");
            } catch (JsonException e) {
                list = new JsonArray();
            }
        } else {
            list = new JsonArray();
        }
        return list;
    }

    public final JsonObject getRecommendSong() {
        JsonObject obj;
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // An empty value is routed through the thrown exception so that it shares the default
            // path. The default is timestamp 0 with an empty "recommends" array.
            String saved = prefs.getString(recommendSongKey, "");
            if (saved.length() > 0) {
                obj = new JsonObject(saved);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            obj = new JsonObject();
            obj.put("timestamp", 0L);
            obj.put("recommends", new JsonArray());
        }
        return obj;
    }

    public final JsonObject getYoutubeSearch() {
        JsonObject obj = null;
        try {
            SharedPreferences prefs =
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String saved = prefs.getString(youtubeSearchKey, "");
            // Returns null when the stored value cannot be turned into a JsonObject.
            obj = new JsonObject(saved);
        } catch (Exception e) {}
        return obj;
    }

    public final JsonObject getUser() {
        JsonObject obj = null;
        try {
            // Only JsonException is caught here, so userData must be non-null.
            obj = userData.getJSONObject("user");
        } catch (JsonException e) {}
        return obj;
    }

    public final boolean isControllerSet() {
        if (userData != null) {
            try {
                return userData.getBoolean("controller_set");
            } catch (JsonException e) {
                return false;
            }
        }
        return false;
    }

    public final boolean isLoggedIn() {
        if (userData != null) {
            try {
                // A missing or non-boolean "logged_in" counts as logged out, which makes AppHelper
                // use getLanguage.
                return userData.getBoolean("logged_in");
            } catch (JsonException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * The preferences key is the uid itself. A parse failure, or a null from decoding, is logged
     * and returns null. Other exception types propagate.
     */
    public final JsonPrefs loadUserData(String uid) {
        JsonPrefs loaded = null;
        try {
            SharedPreferences prefs =
                    context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String saved = prefs.getString(uid, "");
            String decrypted = Core.instance.decode(saved);
            loaded = new JsonPrefs(decrypted);
        } catch (JsonException | NullPointerException e) {
            e.printStackTrace();
        }
        return loaded;
    }

    public final void save() {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // user data is stored encoded under the current uid key
        editor.putString(usageUid, Core.instance.encode(String.valueOf(userData)));
        editor.apply();
    }

    public final void saveLanguage(String lang) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Encoded the same way as user data; getLanguage decodes it.
        editor.putString(languageKey, Core.instance.encode(lang));
        editor.apply();
    }

    /**
     * If the user has no "uid", getLong throws before any state changes. For uid 42, usageKey
     * becomes "42", so later constructions load that user's data. Any data already stored for that
     * uid is reloaded and kept, or created empty, before the user object and logged_in are set and
     * saved.
     */
    public final void saveUser(JsonObject user) {
        String uid = String.valueOf(user.getLong("uid"));
        usageUid = uid;
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(usageKey, uid);
        editor.apply();
        userData = loadUserData(usageUid);
        if (userData == null) userData = new JsonPrefs();
        userData.put("user", user);
        userData.put("logged_in", true);
        save();
    }

    public final void saveYoutubeSearch(JsonObject search) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Stored as plain toString text, unlike user data and language, which are encoded.
        editor.putString(youtubeSearchKey, search.toString());
        editor.apply();
    }

    /**
     * userData must be non-null, and each call rewrites the whole encoded user entry. setQueue
     * works the same way.
     */
    public final void setAdvMode(int mode) {
        userData.put("advmode", mode);
        save();
    }

    public final void setQueue(JsonArray queue) {
        userData.put("queue", queue);
        save();
    }
}
