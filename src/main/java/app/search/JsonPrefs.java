package app.search;

/**
 * Empty instance, or one built from a string such as the decoded prefs value.
 */
public final class JsonPrefs extends json.JsonObject {
    public JsonPrefs() {
        super();
    }

    public JsonPrefs(String json) {
        super(json);
    }
}
