// Adapter: the bundled JSON object under its shortened name, on org.json's JSONObject.
package ra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
    public final JSONObject json;

    public c_2() {
        this(new JSONObject());
    }

    public c_2(String text) {
        try {
            this.json = new JSONObject(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public c_2(JSONObject json) {
        this.json = json;
    }

    public final boolean d(String key) {
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final double e(String key) {
        try {
            return json.getDouble(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final int f(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final a_2 g(String key) {
        try {
            return new a_2(json.getJSONArray(key));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final c_2 h(String key) {
        try {
            return new c_2(json.getJSONObject(key));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final long i(String key) {
        try {
            return json.getLong(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final String j(String key) {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final boolean m(String key) {
        return json.isNull(key);
    }

    public final c_2 z(String key, Object value) {
        try {
            json.put(key, unwrap(value));
            return this;
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final c_2 A(String key, boolean value) {
        return z(key, value);
    }

    public final c_2 y(long timestamp) {
        return z("timestamp", timestamp);
    }

    static Object unwrap(Object value) {
        if (value instanceof c_2) {
            return ((c_2) value).json;
        }
        if (value instanceof a_2) {
            return ((a_2) value).json;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
