// Part of the stand-in for the app's backend (see BackendServer): one request as the handlers see it
// (method, path parameters, query, JSON body, the signed-in user), with the error and raw-answer types.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {

    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> headers;
    final JsonObject body;
    final byte[] raw;
    final Db db;
    /** The segments that the route's {} and ** matched, in order. */
    final List<String> params = new ArrayList<>();
    /** The user that the auth parameters name (null on routes open to everyone). */
    JsonObject me;

    Call(String method, String path, Map<String, String> query, Map<String, String> headers, JsonObject body, byte[] raw, Db db) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.raw = raw;
        this.db = db;
    }

    String p(int i) {
        return params.get(i);
    }

    String uid() {
        return me == null ? null : J.s(me, "userId");
    }

    String q(String key) {
        return query.get(key);
    }

    String q(String key, String def) {
        String v = query.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    long ql(String key, long def) {
        try {
            String v = query.get(key);
            return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Parameter " + key + " must be a number");
        }
    }

    int qi(String key, int def) {
        return (int) ql(key, def);
    }

    String b(String key) {
        return J.s(body, key);
    }

    /** A body value that must be there. */
    String need(String key) {
        String v = J.s(body, key);
        if (v == null || v.isEmpty()) throw new ApiError(400, "Missing " + key);
        return v;
    }

    int bi(String key, int def) {
        return J.i(body, key, def);
    }

    boolean bb(String key, boolean def) {
        return J.b(body, key, def);
    }

    /** The paging of the query if it has one, else of the body. */
    int offset() {
        return query.containsKey("offset") ? Math.max(0, qi("offset", 0)) : Math.max(0, bi("offset", 0));
    }

    int count(int def) {
        int c = query.containsKey("count") ? qi("count", def) : bi("count", def);
        return c <= 0 ? def : c;
    }

    /** A page of a list. */
    static <T> List<T> page(List<T> all, int offset, int count) {
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + count)));
    }

    static boolean endReached(List<?> all, int offset, int count) {
        return offset + count >= all.size();
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** An answer with an HTTP error status and a message; the envelope is {"status":"error",...}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** An answer that is not the JSON envelope (uploaded files, the video controller's own answer). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
