// Part of the stand-in for the app's backend (see BackendServer): blogs (seed articles; the website's
// blog/... pages too), the global search (people, open groups, questions, articles from what is stored),
// the notifications that other areas stored for a user (fetch and echo), link previews of the app's own
// share links (r/getcard), and abuse reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Content {

    private Content() {
    }

    static void routes(Routes r) {
        r.on("GET", "v1/blogs/recommended", c -> {
            List<JsonObject> blogs = inLanguage(c.db, c.q("language", J.s(c.me, "language", "en")));
            String stage = J.s(c.me, "parentType", "");
            // the articles of the user's stage (expecting, parent...) first, then the most read
            blogs.sort(Comparator.comparingInt((JsonObject b) -> J.contains(J.a(b, "internalCategories"), stage) ? 0 : 1)
                    .thenComparingInt(b -> -c.db.size("blogViews", J.s(b, "blogPostId"))));
            return blogList(c.db, Call.page(blogs, c.offset(), c.count(10)));
        });
        r.on("GET", "blog/getBlogPost/{}", c -> {
            JsonObject b = c.db.need("blogs", c.p(0), "Article");
            if (c.uid() != null) c.db.set("blogViews", c.p(0)).add(c.uid());
            return blogOut(c.db, b);
        });
        r.open("GET", "blog/related/{}", c -> {
            JsonObject b = byShortTitle(c.db, c.p(0));
            if (b == null) throw new Call.ApiError(404, "No article " + c.p(0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : inLanguage(c.db, c.q("language", "en"))) {
                if (x == b) continue;
                for (String cat : J.strs(b, "internalCategories")) if (J.contains(J.a(x, "internalCategories"), cat)) {
                    out.add(x);
                    break;
                }
            }
            return blogList(c.db, Call.page(out, 0, 5));
        });
        r.open("POST", "blog/search", c -> {
            List<JsonObject> hits = searchBlogs(c.db, J.s(c.body, "query", ""));
            return blogList(c.db, Call.page(hits, c.offset(), c.count(10)));
        });
        r.on("GET", "v1/search/global", Content::global);
        r.on("POST", "v1/pushnotifications/fetchNotifications", c -> {
            List<JsonObject> mine = c.db.where("notifications", "userId", c.uid());
            mine.sort(Comparator.comparingLong(n -> J.l(n, "timestamp", 0)));
            JsonArray out = new JsonArray();
            for (JsonObject n : mine) out.add(J.pick(n, "notificationId", "body"));
            return J.o("list", out);
        });
        r.on("POST", "v1/pushnotifications/echoNotifications", c -> {
            int n = 0;
            for (String id : J.strs(c.body, "notificationIds")) {
                JsonObject x = c.db.get("notifications", id);
                if (x != null && c.uid().equals(J.s(x, "userId"))) {
                    c.db.remove("notifications", id);
                    n++;
                }
            }
            return J.o("echoed", n);
        });
        r.on("POST", "v1/r/getcard", Content::card);
        r.on("PUT", "v1/report-abuse", c -> {
            String id = c.db.newId();
            String type = c.need("itemType");
            String item = c.need("itemId");
            JsonObject rep = c.db.put("reports", id, J.o("reportId", id, "reporterId", c.uid(), "product", c.b("product"), "itemType", type,
                    "itemId", item, "reasonEnumId", c.b("reasonEnumId"), "reason", c.b("reason"), "timestamp", c.db.now()));
            int reports = 0;
            for (JsonObject x : c.db.where("reports", "itemId", item)) reports++;
            // a user reported by enough people is marked a spammer (chat is then closed to them)
            JsonObject u = "user".equals(type) ? c.db.get("users", item) : null;
            if (u != null && reports >= J.i(c.db.seedObj("moderation"), "spammerReports", 3)) u.addProperty("isSpammer", true);
            return J.o("reportId", id, "reportsOnItem", reports, "report", rep);
        });
    }

    // ---- blogs

    private static List<JsonObject> inLanguage(Db db, String lang) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.all("blogs")) if (lang.equalsIgnoreCase(J.s(b, "language", "en"))) out.add(b);
        return out.isEmpty() ? db.all("blogs") : out;
    }

    private static JsonObject byShortTitle(Db db, String s) {
        for (JsonObject b : db.all("blogs")) if (s.equals(J.s(b, "shortenedTitle")) || s.equals(J.s(b, "blogPostId"))) return b;
        return null;
    }

    static JsonObject blogOut(Db db, JsonObject b) {
        JsonObject o = J.copy(b);
        o.remove("author");
        String base = BackendServer.baseUrl();
        if (base != null) o.addProperty("webUrl", base + "blog/" + J.s(b, "shortenedTitle"));
        String text = J.s(b, "body", "").replaceAll("<[^>]*>", "");
        if (!J.has(o, "preview_body")) o.addProperty("preview_body", text.length() > 160 ? text.substring(0, 157) + "..." : text);
        if (J.has(b, "author")) o.add("author", Users.author(db, J.s(b, "author"), null));
        o.addProperty("viewsCount", db.size("blogViews", J.s(b, "blogPostId")));
        return o;
    }

    private static JsonArray blogList(Db db, List<JsonObject> blogs) {
        JsonArray out = new JsonArray();
        for (JsonObject b : blogs) out.add(blogOut(db, b));
        return out;
    }

    /** Articles of the given categories, most read first. */
    static JsonArray relatedBlogs(Db db, List<String> categories, int n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.all("blogs")) for (String cat : categories) if (J.contains(J.a(b, "internalCategories"), cat)) {
            out.add(b);
            break;
        }
        out.sort(Comparator.comparingInt(b -> -db.size("blogViews", J.s(b, "blogPostId"))));
        return blogList(db, Call.page(out, 0, n));
    }

    private static List<JsonObject> searchBlogs(Db db, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        for (JsonObject b : db.all("blogs")) {
            if ((J.s(b, "name", "") + " " + J.s(b, "body", "")).toLowerCase(Locale.ROOT).contains(q)) out.add(b);
        }
        return out;
    }

    // ---- search

    private static Object global(Call c) {
        String q = c.q("query", "").trim().toLowerCase(Locale.ROOT);
        JsonArray cards = new JsonArray();
        if (q.isEmpty()) return J.o("searchCards", cards);
        int n = 5;
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject u : c.db.all("users")) {
            if (!J.s(u, "userId").equals(c.uid()) && J.s(u, "name", "").toLowerCase(Locale.ROOT).contains(q)) people.add(u);
        }
        JsonArray content = new JsonArray();
        for (JsonObject u : Call.page(people, 0, n)) content.add(Users.conn(c.db, u));
        card(cards, "People", "user", content, people.size() > n);
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : c.db.all("chatGroups")) {
            if (!"private".equals(J.s(g, "type")) && (J.s(g, "name", "") + " " + J.s(g, "address", "")).toLowerCase(Locale.ROOT).contains(q)) groups.add(g);
        }
        content = new JsonArray();
        for (JsonObject g : Call.page(groups, 0, n)) {
            JsonObject o = J.pick(g, "groupId", "name", "address", "groupPic", "createdBy");
            o.addProperty("usersNum", J.a(g, "users").size());
            o.addProperty("isPart", Chat.member(g, c.uid()));
            content.add(o);
        }
        card(cards, "Groups", "openGroup", content, groups.size() > n);
        List<JsonObject> threads = Forum.search(c.db, q, c.uid());
        content = new JsonArray();
        for (JsonObject t : Call.page(threads, 0, n)) content.add(Forum.threadOut(c.db, t, c.uid(), false));
        card(cards, "Questions", "thread", content, threads.size() > n);
        List<JsonObject> blogs = searchBlogs(c.db, q);
        card(cards, "Articles", "blog", blogList(c.db, Call.page(blogs, 0, n)), blogs.size() > n);
        return J.o("searchCards", cards);
    }

    private static void card(JsonArray cards, String name, String type, JsonArray content, boolean more) {
        if (content.size() > 0) cards.add(J.o("name", name, "type", type, "content", content, "showMore", more));
    }

    // ---- link previews

    /** A preview of the app's own share links (r/p/{post}, r/t/{thread}, blog/{title}, r/u/...); other sites are not fetched. */
    private static Object card(Call c) {
        String link = c.need("link").trim();
        String path = link.replaceFirst("^[a-zA-Z]+://[^/]+", "");
        String[] segs = path.replaceFirst("^/", "").split("[/?#]");
        JsonObject att = null;
        if (segs.length >= 3 && segs[0].equals("r") && segs[1].equals("p")) {
            JsonObject p = c.db.get("posts", segs[2]);
            if (p != null) att = J.o("title", Users.name(c.db, J.s(p, "poster")) + "'s post", "subtext", J.s(p, "body", ""), "type", "default", "deeplink", link);
        } else if (segs.length >= 3 && segs[0].equals("r") && segs[1].equals("t")) {
            JsonObject t = c.db.get("threads", segs[2]);
            if (t != null) att = J.o("title", "Question", "subtext", J.s(t, "body", ""), "type", "default", "deeplink", link);
        } else if (segs.length >= 2 && segs[0].equals("blog")) {
            JsonObject b = byShortTitle(c.db, segs[segs.length - 1]);
            if (b != null) att = J.o("title", J.s(b, "name"), "subtext", J.s(blogOut(c.db, b), "preview_body"), "type", "default",
                    "deeplink", link, "icon", J.s(b, "preview_image"));
        }
        if (att == null) throw new Call.ApiError(404, "No preview for " + link);
        return J.o("attachment", att);
    }
}
