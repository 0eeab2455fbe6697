// Part of the stand-in for the app's backend (see BackendServer): the shared in-memory store. Records are
// JSON objects in named tables (by id, in the order they were stored), relations are named sets of ids
// (likes, saves, follows, members...), uploaded files are kept as bytes, and the Firebase real-time
// database's tree is a LocalStore that the app's Firebase stand-in reads through Store.use(...).
// The seed (seed.json beside this file) is content the server holds from the start: categories, the
// vaccine schedule, tracker weeks, quizzes, stickers, badges... It is loaded once and served as stored.
package backend;

import com.google.firebase.database.LocalStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Db {

    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();
    final JsonObject seed;
    final LocalStore tree = new LocalStore();
    final byte[] secret = new byte[32];
    /** When the server started: the seed gives times (sessions, quizzes) relative to it. */
    final long started = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private long lastTime;
    private int counter;

    Db() {
        random.nextBytes(secret);
        seed = loadSeed();
        // records that the seed holds are stored like any other (users of the seed are service
        // providers, experts, authors and the support account UserUtils.FIRST_SYSTEM_USER_ID; they have
        // no token, so nobody signs in as them)
        for (Map.Entry<String, JsonElement> e : J.obj(seed, "records").entrySet()) {
            for (JsonObject rec : J.objs(e.getValue().getAsJsonArray())) {
                JsonObject r = J.copy(rec);
                // a seed record's time is given as days before the server's start
                if (r.has("daysBeforeStart")) r.addProperty("timestamp", started - r.remove("daysBeforeStart").getAsLong() * 24 * 3600 * 1000);
                put(e.getKey(), idOf(e.getKey(), r), r);
            }
        }
        for (Map.Entry<String, JsonElement> rel : J.obj(seed, "relations").entrySet()) {
            for (Map.Entry<String, JsonElement> e : rel.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement m : e.getValue().getAsJsonArray()) set(rel.getKey(), e.getKey()).add(m.getAsString());
            }
        }
    }

    private static String idOf(String table, JsonObject rec) {
        for (String k : new String[]{"userId", "blogPostId", "sessionId", "groupId", "itemId", "answerId", "threadId", "id"}) {
            if (J.has(rec, k)) return J.s(rec, k);
        }
        throw new IllegalStateException("seed record of " + table + " has no id: " + rec);
    }

    // ---- tables

    Map<String, JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    JsonObject get(String table, String id) {
        return id == null ? null : t(table).get(id);
    }

    /** The record, or a 404 naming what is missing. */
    JsonObject need(String table, String id, String what) {
        JsonObject r = get(table, id);
        if (r == null) throw new Call.ApiError(404, what + " not found: " + id);
        return r;
    }

    JsonObject put(String table, String id, JsonObject rec) {
        t(table).put(id, rec);
        return rec;
    }

    JsonObject remove(String table, String id) {
        return t(table).remove(id);
    }

    List<JsonObject> all(String table) {
        return new ArrayList<>(t(table).values());
    }

    /** Records of a table whose field equals the value. */
    List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table).values()) if (value != null && value.equals(J.s(r, field))) out.add(r);
        return out;
    }

    // ---- relations

    Set<String> set(String name, String key) {
        return sets.computeIfAbsent(name + ":" + key, k -> new LinkedHashSet<>());
    }

    /** Adds or removes a member; true when it is in the set afterwards. */
    boolean toggle(String name, String key, String member) {
        Set<String> s = set(name, key);
        if (s.remove(member)) return false;
        s.add(member);
        return true;
    }

    boolean in(String name, String key, String member) {
        Set<String> s = sets.get(name + ":" + key);
        return s != null && s.contains(member);
    }

    int size(String name, String key) {
        Set<String> s = sets.get(name + ":" + key);
        return s == null ? 0 : s.size();
    }

    // ---- ids and time

    /** A new id of 24 hex digits (time, then a counter and random bits); it holds no "-". */
    synchronized String newId() {
        return String.format("%08x%06x%010x", now() / 1000, (++counter) & 0xffffff, random.nextLong() & 0xffffffffffL);
    }

    /** A user id (a UUID: the app takes an id with "-" for a user, one without for a group). */
    String uuid() {
        return UUID.randomUUID().toString();
    }

    String token() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A short code of letters and digits (share ids, referral codes). */
    String code(int len) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    int digits(int len) {
        int n = 1;
        for (int i = 1; i < len; i++) n *= 10;
        return n + random.nextInt(9 * n);
    }

    /** Milliseconds, never the same twice, so records made in a row keep their order. */
    synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    // ---- seed

    JsonArray seedArr(String key) {
        return J.a(seed, key);
    }

    JsonObject seedObj(String key) {
        JsonObject o = J.obj(seed, key);
        return o == null ? new JsonObject() : o;
    }

    /** seed.json: from the classpath (backend/seed.json), the file named by -Dbackend.seed, or stubs/backend/. */
    private static JsonObject loadSeed() {
        try {
            InputStream in = Db.class.getResourceAsStream("seed.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return J.parse(readAll(r)).getAsJsonObject();
                }
            }
            List<File> tries = new ArrayList<>();
            if (System.getProperty("backend.seed") != null) tries.add(new File(System.getProperty("backend.seed")));
            tries.add(new File("stubs/backend/seed.json"));
            tries.add(new File("../stubs/backend/seed.json"));
            // beside the compiled classes' root, or above it (target/classes of the project)
            File root = new File(Db.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = root; d != null; d = d.getParentFile()) tries.add(new File(d, "stubs/backend/seed.json"));
            for (File f : tries) {
                if (f.isFile()) {
                    return J.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed.json could not be read", e);
        }
        throw new IllegalStateException("backend seed.json not found (classpath backend/seed.json or stubs/backend/seed.json)");
    }

    private static String readAll(Reader r) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
        return sb.toString();
    }

    // ---- notifications (what the app fetches from pushnotifications/fetchNotifications)

    /**
     * Stores a notification for a user, in the shape the app reads: the notification's fields under
     * "notificationNew", as JSON text in "body". Nobody is told of their own actions.
     */
    void notify(String toUser, String actor, String type, String title, String text, Object... fields) {
        if (toUser == null || toUser.equals(actor) || get("users", toUser) == null) return;
        String id = newId();
        JsonObject n = J.o(fields);
        J.put(n, "type", type);
        J.put(n, "title", title);
        J.put(n, "body", text);
        J.put(n, "notificationId", id);
        J.put(n, "timestamp", now());
        JsonObject by = get("users", actor);
        if (by != null) {
            J.put(n, "actionBy", actor);
            J.put(n, "actionByName", J.s(by, "name"));
            J.put(n, "actionByPic", J.s(by, "profilepic"));
            J.put(n, "actionByIsMale", J.b(by, "isMale", false));
        }
        put("notifications", id, J.o("notificationId", id, "userId", toUser, "timestamp", now(),
                "body", J.GSON.toJson(J.o("notificationNew", n))));
    }
}
