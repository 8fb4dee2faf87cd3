// Adapter: the app's JSON object on org.json's JSONObject, with unchecked exceptions.
package json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject {
    public final JSONObject json;

    public JsonObject() {
        this(new JSONObject());
    }

    public JsonObject(String text) {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    public final boolean getBoolean(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final double getDouble(String key) {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final JsonArray getJSONArray(String key) {
        try {
            return new JsonArray(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject getJSONObject(String key) {
        try {
            return new JsonObject(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final long getLong(String key) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final String getString(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final boolean isNull(String key) {
        return json.isNull(key);
    }

    public final JsonObject put(String key, Object value) {
        try {
            json.put(key, unwrap(value));
            return this;
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public final JsonObject put(String key, boolean value) {
        return put(key, (Object) value);
    }

    public final JsonObject putTimestamp(long timestamp) {
        return put("timestamp", timestamp);
    }

    static Object unwrap(Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).json;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
