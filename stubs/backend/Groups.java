// Part of the stand-in for the app's backend (see BackendServer): the "pages" groups (groups/...): the
// groups are seed records with their admins; membership (join, pending for closed groups, leave, removal,
// admins adding people) is stored, and a group's page shows the posts made in it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Groups {

    private Groups() {
    }

    static void routes(Routes r) {
        r.on("GET", "v1/groups/groupsFeed", c -> {
            JsonArray mine = new JsonArray();
            List<JsonObject> others = new ArrayList<>();
            for (JsonObject g : c.db.all("groups")) {
                if (isMember(c.db, id(g), c.uid())) mine.add(out(c.db, g, c.uid()));
                else if (!c.db.in("groupRemoved", id(g), c.uid())) others.add(g);
            }
            others.sort(Comparator.comparingInt((JsonObject g) -> -friends(c.db, g, c.uid())).thenComparingInt(g -> -members(c.db, g)));
            JsonArray rec = new JsonArray();
            for (JsonObject g : others) rec.add(out(c.db, g, c.uid()));
            return J.o("userGroups", mine, "recommendedGroups", rec);
        });
        r.on("POST", "v1/groups/groupDetails", c -> out(c.db, need(c), c.uid()));
        r.on("POST", "v1/groups/groupPage", c -> {
            JsonObject g = need(c);
            JsonArray posts = new JsonArray();
            if (!"closed".equals(J.s(g, "groupType")) || isMember(c.db, id(g), c.uid())) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject p : Posts.visible(c.db, c.uid())) if (id(g).equals(J.s(p, "groupId"))) list.add(p);
                for (JsonObject p : Call.page(list, c.offset(), c.count(20))) posts.add(Posts.out(c.db, p, c.uid(), true));
            }
            return J.o("groupInfo", out(c.db, g, c.uid()), "groupPosts", posts);
        });
        r.on("POST", "v1/groups/groupMembers", c -> {
            JsonObject g = need(c);
            List<String> ids = new ArrayList<>(c.db.set("groupAdmins", id(g)));
            for (String u : c.db.set("groupMembers", id(g))) if (!ids.contains(u)) ids.add(u);
            int off = c.offset();
            int cnt = c.count(20);
            JsonArray users = new JsonArray();
            for (String u : Call.page(ids, off, cnt)) users.add(Users.author(c.db, u, c.uid()));
            return J.o("users", users, "isEndReached", Call.endReached(ids, off, cnt));
        });
        r.on("POST", "v1/groups/joinGroup", c -> {
            JsonObject g = need(c);
            String gid = id(g);
            if (c.db.in("groupRemoved", gid, c.uid())) throw new Call.ApiError(403, "You were removed from this group");
            if (!isMember(c.db, gid, c.uid())) {
                if ("closed".equals(J.s(g, "groupType"))) c.db.set("groupPending", gid).add(c.uid());
                else c.db.set("groupMembers", gid).add(c.uid());
            }
            return J.o("membershipStatus", status(c.db, gid, c.uid()));
        });
        r.on("POST", "v1/groups/leaveGroup", c -> {
            String gid = id(need(c));
            if (c.db.set("groupAdmins", gid).contains(c.uid()) && c.db.size("groupAdmins", gid) == 1) {
                throw new Call.ApiError(400, "The only admin cannot leave");
            }
            boolean was = c.db.set("groupMembers", gid).remove(c.uid()) | c.db.set("groupAdmins", gid).remove(c.uid())
                    | c.db.set("groupPending", gid).remove(c.uid());
            if (!was) throw new Call.ApiError(400, "Not a member");
            c.db.set("groupLeft", gid).add(c.uid());
            return J.o("membershipStatus", status(c.db, gid, c.uid()));
        });
        r.on("POST", "v1/groups/removeFromGroup", c -> {
            String gid = id(need(c));
            requireAdmin(c, gid);
            String who = c.need("userToRemove");
            c.db.set("groupMembers", gid).remove(who);
            c.db.set("groupPending", gid).remove(who);
            c.db.set("groupRemoved", gid).add(who);
            return J.o("membershipStatus", status(c.db, gid, who));
        });
        r.on("POST", "v1/groups/addUsersToGroup", c -> {
            String gid = id(need(c));
            requireAdmin(c, gid);
            int n = 0;
            for (String u : J.strs(c.body, "usersToAdd")) {
                if (c.db.get("users", u) == null || isMember(c.db, gid, u)) continue;
                c.db.set("groupPending", gid).remove(u);
                c.db.set("groupRemoved", gid).remove(u);
                c.db.set("groupMembers", gid).add(u);
                n++;
            }
            return J.o("count", n);
        });
    }

    private static String id(JsonObject g) {
        return J.s(g, "groupId");
    }

    private static JsonObject need(Call c) {
        return c.db.need("groups", c.need("groupId"), "Group");
    }

    private static void requireAdmin(Call c, String gid) {
        if (!isAdmin(c.db, gid, c.uid())) throw new Call.ApiError(403, "Only an admin may do this");
    }

    static boolean isMember(Db db, String gid, String uid) {
        return db.in("groupMembers", gid, uid) || db.in("groupAdmins", gid, uid);
    }

    static boolean isAdmin(Db db, String gid, String uid) {
        return db.in("groupAdmins", gid, uid);
    }

    static String status(Db db, String gid, String uid) {
        if (isAdmin(db, gid, uid)) return "admin";
        if (db.in("groupMembers", gid, uid)) return "joined";
        if (db.in("groupPending", gid, uid)) return "pending";
        if (db.in("groupRemoved", gid, uid)) return "removed";
        if (db.in("groupLeft", gid, uid)) return "left";
        return "none";
    }

    private static int members(Db db, JsonObject g) {
        int n = db.size("groupAdmins", id(g));
        for (String u : db.set("groupMembers", id(g))) if (!db.in("groupAdmins", id(g), u)) n++;
        return n;
    }

    private static int friends(Db db, JsonObject g, String viewer) {
        int n = 0;
        for (String u : db.set("groupMembers", id(g))) if (db.in("friends", viewer, u)) n++;
        return n;
    }

    /** GroupObject. */
    static JsonObject out(Db db, JsonObject g, String viewer) {
        JsonObject o = J.pick(g, "groupId", "name", "description", "coverPic", "groupType");
        o.addProperty("memberCount", members(db, g));
        o.addProperty("membershipStatus", status(db, id(g), viewer));
        JsonArray admins = new JsonArray();
        for (String a : db.set("groupAdmins", id(g))) admins.add(Users.author(db, a, viewer));
        o.add("admins", admins);
        return o;
    }

    /** Seed groups name their admins; they become the group's admin set when the server starts. */
    static void seedAdmins(Db db) {
        for (JsonObject g : db.all("groups")) {
            for (String a : J.strs(g, "admins")) db.set("groupAdmins", id(g)).add(a);
            g.remove("admins");
        }
    }
}
