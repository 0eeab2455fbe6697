// Stand-in for the app's backend, which cannot be had here: a small working server in plain Java
// (the JDK's HTTP server, Gson), all in memory, for the endpoints the app calls (com.valrenia.core.utils.
// Router). It answers each call from what earlier calls stored: users, kids, posts, forum threads, chats,
// groups, albums... The app reaches it in Settings' LOCAL mode: every module at localIp + "v1/", the blog
// pages at webLocalIp + "blog/". It also takes the uploads (video/upload, and S3-style PUT of images,
// served back under image/) and holds the tree of the Firebase real-time database stand-in, so that chat
// messages it writes into a user's inbox reach the app's listeners in the same JVM.
//
// Start: BackendServer.start(port) (0 = a free port) gives "http://127.0.0.1:PORT/"; stop(); main() runs
// it alone. Answers: HTTP 200 {"status":"success","result":...}; errors HTTP 4xx
// {"status":"error","message":...,"result":null}. Auth: the query's token (with userId, authProvider).
package backend;

import com.google.firebase.database.LocalStore;
import com.google.firebase.database.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Routes routes = new Routes();
    final Db db;
    final String baseUrl;

    private BackendServer(int port) throws IOException {
        db = new Db();
        Groups.seedAdmins(db);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Users.routes(routes);
        Friends.routes(routes);
        Kids.routes(routes);
        Posts.routes(routes);
        Forum.routes(routes);
        Chat.routes(routes);
        Groups.routes(routes);
        Media.routes(routes, this);
        Market.routes(routes);
        Rewards.routes(routes);
        Content.routes(routes);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
    }

    /**
     * Starts a new server with empty stores on 127.0.0.1 (port 0 = any free port), stopping one that
     * runs, and makes its Firebase tree the one the app's database stand-in uses. Gives the base URL.
     */
    public static synchronized String start(int port) {
        stop();
        try {
            running = new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend could not listen on port " + port, e);
        }
        Store.use(running.db.tree);
        running.http.start();
        return running.baseUrl;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The base URL of the running server ("http://127.0.0.1:PORT/"), or null. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.baseUrl;
    }

    /** The Firebase database tree the running server writes chat deliveries into. */
    public static synchronized LocalStore firebaseTree() {
        return running == null ? null : running.db.tree;
    }

    /** The last one-time password the running server sent to a phone number (what an SMS would carry). */
    public static synchronized String lastOtp(String phone) {
        if (running == null) return null;
        synchronized (running.db) {
            JsonObject o = running.db.get("otps", phone);
            return o == null ? null : J.s(o, "otp");
        }
    }

    /** The text of the last OTP SMS the running server sent to a phone number, as the phone receives it. */
    public static synchronized String lastSms(String phone) {
        if (running == null) return null;
        synchronized (running.db) {
            JsonObject o = running.db.get("otps", phone);
            return o == null ? null : J.s(o, "sms");
        }
    }

    /** Copies of the running server's stored records of a table whose field has the value (what it keeps). */
    public static synchronized List<JsonObject> stored(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (running == null) return out;
        synchronized (running.db) {
            for (JsonObject o : running.db.where(table, field, value)) out.add(J.copy(o));
        }
        return out;
    }

    /** Sets one of a user's settings on the server's side, as its operators do (hardUpdateVersion: the app's posts do not set it). */
    public static synchronized void userSetting(String userId, String key, int value) {
        synchronized (running.db) {
            J.obj(running.db.get("users", userId), "userSettings").addProperty(key, value);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = start(port);
        System.out.println("Backend stand-in listening on " + url + " (API under " + url + "v1/)");
        Thread.currentThread().join();
    }

    // ---- one exchange

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject body = parseBody(raw, headers.get("content-type"));
            Call call = new Call(method, path, query, headers, body, raw, db);
            Object result;
            List<String> params = new ArrayList<>();
            Routes.Route route = routes.find(method, path, params);
            if (route == null) {
                throw new Call.ApiError(routes.knows(path) ? 405 : 404, "No endpoint " + method + " /" + path);
            }
            call.params.addAll(params);
            synchronized (db) {
                if (!route.open) call.me = authenticate(query);
                result = route.handler.handle(call);
            }
            if (result instanceof Call.Raw) {
                Call.Raw r = (Call.Raw) result;
                for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
                send(ex, r.status, r.contentType, r.bytes);
            } else {
                JsonObject env = J.o("status", "success");
                env.add("result", J.el(result));
                send(ex, 200, "application/json; charset=utf-8", J.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Call.ApiError e) {
            sendError(ex, e.status, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 500, "Server error: " + e);
        } finally {
            ex.close();
        }
    }

    /** The user whose token the query carries; userId and authProvider are the app's, the token decides. */
    private JsonObject authenticate(Map<String, String> query) {
        String token = query.get("token");
        if (token == null || token.isEmpty() || token.equals("null")) throw new Call.ApiError(401, "Not signed in");
        for (JsonObject u : db.t("users").values()) {
            if (token.equals(J.s(u, "token"))) {
                if (J.b(u, "blocked", false)) throw new Call.ApiError(403, "This account is blocked");
                return u;
            }
        }
        throw new Call.ApiError(401, "Unknown or expired token");
    }

    private static JsonObject parseBody(byte[] raw, String contentType) {
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (raw.length == 0 || ct.startsWith("multipart/") || ct.startsWith("image/") || ct.startsWith("video/")
                || ct.startsWith("application/octet-stream")) {
            return new JsonObject();
        }
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || text.equals("null")) return new JsonObject();
        if (!text.startsWith("{")) {
            if (ct.contains("json")) throw new Call.ApiError(400, "The body must be a JSON object");
            return new JsonObject();
        }
        try {
            JsonElement e = J.clean(J.parse(text));
            return e == null ? new JsonObject() : e.getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new Call.ApiError(400, "Malformed JSON body");
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1).replace("+", "%2B"), "UTF-8");
            if (!q.containsKey(k)) q.put(k, v);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject env = J.o("status", "error", "message", message);
        env.add("result", com.google.gson.JsonNull.INSTANCE);
        send(ex, status, "application/json; charset=utf-8", J.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }
}
