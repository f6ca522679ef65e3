/*
 * Stand-in for the Zennetix app's backend, kept in stubs/: small helpers that build the JSON
 * envelope every endpoint answers with ({"error", "message", ...}) and page lists by skip/limit.
 */
package app.zennetix.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.List;

final class Json {

    private Json() {
    }

    /** An object from key/value pairs; a null value becomes "" so that no key is ever left out. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            if (value instanceof Collection<?> c) {
                JSONArray a = new JSONArray();
                for (Object item : c) {
                    a.put(item);
                }
                value = a;
            }
            o.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    /** {"error":false,"message":...} plus the extra pairs. */
    static JSONObject ok(String message, Object... kv) {
        JSONObject o = obj("error", false, "message", message);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject fail(String message) {
        return obj("error", true, "message", message);
    }

    /** The items from skip on, at most limit of them. */
    static JSONArray page(List<JSONObject> items, int skip, int limit) {
        JSONArray a = new JSONArray();
        for (int i = Math.max(skip, 0); i < items.size() && a.length() < limit; i++) {
            a.put(items.get(i));
        }
        return a;
    }

    static JSONArray array(List<JSONObject> items) {
        return page(items, 0, Integer.MAX_VALUE);
    }
}
