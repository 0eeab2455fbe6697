// Part of the stand-in for the app's backend (see BackendServer): small helpers over Gson's JSON tree.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class J {

    /** Writes nulls, so that an error envelope carries "result":null. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private J() {
    }

    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    /** Any plain value as a JSON element (null, String, Number, Boolean, JsonElement, Collection, Map). */
    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(o, String.valueOf(e.getKey()), e.getValue());
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value != null) o.add(key, el(value));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(el(item));
        return a;
    }

    static String s(JsonObject o, String key) {
        return s(o, key, null);
    }

    static String s(JsonObject o, String key, String def) {
        if (o == null || !o.has(key) || !o.get(key).isJsonPrimitive()) return def;
        return o.get(key).getAsString();
    }

    static long l(JsonObject o, String key, long def) {
        try {
            String v = s(o, key);
            return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, String key, int def) {
        return (int) l(o, key, def);
    }

    static double d(JsonObject o, String key, double def) {
        try {
            String v = s(o, key);
            return v == null || v.isEmpty() ? def : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean b(JsonObject o, String key, boolean def) {
        String v = s(o, key);
        return v == null ? def : Boolean.parseBoolean(v);
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    /** The array at a key, or a new empty one (not attached). */
    static JsonArray a(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static List<String> strs(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a(o, key)) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** A deep copy without the nulls (what the app sends as null is not kept). */
    static JsonElement clean(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement c = clean(m.getValue());
                if (c != null) out.add(m.getKey(), c);
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                JsonElement c = clean(x);
                if (c != null) out.add(c);
            }
            return out;
        }
        return e;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : (JsonObject) clean(o);
    }

    /** Copies the keys present in src (not null) onto dst. */
    static JsonObject merge(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) {
            if (src != null && src.has(k) && !src.get(k).isJsonNull()) dst.add(k, clean(src.get(k)));
        }
        return dst;
    }

    /** A new object with only the given keys of src. */
    static JsonObject pick(JsonObject src, String... keys) {
        return merge(new JsonObject(), src, keys);
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(value)) return true;
        return false;
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }
}
