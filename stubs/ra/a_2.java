// Adapter: the bundled JSON array under its shortened name, on org.json's JSONArray.
package ra;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
    public final JSONArray json;

    public a_2() {
        this(new JSONArray());
    }

    public a_2(String text) {
        try {
            this.json = new JSONArray(text);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public a_2(JSONArray json) {
        this.json = json;
    }

    public final int h() {
        return json.length();
    }

    public final int e(int index) {
        try {
            return json.getInt(index);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final c_2 f(int index) {
        try {
            return new c_2(json.getJSONObject(index));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final String g(int index) {
        try {
            return json.getString(index);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    public final a_2 o(Object value) {
        json.put(c_2.unwrap(value));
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
