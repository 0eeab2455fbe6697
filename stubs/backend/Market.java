// Part of the stand-in for the app's backend (see BackendServer): the peer-to-peer market (items with the
// client's ids, sold/unsold, lists by category and distance), services (categories from the seed, with
// counts of the providers stored; providers are seed users of type serviceAdmin), providers' reviews and
// ratings, and the city search (seed list).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Market {

    private Market() {
    }

    static void routes(Routes r) {
        r.on("PUT", "v1/peerpeer", Market::createItem);
        r.on("POST", "v1/peerpeer", c -> {
            JsonObject it = mine(c, c.need("itemId"));
            J.merge(it, c.body, "name", "description", "price", "usedState", "location", "categories");
            if (J.has(c.body, "medias")) it.add("medias", Posts.medias(c.db, J.a(c.body, "medias")));
            it.addProperty("updatedAt", c.db.now());
            return itemOut(c.db, it);
        });
        r.on("DELETE", "v1/peerpeer", c -> {
            JsonObject it = mine(c, c.q("itemId"));
            c.db.remove("items", J.s(it, "itemId"));
            return J.o("itemId", J.s(it, "itemId"), "deleted", true);
        });
        r.on("POST", "v1/peerpeer/recommended", Market::recommended);
        r.on("POST", "v1/peerpeer/itemsforuser/{}", c -> {
            List<JsonObject> items = c.db.where("items", "poster", c.p(0));
            items.sort(Comparator.comparingLong(i -> -J.l(i, "timestamp", 0)));
            return list(c, items);
        });
        r.on("GET", "v1/peerpeer/complete/{}", c -> itemOut(c.db, c.db.need("items", c.p(0), "Item")));
        r.on("GET", "v1/peerpeer/dictionary/{}", c -> {
            JsonObject it = c.db.get("items", c.p(0));
            return it == null ? null : J.pick(it, "itemId", "shareId", "name", "price", "medias");
        });
        r.on("POST", "v1/peerpeer/sold", c -> sold(c, true));
        r.on("POST", "v1/peerpeer/unsold", c -> sold(c, false));

        r.on("GET", "v1/serviceProvider/servicecategories", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject cat : J.objs(c.db.seedArr("serviceCategories"))) {
                JsonObject o = J.copy(cat);
                o.addProperty("count", providers(c.db, J.s(cat, "tag")).size());
                out.add(o);
            }
            return out;
        });
        r.on("GET", "v1/serviceAdmin/fetch-by-category", c -> {
            List<JsonObject> ps = providers(c.db, c.q("category", ""));
            if (c.q("latitude") != null && c.q("longitude") != null) {
                double lat = Double.parseDouble(c.q("latitude"));
                double lng = Double.parseDouble(c.q("longitude"));
                ps.sort(Comparator.comparingDouble(u -> km(lat, lng, J.d(u, "latitude", 0), J.d(u, "longitude", 0))));
            } else {
                ps.sort(Comparator.comparingDouble(u -> -averageRating(c.db, J.s(u, "userId"))));
            }
            return providerList(c, ps);
        });
        r.on("GET", "v1/serviceAdmin/search", c -> {
            String q = c.q("query", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> ps = new ArrayList<>();
            for (JsonObject u : providers(c.db, null)) {
                String text = (J.s(u, "name", "") + " " + J.s(u, "about", "") + " " + String.join(" ", J.strs(u, "serviceCategories"))).toLowerCase(Locale.ROOT);
                if (q.isEmpty() || text.contains(q)) ps.add(u);
            }
            return providerList(c, ps);
        });
        r.on("POST", "v1/user/publicprofile/review", c -> {
            List<JsonObject> rs = c.db.where("reviews", "userId", c.need("userId"));
            rs.sort(Comparator.comparingLong(x -> -J.l(x, "timestampUpdated", 0)));
            int off = c.offset();
            int cnt = c.count(20);
            JsonArray out = new JsonArray();
            for (JsonObject rv : Call.page(rs, off, cnt)) out.add(reviewOut(c.db, rv));
            return J.o("list", out, "endReached", Call.endReached(rs, off, cnt), "averageRating", averageRating(c.db, c.b("userId")));
        });
        r.on("POST", "v1/user/publicprofile/getreview", c -> reviewOut(c.db, c.db.need("reviews", c.need("reviewId"), "Review")));
        r.on("POST", "v1/user/publicprofile/setreview", Market::setReview);
        r.on("POST", "v1/user/publicprofile/updatereview", c -> {
            JsonObject rv = c.db.need("reviews", c.need("reviewId"), "Review");
            if (!c.uid().equals(J.s(rv, "reviewerId"))) throw new Call.ApiError(403, "Not your review");
            scores(c, rv);
            return reviewOut(c.db, rv);
        });
        r.on("GET", "v1/cities/search", c -> {
            String q = c.q("query", "").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject city : J.objs(c.db.seedArr("cities"))) if (J.s(city, "name", "").toLowerCase(Locale.ROOT).contains(q)) hits.add(city);
            hits.sort(Comparator.comparing((JsonObject x) -> !J.s(x, "name", "").toLowerCase(Locale.ROOT).startsWith(q)).thenComparing(x -> J.s(x, "name")));
            return Call.arr(Call.page(hits, c.offset(), c.count(20)));
        });
    }

    /** Distance in km between two points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- items

    private static Object createItem(Call c) {
        String id = J.s(c.body, "itemId", "");
        if (id.isEmpty()) id = c.db.newId();
        if (c.db.get("items", id) != null) throw new Call.ApiError(409, "Item " + id + " exists");
        c.need("name");
        if (J.a(c.body, "categories").size() == 0) throw new Call.ApiError(400, "Missing category");
        JsonObject it = J.o("itemId", id, "poster", c.uid(), "shareId", c.db.code(8), "timestamp", c.db.now(), "isSold", false);
        J.merge(it, c.body, "name", "description", "price", "usedState", "location", "categories");
        JsonArray medias = Posts.medias(c.db, J.a(c.body, "medias"));
        for (String url : J.strs(c.body, "images")) medias.add(J.o("type", "photo", "mediaUrl", url, "mediaId", c.db.newId()));
        it.add("medias", medias);
        c.db.put("items", id, it);
        return itemOut(c.db, it);
    }

    private static JsonObject mine(Call c, String id) {
        JsonObject it = c.db.need("items", id, "Item");
        if (!c.uid().equals(J.s(it, "poster"))) throw new Call.ApiError(403, "Not your item");
        return it;
    }

    private static Object sold(Call c, boolean sold) {
        JsonObject it = mine(c, c.need("itemId"));
        it.addProperty("isSold", sold);
        return itemOut(c.db, it);
    }

    private static Object recommended(Call c) {
        List<String> cats = J.strs(c.body, "categories");
        boolean near = J.has(c.body, "latitude") && J.has(c.body, "longitude") && !c.b("latitude").isEmpty();
        double lat = J.d(c.body, "latitude", 0);
        double lng = J.d(c.body, "longitude", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject it : c.db.all("items")) {
            if (J.b(it, "isSold", false) || c.uid().equals(J.s(it, "poster"))) continue;
            if (!cats.isEmpty() && !J.contains(J.a(it, "categories"), cats.get(0))) continue;
            items.add(it);
        }
        if (near) {
            items.sort(Comparator.comparingDouble(it -> {
                JsonObject loc = J.obj(it, "location");
                return loc == null ? Double.MAX_VALUE : km(lat, lng, J.d(loc, "lat", 0), J.d(loc, "longg", 0));
            }));
        } else {
            items.sort(Comparator.comparingLong(it -> -J.l(it, "timestamp", 0)));
        }
        return list(c, items);
    }

    private static Object list(Call c, List<JsonObject> items) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject it : Call.page(items, off, cnt)) out.add(itemOut(c.db, it));
        return J.o("list", out, "endReached", Call.endReached(items, off, cnt));
    }

    static JsonObject itemOut(Db db, JsonObject it) {
        JsonObject o = J.copy(it);
        if (J.has(it, "price")) o.addProperty("price", J.s(it, "price"));
        JsonObject u = db.get("users", J.s(it, "poster"));
        if (u != null) {
            JsonObject user = J.pick(u, "name", "profilepic", "isMale", "userId");
            user.add("kidsMetaData", Users.kidsMeta(db, J.s(u, "userId")));
            o.add("user", user);
        }
        return o;
    }

    // ---- services

    private static List<JsonObject> providers(Db db, String category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.all("users")) {
            if (!"serviceAdmin".equals(J.s(u, "userType"))) continue;
            if (category != null && !category.isEmpty() && !J.contains(J.a(u, "serviceCategories"), category)) continue;
            out.add(u);
        }
        return out;
    }

    private static Object providerList(Call c, List<JsonObject> ps) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject u : Call.page(ps, off, cnt)) out.add(Users.dict(c.db, u, c.uid()));
        return J.o("serviceAdmins", out, "endReached", Call.endReached(ps, off, cnt));
    }

    static double averageRating(Db db, String providerId) {
        List<JsonObject> rs = db.where("reviews", "userId", providerId);
        if (rs.isEmpty()) return 0;
        double sum = 0;
        for (JsonObject rv : rs) sum += J.d(rv, "rating", 0);
        return Math.round(sum / rs.size() * 10) / 10.0;
    }

    /** A provider's pagesData as PagesData and DictionaryUser read it: the stored one, with the name, the address and the rating of the stored reviews. */
    static JsonObject pagesData(Db db, JsonObject provider) {
        JsonObject out = J.obj(provider, "pagesData") == null ? new JsonObject() : J.copy(J.obj(provider, "pagesData"));
        List<JsonObject> rs = db.where("reviews", "userId", J.s(provider, "userId"));
        double service = 0;
        double value = 0;
        for (JsonObject rv : rs) {
            service += J.d(rv, "service", 0);
            value += J.d(rv, "value", 0);
        }
        double average = averageRating(db, J.s(provider, "userId"));
        if (!J.has(out, "companyName")) out.addProperty("companyName", J.s(provider, "name", ""));
        J.merge(out, provider, "address", "short_address");
        out.add("rating", J.o("service", rs.isEmpty() ? 0 : service / rs.size(), "serviceCount", rs.size(),
                "value", rs.isEmpty() ? 0 : value / rs.size(), "valueCount", rs.size(), "average", average));
        out.addProperty("averageRating", average);
        return out;
    }

    private static Object setReview(Call c) {
        String provider = c.need("userId");
        JsonObject p = c.db.need("users", provider, "Provider");
        if (!"serviceAdmin".equals(J.s(p, "userType"))) throw new Call.ApiError(400, "Only service providers are reviewed");
        if (provider.equals(c.uid())) throw new Call.ApiError(400, "You cannot review yourself");
        JsonObject rv = null;
        for (JsonObject x : c.db.where("reviews", "userId", provider)) if (c.uid().equals(J.s(x, "reviewerId"))) rv = x;
        if (rv == null) {
            String id = c.db.newId();
            rv = c.db.put("reviews", id, J.o("reviewId", id, "userId", provider, "reviewerId", c.uid(), "timestamp", c.db.now()));
            c.db.notify(provider, c.uid(), "reviewed_you", "New review", J.s(c.me, "name") + " reviewed you", "reviewBody", c.b("reviewText"));
        }
        scores(c, rv);
        return reviewOut(c.db, rv);
    }

    private static void scores(Call c, JsonObject rv) {
        double service = J.d(c.body, "service", J.d(rv, "service", 0));
        double value = J.d(c.body, "value", J.d(rv, "value", 0));
        if (service < 0 || service > 5 || value < 0 || value > 5) throw new Call.ApiError(400, "Scores are 0 to 5");
        rv.addProperty("service", service);
        rv.addProperty("value", value);
        rv.addProperty("rating", (service + value) / 2.0);
        J.merge(rv, c.body, "reviewText");
        rv.addProperty("timestampUpdated", c.db.now());
    }

    static JsonObject reviewOut(Db db, JsonObject rv) {
        JsonObject u = db.get("users", J.s(rv, "reviewerId"));
        return J.o("review", J.copy(rv), "user", u == null ? J.o("userId", J.s(rv, "reviewerId")) : J.pick(u, "userId", "name", "profilepic"));
    }
}
