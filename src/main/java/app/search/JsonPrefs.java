/*
 * A thin JsonObject subtype for per-user session data, created empty or from JSON text.
 */
package app.search;

import json.JsonObject;

public final class JsonPrefs extends JsonObject {
    public JsonPrefs() {
        super();
    }

    public JsonPrefs(String json) {
        super(json);
    }
}
