// Adapter: the app's JSON array on org.json's JSONArray, with unchecked exceptions.
package json;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArray {
    public final JSONArray json;

    public JsonArray() {
        this(new JSONArray());
    }

    public JsonArray(String text) {
        try {
            this.json = new JSONArray(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArray(JSONArray json) {
        this.json = json;
    }

    public final int length() {
        return json.length();
    }

    public final int getInt(int index) {
        try {
            return json.getInt(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getJSONObject(int index) {
        try {
            return new JsonObject(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final String getString(int index) {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final JsonArray put(Object value) {
        json.put(JsonObject.unwrap(value));
        return this;
    }

    public final Object remove(int index) {
        return json.remove(index);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
