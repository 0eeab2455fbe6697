// Part of the stand-in for the app's backend (see BackendServer): kids (create, update, delete, sync of
// vaccines and growth logs), the growth chart computed from the logs against the seed's growth table,
// the vaccine schedule and the weekly tracker pages (seed content; a page's "thread" parts are filled
// with the most answered stored forum thread of their tag).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Kids {

    static final long DAY = 24L * 3600 * 1000;
    static final long MONTH = 30L * DAY;
    static final String[] ATTRS = {"height", "weight", "headCircumference"};
    private static final String[] LOGS = {"heightLogs", "weightLogs", "headCLogs"};
    private static final String[] KID_KEYS = {"name", "dob", "isMale", "unborn", "profilepic", "coverpic", "memoryLane",
            "administeredVaccines", "dobChangeAuthorized", "timestamp"};

    private Kids() {
    }

    static void routes(Routes r) {
        r.on("PUT", "v1/kid", c -> {
            if (!J.has(c.body, "dob")) throw new Call.ApiError(400, "Missing dob");
            return J.o("kid", out(c.db, create(c.db, c.uid(), c.body)));
        });
        r.on("POST", "v1/kid", Kids::update);
        r.on("DELETE", "v1/kid", c -> {
            JsonObject k = mine(c, c.q("kidId"));
            c.db.remove("kids", J.s(k, "kidId"));
            for (JsonObject h : c.db.where("health", "kidId", J.s(k, "kidId"))) c.db.remove("health", J.s(h, "recordId"));
            return J.o("kidId", J.s(k, "kidId"), "deleted", true);
        });
        r.on("POST", "v1/kid/deleteProfilePic", c -> {
            JsonObject k = mine(c, c.need("kidId"));
            k.remove("profilepic");
            return J.o("kid", out(c.db, k));
        });
        r.on("POST", "v1/kid/sync/v2", c -> sync(c, J.obj(c.body, "kid")));
        r.on("POST", "v1/kid/unborn/sync", c -> sync(c, J.obj(c.body, "kid")));
        r.on("GET", "v1/kid/health-profile", c -> growthChart(c.db, mine(c, c.q("kidId"))));
        r.on("POST", "v1/kid/health-profile/sync", c -> {
            JsonObject k = mine(c, c.need("kidId"));
            String attr = c.need("profileAttr");
            if (!attrKnown(attr)) throw new Call.ApiError(400, "Unknown profileAttr " + attr);
            setLogs(c.db, J.s(k, "kidId"), attr, J.a(c.body, "healthProfileRecords"));
            return growthChart(c.db, k);
        });
        r.on("GET", "v1/vaccine/raw", c -> J.o("vaccineGroups", J.clean(c.db.seedArr("vaccineGroups"))));
        r.on("GET", "v1/dailytracker/dates-by-type", c -> {
            JsonArray dates = J.a(c.db.seedObj("tracker").getAsJsonObject("dates"), c.q("type", "week"));
            if (dates.size() == 0) throw new Call.ApiError(404, "No tracker of type " + c.q("type"));
            return J.clean(dates);
        });
        r.on("GET", "v1/dailytracker/sections-for-date", Kids::trackerPage);
    }

    static JsonObject create(Db db, String userId, JsonObject in) {
        String id = db.newId();
        JsonObject k = J.o("kidId", id, "userId", userId, "timestamp", String.valueOf(db.now()), "unborn", false);
        J.merge(k, in, KID_KEYS);
        k.addProperty("kidId", id);
        k.addProperty("dob", J.l(in, "dob", db.now()));
        if (!J.has(k, "dobChangeAuthorized")) k.addProperty("dobChangeAuthorized", true);
        db.put("kids", id, k);
        for (int i = 0; i < ATTRS.length; i++) if (J.has(in, LOGS[i])) setLogs(db, id, ATTRS[i], J.a(in, LOGS[i]));
        return k;
    }

    private static JsonObject mine(Call c, String kidId) {
        JsonObject k = c.db.need("kids", kidId, "Kid");
        if (!c.uid().equals(J.s(k, "userId"))) throw new Call.ApiError(403, "Not your kid");
        return k;
    }

    private static Object update(Call c) {
        JsonObject k = mine(c, c.need("kidId"));
        J.merge(k, c.body, "name", "isMale", "profilepic");
        if (J.has(c.body, "dob")) {
            if (!J.b(k, "dobChangeAuthorized", true) && J.l(c.body, "dob", 0) != J.l(k, "dob", 0)) {
                throw new Call.ApiError(403, "The date of birth can no longer be changed");
            }
            k.addProperty("dob", J.l(c.body, "dob", 0));
        }
        // a type change turns an expected baby into a born one
        if (c.bb("isTypeChange", false) && J.b(k, "unborn", false)) k.addProperty("unborn", false);
        return J.o("kid", out(c.db, k));
    }

    private static Object sync(Call c, JsonObject in) {
        if (in == null) throw new Call.ApiError(400, "Missing kid");
        JsonObject k = c.db.get("kids", J.s(in, "kidId"));
        boolean ageChanged;
        if (k == null) {
            k = create(c.db, c.uid(), in);
            ageChanged = true;
        } else {
            if (!c.uid().equals(J.s(k, "userId"))) throw new Call.ApiError(403, "Not your kid");
            ageChanged = J.l(in, "dob", J.l(k, "dob", 0)) != J.l(k, "dob", 0) || J.b(in, "unborn", false) != J.b(k, "unborn", false);
            J.merge(k, in, KID_KEYS);
            for (int i = 0; i < ATTRS.length; i++) if (J.has(in, LOGS[i])) setLogs(c.db, J.s(k, "kidId"), ATTRS[i], J.a(in, LOGS[i]));
        }
        // the age groups are chat groups of kids' ages: a new age means other groups
        return J.o("kid", out(c.db, k), "updateChatGroups", ageChanged);
    }

    private static boolean attrKnown(String attr) {
        for (String a : ATTRS) if (a.equals(attr)) return true;
        return false;
    }

    /** Replaces a kid's records of one measure with those sent (the app sends the whole list). */
    private static void setLogs(Db db, String kidId, String attr, JsonArray records) {
        for (JsonObject h : db.where("health", "kidId", kidId)) {
            if (attr.equals(J.s(h, "profileAttr"))) db.remove("health", J.s(h, "recordId"));
        }
        for (JsonObject r : J.objs(records)) {
            if (!J.has(r, "attrValue")) continue;
            String id = J.s(r, "recordId", "");
            if (id.isEmpty() || db.get("health", id) != null) id = db.newId();
            db.put("health", id, J.o("recordId", id, "kidId", kidId, "profileAttr", attr,
                    "attrValue", J.d(r, "attrValue", 0), "timestamp", J.l(r, "timestamp", db.now())));
        }
    }

    private static List<JsonObject> logs(Db db, String kidId, String attr) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : db.where("health", "kidId", kidId)) if (attr.equals(J.s(h, "profileAttr"))) out.add(J.copy(h));
        out.sort(Comparator.comparingLong(h -> J.l(h, "timestamp", 0)));
        return out;
    }

    /** A kid as the app reads it, with the logs and the ideal values for its age now. */
    static JsonObject out(Db db, JsonObject k) {
        JsonObject o = J.copy(k);
        String id = J.s(k, "kidId");
        for (int i = 0; i < ATTRS.length; i++) o.add(LOGS[i], J.arr(logs(db, id, ATTRS[i])));
        if (!J.b(k, "unborn", false)) {
            double month = ageMonths(db, k, db.now());
            String[] names = {"Height", "Weight", "HeadC"};
            for (int i = 0; i < ATTRS.length; i++) {
                double[] ms = growth(db, J.b(k, "isMale", true), ATTRS[i], month);
                if (ms == null) continue;
                o.addProperty("ideal" + names[i] + "Mean", ms[0]);
                o.addProperty("ideal" + names[i] + "Deviation", ms[1]);
            }
        }
        return o;
    }

    static double ageMonths(Db db, JsonObject k, long at) {
        return Math.max(0, (at - J.l(k, "dob", at)) / (double) MONTH);
    }

    /** Mean and standard deviation of a measure at an age, interpolated in the seed's table. */
    static double[] growth(Db db, boolean male, String attr, double month) {
        JsonArray table = J.a(db.seedObj("growth"), male ? "male" : "female");
        JsonObject prev = null;
        for (JsonObject row : J.objs(table)) {
            double m = J.d(row, "month", 0);
            if (m >= month) {
                if (prev == null || m == month) return new double[]{J.d(row, attr + "Mean", 0), J.d(row, attr + "Sd", 0)};
                double m0 = J.d(prev, "month", 0);
                double f = (month - m0) / (m - m0);
                return new double[]{lerp(J.d(prev, attr + "Mean", 0), J.d(row, attr + "Mean", 0), f),
                        lerp(J.d(prev, attr + "Sd", 0), J.d(row, attr + "Sd", 0), f)};
            }
            prev = row;
        }
        return prev == null ? null : new double[]{J.d(prev, attr + "Mean", 0), J.d(prev, attr + "Sd", 0)};
    }

    private static double lerp(double a, double b, double f) {
        return a + (b - a) * f;
    }

    /** Percentile of a value (normal distribution of the table's mean and deviation). */
    static int percentile(double value, double mean, double sd) {
        if (sd <= 0) return 50;
        double z = (value - mean) / sd;
        double t = 1 / (1 + 0.2316419 * Math.abs(z));
        double p = 1 - 0.3989423 * Math.exp(-z * z / 2) * t * (0.3193815 + t * (-0.3565638 + t * (1.781478 + t * (-1.821256 + t * 1.330274))));
        return (int) Math.round(100 * (z >= 0 ? p : 1 - p));
    }

    private static Object growthChart(Db db, JsonObject k) {
        boolean male = J.b(k, "isMale", true);
        int month = (int) Math.floor(ageMonths(db, k, db.now()));
        JsonObject ideal = J.o("month", month);
        JsonObject latest = new JsonObject();
        JsonObject all = new JsonObject();
        for (String attr : ATTRS) {
            double[] ms = growth(db, male, attr, month);
            if (ms != null) {
                ideal.addProperty(attr + "Min", fmt(ms[0] - 2 * ms[1]));
                ideal.addProperty(attr + "Max", fmt(ms[0] + 2 * ms[1]));
            }
            List<JsonObject> logs = logs(db, J.s(k, "kidId"), attr);
            all.add(attr, J.arr(logs));
            if (logs.isEmpty()) {
                latest.add(attr, J.o("available", false));
            } else {
                JsonObject last = logs.get(logs.size() - 1);
                double at = ageMonths(db, k, J.l(last, "timestamp", 0));
                double[] lm = growth(db, male, attr, at);
                double v = J.d(last, "attrValue", 0);
                latest.add(attr, J.o("available", true, "month", (int) Math.floor(at), "attrValue", v,
                        "percentile", lm == null ? 50 : percentile(v, lm[0], lm[1])));
            }
        }
        return J.o("idealAttrs", ideal, "latestProfile", latest, "healthProfile", all);
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static Object trackerPage(Call c) {
        String dateId = c.q("dateId");
        JsonObject page = J.obj(J.obj(c.db.seedObj("tracker"), "pages"), dateId == null ? "" : dateId);
        if (page == null) throw new Call.ApiError(404, "No tracker page for " + dateId);
        JsonObject out = J.copy(page);
        out.addProperty("dateId", dateId);
        for (JsonObject section : J.objs(J.a(out, "sections"))) {
            JsonArray kept = new JsonArray();
            for (JsonObject sub : J.objs(J.a(section, "subSections"))) {
                if ("thread".equals(J.s(sub, "type"))) {
                    JsonObject t = Forum.topThreadWithTag(c.db, J.s(sub, "tag", ""));
                    if (t == null) continue;
                    sub.add("thread", Forum.threadOut(c.db, t, c.uid(), false));
                }
                kept.add(sub);
            }
            section.add("subSections", kept);
        }
        return out;
    }
}
