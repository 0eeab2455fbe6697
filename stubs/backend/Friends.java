// Part of the stand-in for the app's backend (see BackendServer): friends (requests, accept, reject,
// unfriend, lists, suggestions computed from mutual friends and the social friends the app sent), the
// followers list, and the contacts the app uploads (social-friends, invite, phone-contacts).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Friends {

    private Friends() {
    }

    static void routes(Routes r) {
        r.on("POST", "v1/friend/friends", c -> {
            String id = J.s(c.body, "profileId", c.uid());
            List<JsonObject> users = users(c.db, c.db.set("friends", id));
            if ("name".equals(c.b("sortBy"))) users.sort(Comparator.comparing(u -> J.s(u, "name", "").toLowerCase(Locale.ROOT)));
            return list(c, users);
        });
        r.on("POST", "v1/friend/requests", c -> list(c, users(c.db, c.db.set("friendReq", c.uid()))));
        r.on("POST", "v1/friend/suggestion", c -> list(c, suggestions(c.db, c.uid())));
        r.on("POST", "v1/friend/allfriends", c -> {
            JsonArray out = new JsonArray();
            String id = J.s(c.body, "profileId", c.uid());
            for (String f : c.db.set("friends", id)) out.add(J.o("userId", f, "friendStatus", status(c.db, c.uid(), f)));
            return J.o("list", out, "endReached", true);
        });
        r.on("POST", "v1/friend/followers", c -> {
            List<JsonObject> users = users(c.db, c.db.set("followers", J.s(c.body, "profileId", c.uid())));
            int off = c.offset();
            int cnt = c.count(20);
            JsonArray out = new JsonArray();
            for (JsonObject u : Call.page(users, off, cnt)) out.add(Users.dict(c.db, u, c.uid()));
            return J.o("list", out, "endReached", Call.endReached(users, off, cnt));
        });
        r.on("PUT", "v1/friend", Friends::request);
        r.on("POST", "v1/friend", c -> accept(c.db, c.uid(), c.need("requesterId")));
        r.on("DELETE", "v1/friend", c -> {
            String to = c.q("requesteeId");
            if (to == null || !c.db.set("friendReq", to).remove(c.uid())) throw new Call.ApiError(404, "No request to cancel");
            return J.o("friendStatus", status(c.db, c.uid(), to));
        });
        r.on("POST", "v1/friend/reject", c -> {
            String from = c.need("requesterId");
            if (!c.db.set("friendReq", c.uid()).remove(from)) throw new Call.ApiError(404, "No request from " + from);
            return J.o("friendStatus", status(c.db, c.uid(), from));
        });
        r.on("POST", "v1/friend/unfriend", c -> {
            String other = c.need("friendUserId");
            if (!c.db.set("friends", c.uid()).remove(other)) throw new Call.ApiError(404, "Not a friend: " + other);
            c.db.set("friends", other).remove(c.uid());
            return J.o("friendStatus", "none");
        });
        r.on("PUT", "v1/social-friends", Friends::socialFriends);
        r.on("POST", "v1/invite/phone-contacts", Friends::invite);
        r.on("*", "v1/phone-contacts", Friends::phoneContacts);
    }

    /** friendStatus of other as viewer sees it: self, friend, requestsent, acceptpending or none. */
    static String status(Db db, String viewer, String other) {
        if (viewer == null || other == null) return "none";
        if (viewer.equals(other)) return "self";
        if (db.in("friends", viewer, other)) return "friend";
        if (db.in("friendReq", other, viewer)) return "requestsent";
        if (db.in("friendReq", viewer, other)) return "acceptpending";
        return "none";
    }

    private static Object request(Call c) {
        String to = c.need("requesteeId");
        c.db.need("users", to, "User");
        String me = c.uid();
        switch (status(c.db, me, to)) {
            case "self":
                throw new Call.ApiError(400, "You cannot befriend yourself");
            case "friend":
                throw new Call.ApiError(409, "Already friends");
            case "acceptpending":
                return accept(c.db, me, to); // they asked first: asking back accepts
            default:
                if (c.db.set("friendReq", to).add(me)) {
                    c.db.notify(to, me, "request_sent", "Friend request", J.s(c.me, "name") + " sent you a friend request");
                }
                return J.o("friendStatus", "requestsent");
        }
    }

    private static Object accept(Db db, String me, String from) {
        if (!db.set("friendReq", me).remove(from)) throw new Call.ApiError(404, "No request from " + from);
        db.set("friendReq", from).remove(me);
        db.set("friends", me).add(from);
        db.set("friends", from).add(me);
        db.notify(from, me, "request_accepted", "Friend request accepted", Users.name(db, me) + " accepted your friend request");
        return J.o("friendStatus", "friend");
    }

    /** Not friends yet, no request either way; most mutual friends first, then social friends, then the newest. */
    static List<JsonObject> suggestions(Db db, String me) {
        Set<String> mine = db.set("friends", me);
        Set<String> social = db.set("socialFriends", me);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.all("users")) {
            String id = J.s(u, "userId");
            if (!"none".equals(status(db, me, id)) || !"user".equals(J.s(u, "userType")) || J.has(u, "isSupport")) continue;
            out.add(u);
        }
        out.sort(Comparator.comparing((JsonObject u) -> -mutual(db, mine, J.s(u, "userId")))
                .thenComparing(u -> social.contains(J.s(u, "userId")) ? 0 : 1)
                .thenComparing(u -> -J.l(u, "createdAt", 0)));
        return out;
    }

    private static int mutual(Db db, Set<String> mine, String other) {
        Set<String> theirs = new HashSet<>(db.set("friends", other));
        theirs.retainAll(mine);
        return theirs.size();
    }

    private static List<JsonObject> users(Db db, Set<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject u = db.get("users", id);
            if (u != null) out.add(u);
        }
        return out;
    }

    private static Object list(Call c, List<JsonObject> users) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject u : Call.page(users, off, cnt)) out.add(friendObj(c.db, u, c.uid()));
        return J.o("list", out, "endReached", Call.endReached(users, off, cnt));
    }

    /** FriendObject. */
    static JsonObject friendObj(Db db, JsonObject u, String viewer) {
        String id = J.s(u, "userId");
        JsonObject o = J.pick(u, "name", "profilepic", "userId", "isMale", "parentType");
        o.addProperty("MutualFCount", viewer == null ? 0 : mutual(db, db.set("friends", viewer), id));
        o.addProperty("friendStatus", status(db, viewer, id));
        JsonArray kids = Users.kidsMeta(db, id);
        if (kids.size() > 0) o.addProperty("kiddob", J.s(kids.get(0).getAsJsonObject(), "dob"));
        o.add("kidsMetaData", kids);
        return o;
    }

    private static Object socialFriends(Call c) {
        Set<String> matched = c.db.set("socialFriends", c.uid());
        int n = 0;
        for (JsonObject f : J.objs(J.a(c.body, "friends"))) {
            String sid = J.s(f, "socialId");
            String key = "google".equals(J.s(f, "source")) ? "googleId" : "facebookId";
            for (JsonObject u : c.db.where("users", key, sid)) {
                if (!J.s(u, "userId").equals(c.uid()) && matched.add(J.s(u, "userId"))) n++;
            }
        }
        return J.o("matched", n, "socialFriendsCount", matched.size());
    }

    private static Object invite(Call c) {
        String type = c.need("actionType");
        JsonArray contacts = J.a(c.body, "contacts");
        if (contacts.size() == 0) throw new Call.ApiError(400, "No contacts");
        String id = c.db.newId();
        c.db.put("invites", id, J.o("inviteId", id, "userId", c.uid(), "actionType", type, "shareId", c.b("shareId"),
                "contacts", J.clean(contacts), "timestamp", c.db.now()));
        return J.o("inviteId", id, "invited", contacts.size(), "onApp", matchContacts(c, contacts).size());
    }

    private static Object phoneContacts(Call c) {
        JsonArray contacts = J.a(c.body, "contacts");
        c.db.put("phoneContacts", c.uid(), J.o("userId", c.uid(), "contacts", J.clean(contacts), "timestamp", c.db.now()));
        JsonArray out = new JsonArray();
        for (JsonObject u : matchContacts(c, contacts)) out.add(Users.conn(c.db, u));
        return J.o("users", out);
    }

    /** Users of the app whose phone (last 10 digits) or email is among the contacts. */
    private static List<JsonObject> matchContacts(Call c, JsonArray contacts) {
        Set<String> keys = new HashSet<>();
        for (JsonObject ct : J.objs(contacts)) {
            for (String p : J.strs(ct, "phoneNumbers")) keys.add(phoneKey(p));
            for (String e : J.strs(ct, "emails")) keys.add(e.trim().toLowerCase(Locale.ROOT));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : c.db.all("users")) {
            if (J.s(u, "userId").equals(c.uid())) continue;
            if ((J.has(u, "phone") && keys.contains(phoneKey(J.s(u, "phone")))) || keys.contains(J.s(u, "email", "-"))) out.add(u);
        }
        return out;
    }

    private static String phoneKey(String p) {
        String d = p.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }
}
