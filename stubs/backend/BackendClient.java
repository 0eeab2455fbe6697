// Part of the stand-in for the app's backend (see BackendServer): a plain HTTP client of the server's own
// API, for tests that act as "another user": it signs up (or in) through the same login endpoint the app
// uses, keeps that user's token, and calls any endpoint as that user, e.g. sending the app's user a chat
// message, answering their question or sending a friend request.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class BackendClient {

    public final String baseUrl;
    public final String userId;
    public final String token;
    /** The login answer's result: {user, kids, globalSettings}. */
    public final JsonObject login;

    private BackendClient(String baseUrl, JsonObject login) {
        this.baseUrl = baseUrl;
        this.login = login;
        JsonObject user = login.getAsJsonObject("user");
        this.userId = J.s(user, "userId");
        this.token = J.s(user, "token");
    }

    /**
     * Signs a user up (or in, if the email is known) the way the app does, with one kid born
     * kidAgeDays ago (negative: expected in that many days). The body's other fields may be given in extra.
     */
    public static BackendClient signUp(String baseUrl, String email, String name, boolean isMale, String parentType,
                                       String kidName, long kidAgeDays, JsonObject extra) throws IOException {
        long dob = System.currentTimeMillis() - kidAgeDays * 24L * 3600 * 1000;
        JsonObject kid = J.o("name", kidName, "dob", dob, "isMale", true, "unborn", kidAgeDays < 0);
        JsonObject body = J.o("name", name, "email", email, "isMale", isMale, "parentType", parentType, "userType", "user",
                "isFb", false, "deviceType", "android", "kid", kid);
        if (extra != null) J.merge(body, extra, extra.entrySet().stream().map(e -> e.getKey()).toArray(String[]::new));
        JsonObject env = request(baseUrl, "POST", "v1/user/login/email/newWithKid/" + URLEncoder.encode(email, "UTF-8"), body);
        if (!"success".equals(J.s(env, "status"))) throw new IOException("sign-up failed: " + env);
        return new BackendClient(baseUrl, env.getAsJsonObject("result"));
    }

    public static BackendClient signUp(String baseUrl, String email, String name) throws IOException {
        return signUp(baseUrl, email, name, false, "parent", "Kid of " + name, 200, null);
    }

    /** Calls an endpoint as this user (path relative to the base, e.g. "v1/friend/"); gives the whole envelope. */
    public JsonObject call(String method, String path, JsonObject body) throws IOException {
        String sep = path.contains("?") ? "&" : "?";
        String url = path + sep + "userId=" + URLEncoder.encode(userId, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")
                + "&authProvider=wehive";
        return request(baseUrl, method, url, body);
    }

    /** Calls an endpoint as this user and gives its result; an error answer throws with the server's message. */
    public JsonElement result(String method, String path, JsonObject body) throws IOException {
        JsonObject env = call(method, path, body);
        if (!"success".equals(J.s(env, "status"))) throw new IOException(method + " " + path + " failed: " + J.s(env, "message"));
        return env.get("result");
    }

    /** Sends a one-to-one text message to a user, as the app's chat does (the server delivers it through Firebase). */
    public JsonObject sendMessage(String toUserId, String text) throws IOException {
        long now = System.currentTimeMillis();
        String messageId = userId + "-" + now;
        JsonObject content = J.o("msg_from", userId, "isFromAdminPanel", false, "threadId", toUserId, "timestamp", now,
                "messageId", messageId, "type", "MESSAGE", "message", text);
        content.add("attachments", new com.google.gson.JsonArray());
        result("POST", "v1/chat/newIChatMsg", J.o("tMsg", J.o("content", J.GSON.toJson(content))));
        return content;
    }

    static JsonObject request(String baseUrl, String method, String path, JsonObject body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        con.setConnectTimeout(10_000);
        con.setReadTimeout(30_000);
        con.setRequestMethod(method);
        if (body != null && !method.equals("GET") && !method.equals("DELETE")) {
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = con.getOutputStream()) {
                os.write(J.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = con.getResponseCode();
        InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream s = in) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = s.read(buf)) > 0) out.write(buf, 0, n);
            }
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        JsonObject env = text.trim().startsWith("{") ? J.parse(text).getAsJsonObject() : J.o("status", "error", "message", text);
        env.addProperty("httpStatus", status);
        return env;
    }
}
