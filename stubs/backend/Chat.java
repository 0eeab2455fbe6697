// Part of the stand-in for the app's backend (see BackendServer): chat. A message sent over HTTP is kept
// and written into each recipient's inbox in the Firebase tree (messagenew/{uid}/{key} =
// {type:"chat", msg:{content:{...}}}), the way the app's FirebaseCore reads it; a delivery receipt
// (echoMsg) goes back to the sender's inbox as {type:"chatEcho", msg:{messageId}}. Also the queued
// messages, blocked lists, chat groups (create, details, edit, join, leave), open groups (categories,
// search, recommendations) and sticker packs (seed).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Chat {

    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private Chat() {
    }

    static void routes(Routes r) {
        r.on("POST", "v1/chat/newIChatMsg", c -> {
            JsonObject m = send(c.db, c.me, J.obj(c.body, "tMsg"), false);
            return J.o("success", true, "servertime", J.l(m, "servertime", 0), "messageId", J.s(m, "messageId"));
        });
        r.on("POST", "v1/chat/newGChatMsg", c -> {
            JsonObject m = send(c.db, c.me, J.obj(c.body, "tMsg"), true);
            return J.o("success", true, "servertime", J.l(m, "servertime", 0), "messageId", J.s(m, "messageId"));
        });
        r.on("POST", "v1/chat/newBulkChatMsg", c -> {
            JsonObject data = new JsonObject();
            for (JsonObject t : J.objs(J.a(c.body, "msgs"))) {
                JsonObject content = content(t);
                boolean group = isGroupId(J.s(content, "threadId"));
                JsonObject m = send(c.db, c.me, t, group);
                data.add(J.s(m, "messageId"), J.o("servertime", J.l(m, "servertime", 0)));
            }
            return J.o("data", data);
        });
        r.on("POST", "v1/chat/echoMsg", Chat::echo);
        r.on("POST", "v1/chat/queued-messages", Chat::queued);
        r.on("GET", "v1/chat/mygroups", c -> {
            JsonArray groups = new JsonArray();
            for (JsonObject g : c.db.all("chatGroups")) if (member(g, c.uid())) groups.add(J.o("groupId", J.s(g, "groupId")));
            JsonArray removed = new JsonArray();
            for (String g : c.db.set("autoRemoved", c.uid())) removed.add(J.o("groupId", g));
            return J.o("groups", groups, "autoRemovedGroups", removed, "groupAccessReporting", true,
                    "inActiveThreshold", J.i(c.db.seedObj("chatSettings"), "inActiveThresholdDays", 30));
        });
        r.on("POST", "v1/chat/activityReport", c -> {
            for (JsonObject d : J.objs(J.a(c.body, "groupsData"))) {
                JsonObject g = c.db.get("chatGroups", J.s(d, "groupId"));
                if (g == null || !member(g, c.uid())) continue;
                c.db.put("groupAccess", J.s(d, "groupId") + "/" + c.uid(), J.o("lastAccessTime", J.l(d, "lastAccessTime", 0),
                        "inActive", J.b(d, "inActive", false)));
                // an automatic group lets go of members who stopped reading it
                if (J.b(d, "inActive", false) && J.b(g, "isAutoGroup", false)) {
                    J.a(g, "users").remove(new JsonPrimitive(c.uid()));
                    c.db.set("autoRemoved", c.uid()).add(J.s(g, "groupId"));
                }
            }
            return J.o("updated", true);
        });
        r.on("GET", "v1/chat/blockedLists", c -> J.o("blockedThreads", J.arr(c.db.set("blockedUsers", c.uid()))));
        r.on("POST", "v1/chat/blockedLists", c -> {
            Set<String> s = c.db.set("blockedUsers", c.uid());
            s.clear();
            s.addAll(J.strs(c.body, "blockedThreads"));
            return J.o("blockedThreads", J.arr(s));
        });
        r.on("POST", "v1/chat/addgroup", Chat::addGroup);
        r.on("GET", "v1/chat/dictionary/group/{}", c -> {
            JsonObject g = find(c.db, c.p(0));
            return g == null ? null : dictGroup(c.db, g, c.uid());
        });
        r.on("GET", "v1/chat/groupDetails/v2/{}", c -> {
            JsonObject g = find(c.db, c.p(0));
            return g == null ? null : details(c.db, g, c.uid());
        });
        r.on("POST", "v1/chat/syncgroup/v2/{}", Chat::syncGroup);
        r.on("POST", "v1/chat/reJoinGroup", c -> {
            JsonObject g = group(c.db, c.need("groupId"));
            boolean wasMember = c.db.set("autoRemoved", c.uid()).remove(J.s(g, "groupId")) || c.db.in("leftGroups", c.uid(), J.s(g, "groupId"));
            if (!wasMember && "private".equals(J.s(g, "type"))) throw new Call.ApiError(403, "A private group");
            join(c.db, g, c.uid());
            return details(c.db, g, c.uid());
        });
        r.on("POST", "v1/chat/exitgroup/{}", c -> {
            JsonObject g = group(c.db, c.p(0));
            if (!member(g, c.uid())) throw new Call.ApiError(400, "Not a member");
            J.a(g, "users").remove(new JsonPrimitive(c.uid()));
            J.a(g, "admins").remove(new JsonPrimitive(c.uid()));
            c.db.set("leftGroups", c.uid()).add(J.s(g, "groupId"));
            // the oldest member takes over a group its last admin left
            if (J.a(g, "admins").size() == 0 && J.a(g, "users").size() > 0) J.a(g, "admins").add(J.a(g, "users").get(0));
            return J.o("groupId", J.s(g, "groupId"), "left", true);
        });
        r.on("POST", "v1/chat/joinAutoGroup", c -> {
            JsonObject g = group(c.db, c.need("groupId"));
            if (!J.b(g, "isAutoGroup", false) && "private".equals(J.s(g, "type"))) throw new Call.ApiError(403, "A private group");
            join(c.db, g, c.uid());
            return details(c.db, g, c.uid());
        });
        r.on("POST", "v1/chat/search/forwardable", Chat::forwardable);
        r.on("GET", "v1/chat/stickers/c/general/v2", c -> J.copy(c.db.seedObj("stickers")));
        r.on("POST", "v1/opengroup/joingroup", c -> {
            JsonObject g = group(c.db, c.need("groupId"));
            if ("private".equals(J.s(g, "type"))) throw new Call.ApiError(403, "A private group");
            if (J.b(g, "joinDisabled", false)) throw new Call.ApiError(403, "The group takes no new members");
            int limit = J.i(g, "groupLimit", 0);
            if (limit > 0 && J.a(g, "users").size() >= limit && !member(g, c.uid())) throw new Call.ApiError(403, "The group is full");
            join(c.db, g, c.uid());
            if (J.has(c.body, "inviter")) J.put(g, "lastInviter", c.b("inviter"));
            return details(c.db, g, c.uid());
        });
        r.on("POST", "v1/opengroup/categories", c -> {
            List<JsonObject> cats = J.objs(c.db.seedArr("openGroupCategories"));
            int off = c.offset();
            int cnt = c.count(20);
            return J.o("categories", Call.arr(Call.page(cats, off, cnt)), "endReached", Call.endReached(cats, off, cnt));
        });
        r.on("POST", "v1/opengroup/search", Chat::searchOpen);
        r.on("POST", "v1/opengroup/recommendations", c -> {
            List<JsonObject> gs = new ArrayList<>();
            for (JsonObject g : open(c.db)) if (!member(g, c.uid())) gs.add(g);
            gs.sort(Comparator.comparingInt((JsonObject g) -> -friendsIn(c.db, g, c.uid())).thenComparingInt(g -> -J.a(g, "users").size()));
            return openList(c, gs);
        });
    }

    // ---- messages

    private static JsonObject content(JsonObject tMsg) {
        if (tMsg == null) throw new Call.ApiError(400, "Missing tMsg");
        JsonElement raw = tMsg.get("content");
        try {
            JsonElement e = raw == null ? null : raw.isJsonPrimitive() ? J.parse(raw.getAsString()) : raw;
            if (e == null || !e.isJsonObject()) throw new Call.ApiError(400, "The message has no content");
            return (JsonObject) J.clean(e);
        } catch (RuntimeException e) {
            if (e instanceof Call.ApiError) throw e;
            throw new Call.ApiError(400, "The message content is not JSON");
        }
    }

    /** A group id holds no "-" (the app's ThreadIdAnalyzer.isGroupId); a user id is a UUID, "admin" the admin account. */
    static boolean isGroupId(String threadId) {
        return threadId != null && !threadId.contains("==") && !threadId.equals("admin") && threadId.split("-").length == 1;
    }

    /** Keeps a message and writes it into each recipient's inbox. */
    static JsonObject send(Db db, JsonObject me, JsonObject tMsg, boolean group) {
        String from = J.s(me, "userId");
        JsonObject content = content(tMsg);
        String threadId = J.s(content, "threadId");
        String messageId = J.s(content, "messageId");
        if (threadId == null || threadId.isEmpty()) throw new Call.ApiError(400, "The message has no threadId");
        if (messageId == null || messageId.isEmpty()) throw new Call.ApiError(400, "The message has no messageId");
        JsonObject known = db.get("messages", messageId);
        if (known != null) return known; // a resend of a message already taken
        content.addProperty("msg_from", from);
        content.addProperty("isFromAdminPanel", false);
        if (!J.has(content, "timestamp")) content.addProperty("timestamp", db.now());
        long servertime = db.now();
        content.addProperty("servertime", servertime);
        List<String> to = new ArrayList<>();
        if (group) {
            JsonObject g = group(db, threadId);
            if (!member(g, from)) throw new Call.ApiError(403, "Not a member of this group");
            for (String u : J.strs(g, "users")) if (!u.equals(from)) to.add(u);
        } else {
            String other = otherUser(threadId, from);
            if (db.get("users", other) == null) throw new Call.ApiError(404, "User not found: " + other);
            if (other.equals(from)) throw new Call.ApiError(400, "A message to yourself");
            to.add(other);
        }
        JsonObject m = db.put("messages", messageId, J.o("messageId", messageId, "from", from, "threadId", threadId, "group", group,
                "to", J.arr(to), "servertime", servertime, "timestamp", J.l(content, "timestamp", servertime), "content", content));
        for (String u : to) {
            if (db.in("blockedUsers", u, from)) continue; // the recipient blocked the sender
            db.set("inbox", u).add(messageId);
            writeInbox(db, u, J.o("type", "chat", "msg", J.o("content", forRecipient(content, u, group))));
        }
        return m;
    }

    /** The other user of a one-to-one thread id: a user id, or "a#x==b#y" (the side that is not the sender). */
    static String otherUser(String threadId, String from) {
        if (!threadId.contains("==")) return threadId;
        for (String side : threadId.split("==")) {
            String id = side.contains("#") ? side.substring(0, side.indexOf('#')) : side;
            if (!id.equals(from)) return id;
        }
        return threadId;
    }

    /** A recipient's copy: in a one-to-one chat the thread is named by the other side, the sender. */
    private static JsonObject forRecipient(JsonObject content, String recipient, boolean group) {
        JsonObject c = J.copy(content);
        String t = J.s(content, "threadId");
        if (!group && !t.contains("==")) c.addProperty("threadId", J.s(content, "msg_from"));
        return c;
    }

    /** Writes one child under messagenew/{uid} in the Firebase tree (keys in time order). */
    private static void writeInbox(Db db, String uid, JsonObject value) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("messagenew/" + uid + "/" + db.newId(), toTree(value));
        db.tree.write(w);
    }

    /** A JSON element as the tree's plain values (String, Long, Double, Boolean, Map, List). */
    static Object toTree(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), toTree(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toTree(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }

    private static Object echo(Call c) {
        int n = 0;
        for (String id : J.strs(c.body, "messageIds")) {
            JsonObject m = c.db.get("messages", id);
            if (m == null || !J.contains(J.a(m, "to"), c.uid())) continue;
            c.db.set("inbox", c.uid()).remove(id);
            if (c.db.set("echoes", id).add(c.uid())) {
                n++;
                // the sender hears of the first delivery
                if (c.db.size("echoes", id) == 1) {
                    J.put(m, "echoedAt", c.db.now());
                    writeInbox(c.db, J.s(m, "from"), J.o("type", "chatEcho", "msg", J.o("messageId", id)));
                }
            }
        }
        return J.o("echoed", n);
    }

    private static Object queued(Call c) {
        long after = J.l(c.body, "lastMsgTime", Long.MIN_VALUE);
        int count = c.bi("count", 1000);
        List<JsonObject> pending = new ArrayList<>();
        for (String id : c.db.set("inbox", c.uid())) {
            JsonObject m = c.db.get("messages", id);
            if (m != null && J.l(m, "timestamp", 0) > after) pending.add(m);
        }
        pending.sort(Comparator.comparingLong(m -> J.l(m, "timestamp", 0)));
        JsonArray chat = new JsonArray();
        for (JsonObject m : Call.page(pending, 0, count)) chat.add(forRecipient(J.obj(m, "content"), c.uid(), J.b(m, "group", false)));
        JsonArray echoes = new JsonArray();
        for (JsonObject m : c.db.where("messages", "from", c.uid())) if (J.has(m, "echoedAt")) echoes.add(J.s(m, "messageId"));
        return J.o("chat", chat, "chatEcho", echoes, "chatEndReached", pending.size() <= count);
    }

    /** Whether the user is connected to the chat now (the app keeps presence/{uid} while connected). */
    static boolean activeOnChat(Db db, String uid) {
        return db.tree.isConnected() && db.tree.get("presence/" + uid) != null;
    }

    // ---- groups

    static JsonObject find(Db db, String idOrShareId) {
        JsonObject g = db.get("chatGroups", idOrShareId);
        if (g != null) return g;
        for (JsonObject x : db.all("chatGroups")) if (idOrShareId.equals(J.s(x, "shareId"))) return x;
        return null;
    }

    static JsonObject group(Db db, String id) {
        JsonObject g = find(db, id);
        if (g == null) throw new Call.ApiError(404, "Group not found: " + id);
        return g;
    }

    static boolean member(JsonObject g, String uid) {
        return J.contains(J.a(g, "users"), uid);
    }

    private static boolean admin(JsonObject g, String uid) {
        return J.contains(J.a(g, "admins"), uid);
    }

    private static void join(Db db, JsonObject g, String uid) {
        if (!member(g, uid)) {
            if (!g.has("users")) g.add("users", new JsonArray());
            g.getAsJsonArray("users").add(uid);
        }
        db.set("leftGroups", uid).remove(J.s(g, "groupId"));
    }

    private static Object addGroup(Call c) {
        String name = c.need("name").trim();
        String type = J.s(c.body, "type", "private");
        // the app's type prefix (ThreadIdAnalyzer): "01." private, "03." open (public, meetup...), none for automatic groups
        String id = ("private".equals(type) ? "01." : "auto".equals(type) || "irc".equals(type) ? "" : "03.") + c.db.newId();
        Set<String> users = new LinkedHashSet<>();
        users.add(c.uid());
        for (String u : J.strs(c.body, "users")) if (c.db.get("users", u) != null) users.add(u);
        JsonObject g = J.o("groupId", id, "shareId", c.db.code(8), "name", name, "type", type,
                "createdBy", c.uid(), "createdAt", c.db.now(), "users", J.arr(users), "admins", J.arr(java.util.Collections.singletonList(c.uid())));
        J.merge(g, c.body, "groupPic", "coverPic", "latitude", "longitude", "address", "categories", "description", "eventTime");
        c.db.put("chatGroups", id, g);
        // the group's first message tells each member, its creator too, who made it (the creator's app shows its created card)
        JsonObject created = send(c.db, c.me, J.o("content", J.o("threadId", id, "messageId", c.db.newId(), "type", "LOGGER", "message", "",
                "attachments", new JsonArray(), "extra", J.o("type", "group_created", "action_by", c.uid(), "action_by_name", J.s(c.me, "name"),
                "group_name", name))), true);
        c.db.set("inbox", c.uid()).add(J.s(created, "messageId"));
        writeInbox(c.db, c.uid(), J.o("type", "chat", "msg", J.o("content", J.obj(created, "content"))));
        return J.o("group", details(c.db, g, c.uid()));
    }

    private static Object syncGroup(Call c) {
        JsonObject g = group(c.db, c.p(0));
        String me = c.uid();
        boolean isAdmin = admin(g, me);
        boolean onlySelf = c.body.entrySet().size() <= 2 && J.strs(c.body, "removeUsers").equals(java.util.Collections.singletonList(me));
        if (!isAdmin && !onlySelf) throw new Call.ApiError(403, "Only an admin changes the group");
        J.merge(g, c.body, "name", "description", "type", "groupPic", "coverPic", "categories", "latitude", "longitude", "address",
                "eventTime", "groupLimit", "joinDisabled", "visibleToAllContacts");
        for (String u : J.strs(c.body, "addUsers")) if (c.db.get("users", u) != null) join(c.db, g, u);
        for (String u : J.strs(c.body, "removeUsers")) {
            J.a(g, "users").remove(new JsonPrimitive(u));
            J.a(g, "admins").remove(new JsonPrimitive(u));
        }
        for (String u : J.strs(c.body, "addAdmins")) if (member(g, u) && !admin(g, u)) g.getAsJsonArray("admins").add(u);
        for (String u : J.strs(c.body, "removeAdmins")) {
            if (J.a(g, "admins").size() > 1) J.a(g, "admins").remove(new JsonPrimitive(u));
        }
        return details(c.db, g, me);
    }

    /** How lively a group is: messages of the last week. */
    private static String activityLevel(Db db, JsonObject g) {
        long since = db.now() - WEEK;
        int n = 0;
        for (JsonObject m : db.where("messages", "threadId", J.s(g, "groupId"))) if (J.l(m, "servertime", 0) >= since) n++;
        return n >= 50 ? "High" : n >= 10 ? "Medium" : "Low";
    }

    /** The group as ChatGroupEditorObject reads it (members as users, admins as ids). */
    static JsonObject details(Db db, JsonObject g, String viewer) {
        JsonObject o = J.copy(g);
        JsonArray users = new JsonArray();
        for (String u : J.strs(g, "users")) {
            JsonObject x = db.get("users", u);
            if (x != null) users.add(Users.dict(db, x, viewer));
        }
        o.add("users", users);
        o.addProperty("usersNum", users.size());
        o.addProperty("isAdmin", admin(g, viewer));
        o.addProperty("isPart", member(g, viewer));
        o.addProperty("activityLevel", activityLevel(db, g));
        return o;
    }

    /** DictionaryChatGroup. */
    private static JsonObject dictGroup(Db db, JsonObject g, String viewer) {
        JsonObject o = J.pick(g, "name", "type", "groupPic", "coverPic", "groupId", "address", "shareId", "eventTime");
        o.addProperty("isAdmin", admin(g, viewer));
        o.addProperty("timeFetched", db.now());
        int n = J.a(g, "users").size();
        o.addProperty("peopleGoingText", n + (n == 1 ? " person going" : " people going"));
        return o;
    }

    private static List<JsonObject> open(Db db) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : db.all("chatGroups")) if (!"private".equals(J.s(g, "type"))) out.add(g);
        return out;
    }

    private static int friendsIn(Db db, JsonObject g, String viewer) {
        int n = 0;
        for (String u : J.strs(g, "users")) if (db.in("friends", viewer, u)) n++;
        return n;
    }

    private static Object searchOpen(Call c) {
        String cat = c.b("category");
        String q = J.s(c.body, "query", "").trim().toLowerCase(Locale.ROOT);
        boolean near = J.has(c.body, "latitude") && J.has(c.body, "longitude");
        double lat = J.d(c.body, "latitude", 0);
        double lng = J.d(c.body, "longitude", 0);
        List<JsonObject> gs = new ArrayList<>();
        for (JsonObject g : open(c.db)) {
            if (cat != null && !cat.isEmpty() && !J.contains(J.a(g, "categories"), cat) && !cat.equals(J.s(g, "type"))) continue;
            if (!q.isEmpty() && !(J.s(g, "name", "") + " " + J.s(g, "address", "") + " " + J.s(g, "description", "")).toLowerCase(Locale.ROOT).contains(q)) continue;
            if (near && !J.has(g, "latitude")) continue;
            gs.add(g);
        }
        if (near) gs.sort(Comparator.comparingDouble(g -> Market.km(lat, lng, J.d(g, "latitude", 0), J.d(g, "longitude", 0))));
        else gs.sort(Comparator.comparingInt(g -> -J.a(g, "users").size()));
        return openList(c, gs);
    }

    private static Object openList(Call c, List<JsonObject> gs) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject g : Call.page(gs, off, cnt)) {
            JsonObject o = J.pick(g, "groupId", "name", "address", "groupPic", "createdBy", "description", "latitude", "longitude");
            o.addProperty("isPart", member(g, c.uid()));
            o.addProperty("userGoing", member(g, c.uid()));
            o.addProperty("usersNum", J.a(g, "users").size());
            o.addProperty("friendsNum", friendsIn(c.db, g, c.uid()));
            o.addProperty("activityLevel", activityLevel(c.db, g));
            out.add(o);
        }
        return J.o("all", out, "endReached", Call.endReached(gs, off, cnt));
    }

    private static Object forwardable(Call c) {
        String q = c.q("query", "").trim().toLowerCase(Locale.ROOT);
        int count = c.qi("count", 20);
        JsonArray out = new JsonArray();
        for (JsonObject g : c.db.all("chatGroups")) {
            if (out.size() >= count) break;
            if (member(g, c.uid()) && J.s(g, "name", "").toLowerCase(Locale.ROOT).contains(q)) {
                out.add(J.o("name", J.s(g, "name"), "threadId", J.s(g, "groupId"), "type", J.s(g, "type"), "pic", J.s(g, "groupPic"),
                        "subtext", J.a(g, "users").size() + " members"));
            }
        }
        // people: friends and those the user has chatted with
        Set<String> people = new LinkedHashSet<>(c.db.set("friends", c.uid()));
        for (JsonObject m : c.db.where("messages", "from", c.uid())) if (!J.b(m, "group", false)) people.addAll(J.strs(m, "to"));
        for (String id : people) {
            if (out.size() >= count) break;
            JsonObject u = c.db.get("users", id);
            if (u == null || !J.s(u, "name", "").toLowerCase(Locale.ROOT).contains(q) || c.db.in("blockedUsers", c.uid(), id)) continue;
            out.add(J.o("name", J.s(u, "name"), "threadId", id, "type", "user", "pic", J.s(u, "profilepic"),
                    "subtext", Friends.status(c.db, c.uid(), id).equals("friend") ? "Friend" : "", "userType", J.s(u, "userType"),
                    "isMale", J.b(u, "isMale", false)));
        }
        return out;
    }
}
