// Part of the stand-in for the app's backend (see BackendServer): posts (create with the client's id,
// edit, delete), the feed, likes, polls, saves, comments and their likes, post channels (seed list, the
// user's subscriptions) and hashtags, and a profile's post activity. Counts, flags and feeds are computed
// from what is stored.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Posts {

    private Posts() {
    }

    static void routes(Routes r) {
        r.on("PUT", "v1/posts", Posts::create);
        r.on("POST", "v1/posts", Posts::edit);
        r.on("DELETE", "v1/posts", Posts::delete);
        r.on("GET", "v1/posts/recommended/v2", Posts::home);
        r.on("GET", "v1/posts/new-posts-count", c -> {
            long since = c.ql("sinceTimeInMillis", 0);
            int n = 0;
            for (JsonObject p : visible(c.db, c.uid())) if (J.l(p, "timestamp", 0) > since && !c.uid().equals(J.s(p, "poster"))) n++;
            return J.o("hasNewPosts", n > 0, "count", n);
        });
        r.on("GET", "v1/posts/complete/v2/{}", Posts::complete);
        r.on("GET", "v1/posts/comments/v2/{}", Posts::comments);
        r.on("PUT", "v1/posts/action/favourite", Posts::like);
        r.on("POST", "v1/posts/likes/{}", c -> likes(c, "postLikes", need(c.db, c.p(0))));
        r.on("PUT", "v1/posts/action/vote-poll", Posts::vote);
        r.on("POST", "v1/posts/bytags", c -> {
            List<String> tags = J.strs(c.body, "tags");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : visible(c.db, c.uid())) if (hasTag(p, tags)) out.add(p);
            return feed(c, out);
        });
        r.on("POST", "v1/posts/bychannel", c -> {
            String ch = c.need("channel");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : visible(c.db, c.uid())) if (J.contains(J.a(p, "categories"), ch)) out.add(p);
            return feed(c, out);
        });
        r.on("POST", "v1/posts/save", c -> save(c, true));
        r.on("POST", "v1/posts/unsave", c -> save(c, false));
        r.on("POST", "v1/posts/savedposts", Posts::saved);
        r.on("PUT", "v1/commentspost", Posts::addComment);
        r.on("POST", "v1/commentspost", Posts::editComment);
        r.on("DELETE", "v1/commentspost", Posts::deleteComment);
        r.on("PUT", "v1/commentspost/like", Posts::likeComment);
        r.on("POST", "v1/commentspost/likes/{}", c -> likes(c, "postCommentLikes", c.db.need("postComments", c.p(0), "Comment")));
        r.on("GET", "v1/tags/allchannels", c -> channels(c.db, c.me));
        r.on("POST", "v1/tags/updatemychannels", c -> {
            Set<String> known = channelTags(c.db);
            JsonArray mine = new JsonArray();
            for (String t : J.strs(c.body, "channels")) if (known.contains(t) && !J.contains(mine, t)) mine.add(t);
            c.me.add("channels", mine);
            return channels(c.db, c.me);
        });
        r.on("POST", "v1/tags/subscribe", c -> subscribe(c, true));
        r.on("POST", "v1/tags/unsubscribe", c -> subscribe(c, false));
        r.on("POST", "v1/user/publicprofile/postactivity/v2", Posts::activity);
    }

    static JsonObject need(Db db, String postId) {
        return db.need("posts", postId, "Post");
    }

    // ---- create, edit, delete

    private static Object create(Call c) {
        Db db = c.db;
        String id = J.s(c.body, "postId", "");
        if (id.isEmpty()) id = db.newId();
        if (db.get("posts", id) != null) throw new Call.ApiError(409, "Post " + id + " exists");
        if (J.s(c.body, "body", "").trim().isEmpty() && J.a(c.body, "medias").size() == 0 && J.a(c.body, "videos").size() == 0
                && !J.has(c.body, "poll") && !J.has(c.body, "attachment")) {
            throw new Call.ApiError(400, "An empty post");
        }
        JsonObject p = J.o("postId", id, "poster", c.uid(), "timestamp", db.now(), "shareId", db.code(8),
                "postType", J.s(c.body, "postType", J.has(c.body, "poll") ? "poll" : "post"));
        String group = c.b("groupId");
        if (group != null) {
            JsonObject g = db.need("groups", group, "Group");
            if (!Groups.isMember(db, group, c.uid())) throw new Call.ApiError(403, "Not a member of " + J.s(g, "name"));
            p.addProperty("groupId", group);
            p.addProperty("groupName", J.s(g, "name"));
        }
        J.merge(p, c.body, "body", "attachment", "categories", "videos");
        J.merge(p, c.me, "city");
        p.add("medias", medias(db, J.a(c.body, "medias")));
        if (J.has(c.body, "poll")) p.add("poll", newPoll(db, id, J.obj(c.body, "poll"), J.l(p, "timestamp", 0)));
        db.put("posts", id, p);
        return out(db, p, c.uid(), true).getAsJsonObject("post");
    }

    private static Object edit(Call c) {
        JsonObject p = need(c.db, c.need("postId"));
        if (!c.uid().equals(J.s(p, "poster"))) throw new Call.ApiError(403, "Not your post");
        J.merge(p, c.body, "body", "attachment", "categories", "videos");
        if (J.has(c.body, "medias")) p.add("medias", medias(c.db, J.a(c.body, "medias")));
        else if (J.has(c.body, "images")) p.add("medias", new JsonArray());
        // a poll keeps its options and votes once people voted; before that it may be changed
        if (J.has(c.body, "poll") && votersOf(c.db, J.obj(p, "poll")) == 0) {
            p.add("poll", newPoll(c.db, J.s(p, "postId"), J.obj(c.body, "poll"), J.l(p, "timestamp", 0)));
        }
        p.addProperty("edited", c.db.now());
        return out(c.db, p, c.uid(), true).getAsJsonObject("post");
    }

    private static Object delete(Call c) {
        JsonObject p = need(c.db, c.q("postId"));
        boolean admin = J.has(p, "groupId") && Groups.isAdmin(c.db, J.s(p, "groupId"), c.uid());
        if (!c.uid().equals(J.s(p, "poster")) && !admin) throw new Call.ApiError(403, "Not your post");
        c.db.remove("posts", J.s(p, "postId"));
        for (JsonObject cm : c.db.where("postComments", "postId", J.s(p, "postId"))) c.db.remove("postComments", J.s(cm, "commentId"));
        return J.o("postId", J.s(p, "postId"), "deleted", true);
    }

    /** The app sends [{type:"local"|"server", data}]; stored and read back as the flat server media. */
    static JsonArray medias(Db db, JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonObject m : J.objs(in)) {
            JsonObject d = J.obj(m, "data") != null ? J.obj(m, "data") : m;
            String url = J.s(d, "mediaUrl", J.s(d, "serverUrl"));
            if (url == null || url.isEmpty()) throw new Call.ApiError(400, "A media item has no uploaded URL");
            JsonObject s = J.pick(d, "type", "caption", "uniqueId", "mediaId", "latitude", "longitude", "width", "height", "datetaken",
                    "timestamp", "albums", "thumbnailUrl", "base64Thumbnail", "isPortrait", "uploadType");
            s.addProperty("mediaUrl", url);
            if (!J.has(s, "mediaId")) s.addProperty("mediaId", db.newId());
            if (!J.has(s, "type")) s.addProperty("type", "photo");
            out.add(s);
        }
        return out;
    }

    // ---- polls (posts and forum threads share them)

    static JsonObject newPoll(Db db, String parentId, JsonObject in, long created) {
        JsonObject poll = J.o("pollId", J.s(in, "pollId", "").isEmpty() ? db.newId() : J.s(in, "pollId"), "parentId", parentId,
                "postId", parentId, "isMultipleChoice", J.b(in, "isMultipleChoice", false));
        JsonArray opts = new JsonArray();
        for (JsonObject o : J.objs(J.a(in, "options"))) {
            String name = J.s(o, "optionName", "").trim();
            if (name.isEmpty()) continue;
            opts.add(J.o("optionId", J.s(o, "optionId", "").isEmpty() ? db.newId() : J.s(o, "optionId"), "optionName", name));
        }
        for (JsonElement e : J.a(in, "options")) if (e.isJsonPrimitive()) opts.add(J.o("optionId", db.newId(), "optionName", e.getAsString()));
        if (opts.size() < 2) throw new Call.ApiError(400, "A poll needs at least two options");
        poll.add("options", opts);
        long left = J.l(in, "timeLeft", 0);
        if (left > 0) poll.addProperty("endTime", created + left);
        return poll;
    }

    static int votersOf(Db db, JsonObject poll) {
        return poll == null ? 0 : db.size("pollVoters", J.s(poll, "pollId"));
    }

    /** Records a vote; a single-choice poll keeps one option per voter. */
    static void castVote(Db db, JsonObject poll, List<String> optionIds, String user) {
        if (poll == null) throw new Call.ApiError(404, "No poll");
        if (J.has(poll, "endTime") && J.l(poll, "endTime", 0) <= db.now()) throw new Call.ApiError(400, "The poll has ended");
        boolean multi = J.b(poll, "isMultipleChoice", false);
        if (!multi && optionIds.size() > 1) throw new Call.ApiError(400, "One option only");
        String pid = J.s(poll, "pollId");
        List<String> known = new ArrayList<>();
        for (JsonObject o : J.objs(J.a(poll, "options"))) known.add(J.s(o, "optionId"));
        for (String o : optionIds) if (!known.contains(o)) throw new Call.ApiError(404, "No option " + o);
        if (!multi) for (String o : known) db.set("pollVotes", pid + "/" + o).remove(user);
        for (String o : optionIds) db.set("pollVotes", pid + "/" + o).add(user);
        db.set("pollVoters", pid).add(user);
    }

    static JsonObject pollOut(Db db, JsonObject poll, String viewer) {
        JsonObject o = J.copy(poll);
        String pid = J.s(poll, "pollId");
        int total = 0;
        JsonArray opts = new JsonArray();
        for (JsonObject opt : J.objs(J.a(poll, "options"))) {
            int n = db.size("pollVotes", pid + "/" + J.s(opt, "optionId"));
            total += n;
            opts.add(J.o("optionId", J.s(opt, "optionId"), "optionName", J.s(opt, "optionName"), "numVotes", n,
                    "isVotedByMe", db.in("pollVotes", pid + "/" + J.s(opt, "optionId"), viewer)));
        }
        o.add("options", opts);
        o.addProperty("numVotes", total);
        o.addProperty("numVoters", db.size("pollVoters", pid));
        long end = J.l(poll, "endTime", 0);
        o.addProperty("isEnded", end > 0 && end <= db.now());
        o.addProperty("timeLeft", end > 0 ? Math.max(0, end - db.now()) : 0);
        o.remove("endTime");
        return o;
    }

    private static Object vote(Call c) {
        String pollId = c.need("pollId");
        for (JsonObject p : c.db.all("posts")) {
            JsonObject poll = J.obj(p, "poll");
            if (poll != null && pollId.equals(J.s(poll, "pollId"))) {
                boolean first = !c.db.in("pollVoters", pollId, c.uid());
                List<String> opts = new ArrayList<>();
                opts.add(c.need("optionId"));
                castVote(c.db, poll, opts, c.uid());
                if (first) c.db.notify(J.s(p, "poster"), c.uid(), "voted_poll", "New vote", J.s(c.me, "name") + " voted on your poll", "postId", J.s(p, "postId"));
                return pollOut(c.db, poll, c.uid());
            }
        }
        throw new Call.ApiError(404, "No poll " + pollId);
    }

    // ---- reading

    /** Posts the user may see (not of a group they are not in), newest first. */
    static List<JsonObject> visible(Db db, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.all("posts")) {
            String g = J.s(p, "groupId");
            if (g != null && !Groups.isMember(db, g, viewer)) continue;
            if (db.in("blockedUsers", viewer, J.s(p, "poster"))) continue;
            out.add(p);
        }
        out.sort(Comparator.comparingLong((JsonObject p) -> -J.l(p, "timestamp", 0)));
        return out;
    }

    private static boolean hasTag(JsonObject p, List<String> tags) {
        String body = J.s(p, "body", "").toLowerCase(Locale.ROOT);
        for (String t : tags) {
            String tag = t.startsWith("#") ? t.substring(1) : t;
            if (J.contains(J.a(p, "categories"), tag) || body.matches("(?s).*#" + java.util.regex.Pattern.quote(tag.toLowerCase(Locale.ROOT)) + "\\b.*")) return true;
        }
        return false;
    }

    private static Object feed(Call c, List<JsonObject> posts) {
        JsonArray out = new JsonArray();
        for (JsonObject p : Call.page(posts, c.offset(), c.count(20))) out.add(J.o("type", "post", "data", out(c.db, p, c.uid(), true)));
        return out;
    }

    /**
     * The home feed: a page of posts; the first page mixes in the cards that what is stored calls for. It opens
     * with one top card (the app keeps a card that has no id of its own only at the top): the first-time steps
     * while not completed, else the channel picker while no channel was chosen, else trending posts when a post
     * has likes. Each other card follows a post.
     */
    private static Object home(Call c) {
        JsonArray posts = (JsonArray) feed(c, visible(c.db, c.uid()));
        if (c.offset() > 0) return posts;
        Db db = c.db;
        String uid = c.uid();
        String top = !J.b(c.me, "ftueComplete", false) ? "ftue_suggestion" : !J.has(c.me, "channels") ? "feed_selector" : null;
        for (JsonObject p : db.all("posts")) if (top == null && db.size("postLikes", J.s(p, "postId")) > 0) top = "trending_posts";
        List<JsonObject> cards = new ArrayList<>();
        int hour = java.time.LocalTime.now().getHour();
        card(cards, true, "wish_by_time_of_day", "title", (hour < 12 ? "Good morning, " : hour < 17 ? "Good afternoon, " : "Good evening, ")
                + J.s(c.me, "name", "").split(" ")[0], "subText", "Add today's moments to your journey", "deeplinkUrl", LINK + "memorylane");
        JsonArray people = new JsonArray();
        for (JsonObject u : Call.page(Friends.suggestions(db, uid), 0, 10)) people.add(Users.dict(db, u, uid));
        card(cards, people.size() > 0, "friend_suggestion", "title", "People you may know", "users", people);
        JsonArray groups = new JsonArray();
        List<JsonObject> newest = db.all("chatGroups");
        java.util.Collections.reverse(newest);
        for (JsonObject g : newest) {
            if ("private".equals(J.s(g, "type")) || Chat.member(g, uid) || groups.size() == 10) continue;
            groups.add(J.put(J.pick(g, "groupId", "name", "address", "groupPic", "createdBy"), "usersNum", J.a(g, "users").size()));
        }
        card(cards, groups.size() > 0, "explore_group", "title", "Groups to join", "subText", "Newest groups of parents", "groups", groups);
        JsonArray pages = new JsonArray();
        for (JsonObject u : db.where("users", "userType", "serviceAdmin")) {
            String id = J.s(u, "userId");
            if (!db.in("followers", id, uid)) pages.add(J.o("followersCount", db.size("followers", id), "isFollowing", false,
                    "profile", J.pick(u, "name", "userId", "profilepic", "coverpic", "pagesData")));
        }
        card(cards, pages.size() > 0, "page_suggestion", "title", "Pages for parents", "subText", "Services near you", "pages", pages);
        card(cards, !J.b(c.me, "isPhoneVerified", false), "verify_account", "title", "Verify your phone number",
                "subText", "So that other parents know you are you", "buttonText", "Verify now");
        card(cards, !J.has(c.me, "city"), "update_city", "title", "Which city do you live in?", "subText", "Find parents and services near you",
                "buttonText", "Update city", "deeplinkUrl", LINK + "updateCity");
        card(cards, db.set("friends", uid).isEmpty(), "invite_friend", "title", "Invite your friends", "subText", "Parenting is better together",
                "buttonText", "Invite friends");
        card(cards, db.where("chatGroups", "createdBy", uid).isEmpty(), "create_group", "title", "Start a group",
                "subText", "Chat with the parents you know", "buttonText", "Create group");
        card(cards, db.where("threads", "asker", uid).isEmpty(), "go_to_forum", "title", "Ask other parents",
                "subText", "Experts and parents answer your questions", "buttonText", "Ask a question");
        List<JsonObject> kids = db.where("kids", "userId", uid);
        kids.removeIf(k -> J.b(k, "unborn", false));
        String kid = kids.isEmpty() ? "" : J.s(kids.get(0), "name", "");
        card(cards, !kids.isEmpty(), "feature_redirection", "title", (kid.isEmpty() ? "Your baby" : kid) + "'s vaccines",
                "subText", "See which vaccines are due", "buttonText", "Open schedule", "deeplinkUrl", LINK + "vaccination");
        JsonArray out = new JsonArray();
        if (top != null) out.add(J.o("type", top));
        for (int i = 0; i < Math.max(posts.size(), cards.size()); i++) {
            if (i < posts.size()) out.add(posts.get(i));
            if (i < cards.size()) out.add(cards.get(i));
        }
        return out;
    }

    private static final String LINK = "https://shortlink.example/r/f/";

    /** A card of the feed, when its rule holds; its id is its type (one card of a type in a page); no flags are set. */
    private static void card(List<JsonObject> cards, boolean when, String type, Object... data) {
        if (when) cards.add(J.o("type", type, "data", J.put(J.put(J.o(data), "postId", type), "flags", new JsonObject())));
    }

    /** PostObject's combined form {post, user}. */
    static JsonObject out(Db db, JsonObject p, String viewer, boolean withComments) {
        String id = J.s(p, "postId");
        JsonObject o = J.copy(p);
        o.addProperty("favouritesLen", db.size("postLikes", id));
        o.addProperty("isLiked", db.in("postLikes", id, viewer));
        o.addProperty("isSaved", db.in("savedPosts", viewer, id));
        JsonObject saved = db.get("saves", viewer + "/" + id);
        if (saved != null) o.addProperty("savedTimestamp", J.l(saved, "timestamp", 0));
        List<JsonObject> comments = commentsOf(db, id);
        o.addProperty("numCmnt", comments.size());
        o.addProperty("numShare", J.i(p, "numShare", 0));
        o.addProperty("numViews", db.size("postViews", id));
        if (J.has(p, "poll")) {
            JsonObject poll = pollOut(db, J.obj(p, "poll"), viewer);
            o.add("poll", poll);
            o.addProperty("numVotes", J.i(poll, "numVotes", 0));
        }
        if (J.has(p, "groupId")) o.addProperty("isUserGroupAdmin", Groups.isAdmin(db, J.s(p, "groupId"), viewer));
        if (withComments) {
            JsonArray cs = new JsonArray();
            for (JsonObject cm : comments.subList(Math.max(0, comments.size() - 3), comments.size())) cs.add(commentCard(db, cm, viewer));
            o.add("comments", cs);
        }
        return J.o("post", o, "user", Users.author(db, J.s(p, "poster"), viewer));
    }

    private static Object complete(Call c) {
        JsonObject p = c.db.get("posts", c.p(0));
        if (p == null || (J.has(p, "groupId") && !Groups.isMember(c.db, J.s(p, "groupId"), c.uid()))) {
            return J.o("suggestions", new JsonArray()); // no "data": the app says it cannot be opened
        }
        c.db.set("postViews", c.p(0)).add(c.uid());
        // suggestions: other posts of its channels, most liked first
        List<JsonObject> similar = new ArrayList<>();
        for (JsonObject q : visible(c.db, c.uid())) {
            if (q == p) continue;
            for (String cat : J.strs(p, "categories")) if (J.contains(J.a(q, "categories"), cat)) {
                similar.add(q);
                break;
            }
        }
        similar.sort(Comparator.comparingInt(q -> -c.db.size("postLikes", J.s(q, "postId"))));
        JsonArray sugg = new JsonArray();
        for (JsonObject q : Call.page(similar, 0, 3)) sugg.add(J.o("type", "post", "data", out(c.db, q, c.uid(), false)));
        return J.o("data", out(c.db, p, c.uid(), true), "suggestions", sugg);
    }

    static List<JsonObject> commentsOf(Db db, String postId) {
        List<JsonObject> cs = db.where("postComments", "postId", postId);
        cs.sort(Comparator.comparingLong(x -> J.l(x, "timestamp", 0)));
        return cs;
    }

    /** A page of comments going back in time: offset = comments held; each page oldest first. */
    private static Object comments(Call c) {
        need(c.db, c.p(0));
        List<JsonObject> all = commentsOf(c.db, c.p(0));
        int off = c.offset();
        int cnt = c.count(20);
        int end = Math.max(0, all.size() - off);
        int start = Math.max(0, end - cnt);
        JsonArray out = new JsonArray();
        for (JsonObject cm : all.subList(start, end)) out.add(commentCard(c.db, cm, c.uid()));
        return J.o("comments", out, "endReached", start == 0);
    }

    static JsonObject commentCard(Db db, JsonObject cm, String viewer) {
        String id = J.s(cm, "commentId");
        JsonObject o = J.copy(cm);
        JsonObject u = db.get("users", J.s(cm, "commenter"));
        if (u != null) {
            J.put(o, "commenterName", J.s(u, "name"));
            J.put(o, "commenterProfilePic", J.s(u, "profilepic"));
            J.put(o, "userType", J.s(u, "userType"));
            J.put(o, "isMale", J.b(u, "isMale", false));
        }
        o.addProperty("userLevel", Rewards.level(db, J.s(cm, "commenter")));
        o.addProperty("isLiked", db.in("postCommentLikes", id, viewer));
        o.addProperty("likesLen", db.size("postCommentLikes", id));
        return J.o("comment", o, "user", Users.author(db, J.s(cm, "commenter"), viewer));
    }

    private static Object like(Call c) {
        JsonObject p = need(c.db, c.need("postId"));
        String id = J.s(p, "postId");
        boolean liked = c.db.toggle("postLikes", id, c.uid());
        if (liked) c.db.notify(J.s(p, "poster"), c.uid(), "liked_post", "New like", J.s(c.me, "name") + " liked your post", "postId", id,
                "postBody", J.s(p, "body"));
        return J.o("postId", id, "isLiked", liked, "favouritesLen", c.db.size("postLikes", id));
    }

    private static Object likes(Call c, String set, JsonObject item) {
        String id = J.s(item, J.has(item, "commentId") ? "commentId" : "postId");
        List<JsonObject> users = new ArrayList<>();
        for (String u : c.db.set(set, id)) {
            JsonObject x = c.db.get("users", u);
            if (x != null) users.add(x);
        }
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject u : Call.page(users, off, cnt)) out.add(Users.dict(c.db, u, c.uid()));
        return J.o("likes", out, "endReached", Call.endReached(users, off, cnt));
    }

    private static Object save(Call c, boolean on) {
        JsonObject p = need(c.db, c.need("postId"));
        String id = J.s(p, "postId");
        if (on) {
            c.db.set("savedPosts", c.uid()).add(id);
            c.db.put("saves", c.uid() + "/" + id, J.o("timestamp", c.db.now()));
        } else {
            c.db.set("savedPosts", c.uid()).remove(id);
            c.db.remove("saves", c.uid() + "/" + id);
        }
        return J.o("postId", id, "isSaved", on);
    }

    private static Object saved(Call c) {
        List<JsonObject> posts = new ArrayList<>();
        for (String id : c.db.set("savedPosts", c.uid())) {
            JsonObject p = c.db.get("posts", id);
            if (p != null) posts.add(p);
        }
        posts.sort(Comparator.comparingLong(p -> -J.l(c.db.get("saves", c.uid() + "/" + J.s(p, "postId")), "timestamp", 0)));
        return feed(c, posts);
    }

    // ---- comments

    private static Object addComment(Call c) {
        JsonObject p = need(c.db, c.need("postId"));
        String body = c.need("body");
        String id = J.s(c.body, "commentId", "");
        if (id.isEmpty()) id = c.db.newId();
        if (c.db.get("postComments", id) != null) throw new Call.ApiError(409, "Comment " + id + " exists");
        JsonObject cm = c.db.put("postComments", id, J.o("commentId", id, "postId", J.s(p, "postId"), "commenter", c.uid(), "body", body,
                "timestamp", c.db.now()));
        String type = "poll".equals(J.s(p, "postType")) ? "poll" : "post";
        c.db.notify(J.s(p, "poster"), c.uid(), type + "_commented", "New comment", J.s(c.me, "name") + " commented on your " + type,
                "postId", J.s(p, "postId"), "commentId", id, "commentBody", body);
        // the others who commented hear of it too
        for (JsonObject other : commentsOf(c.db, J.s(p, "postId"))) {
            String who = J.s(other, "commenter");
            if (!who.equals(J.s(p, "poster")) && !who.equals(c.uid()) && other != cm) {
                c.db.notify(who, c.uid(), "other_" + type + "_commented", "New comment", J.s(c.me, "name") + " also commented",
                        "postId", J.s(p, "postId"), "commentId", id);
            }
        }
        return commentCard(c.db, cm, c.uid()).getAsJsonObject("comment");
    }

    private static Object editComment(Call c) {
        JsonObject cm = c.db.need("postComments", c.need("commentId"), "Comment");
        if (!c.uid().equals(J.s(cm, "commenter"))) throw new Call.ApiError(403, "Not your comment");
        cm.addProperty("body", c.need("body"));
        return commentCard(c.db, cm, c.uid()).getAsJsonObject("comment");
    }

    private static Object deleteComment(Call c) {
        JsonObject cm = c.db.need("postComments", c.q("commentId"), "Comment");
        JsonObject p = c.db.get("posts", J.s(cm, "postId"));
        if (!c.uid().equals(J.s(cm, "commenter")) && (p == null || !c.uid().equals(J.s(p, "poster")))) {
            throw new Call.ApiError(403, "Not your comment");
        }
        c.db.remove("postComments", J.s(cm, "commentId"));
        return J.o("commentId", J.s(cm, "commentId"), "deleted", true);
    }

    private static Object likeComment(Call c) {
        JsonObject cm = c.db.need("postComments", c.need("commentId"), "Comment");
        String id = J.s(cm, "commentId");
        boolean liked = c.db.toggle("postCommentLikes", id, c.uid());
        if (liked) c.db.notify(J.s(cm, "commenter"), c.uid(), "liked_comment", "New like", J.s(c.me, "name") + " liked your comment",
                "postId", J.s(cm, "postId"), "commentId", id);
        return J.o("commentId", id, "isLiked", liked, "likesLen", c.db.size("postCommentLikes", id));
    }

    // ---- channels

    private static Set<String> channelTags(Db db) {
        Set<String> s = new java.util.LinkedHashSet<>();
        for (JsonObject ch : J.objs(db.seedArr("channels"))) s.add(J.s(ch, "tag"));
        return s;
    }

    /** The user's channels: those they chose, or the default ones until they choose. */
    static List<String> myChannels(Db db, JsonObject user) {
        if (J.has(user, "channels")) return J.strs(user, "channels");
        List<String> out = new ArrayList<>();
        for (JsonObject ch : J.objs(db.seedArr("channels"))) if (J.b(ch, "isDefaultSubscribed", false)) out.add(J.s(ch, "tag"));
        return out;
    }

    private static JsonArray channels(Db db, JsonObject user) {
        List<String> mine = myChannels(db, user);
        JsonArray out = new JsonArray();
        for (JsonObject ch : J.objs(db.seedArr("channels"))) {
            JsonObject o = J.copy(ch);
            o.addProperty("isSubscribed", mine.contains(J.s(ch, "tag")));
            int n = 0;
            for (JsonObject p : db.all("posts")) if (J.contains(J.a(p, "categories"), J.s(ch, "tag"))) n++;
            o.addProperty("postsCount", n);
            out.add(o);
        }
        return out;
    }

    private static Object subscribe(Call c, boolean on) {
        String ch = c.need("channel");
        if (!channelTags(c.db).contains(ch)) throw new Call.ApiError(404, "No channel " + ch);
        List<String> mine = myChannels(c.db, c.me);
        mine.remove(ch);
        if (on) mine.add(ch);
        c.me.add("channels", J.arr(mine));
        return J.o("channel", ch, "isSubscribed", on);
    }

    // ---- profile activity

    private static Object activity(Call c) {
        String id = J.s(c.body, "profileId", c.uid());
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : visible(c.db, c.uid())) if (id.equals(J.s(p, "poster"))) posts.add(p);
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        String name = Users.name(c.db, id);
        for (JsonObject p : Call.page(posts, off, cnt)) {
            out.add(J.o("activity", J.o("activityId", J.s(p, "postId"), "message", name + ("poll".equals(J.s(p, "postType")) ? " created a poll" : " posted"),
                    "timestamp", J.l(p, "timestamp", 0)), "data", out(c.db, p, c.uid(), true)));
        }
        return J.o("activities", out, "endReached", Call.endReached(posts, off, cnt));
    }
}
