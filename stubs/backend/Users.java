// Part of the stand-in for the app's backend (see BackendServer): users. Sign-up/login (which creates the
// user and first kid, and returns the user with a server token, the authProvider it signed up with and a Firebase
// custom token), the user's updates and settings, dictionary and search, follows, the public profile,
// and the pre-login device data. Also the user shapes the other areas answer with.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Users {

    private Users() {
    }

    static void routes(Routes r) {
        r.open("POST", "v1/user/login/email/newWithKid/{}", Users::signup);
        r.open("POST", "v1/user/login/email/newWithKid", Users::signup);
        r.open("PUT", "v1/pre-login-user", Users::preLogin);
        r.on("GET", "v1/user/login/{}", c -> {
            if (!c.p(0).equals(c.uid())) throw new Call.ApiError(403, "Not your account");
            return loginPayload(c.db, c.me);
        });
        r.on("GET", "v1/user/{}/appsettings", Users::appSettings);
        r.on("POST", "v1/user/sync", Users::sync);
        r.on("POST", "v1/user/gcmupdate", c -> store(c, "gcmId", "deviceId"));
        r.on("POST", "v1/user/ftueupdate", c -> store(c, "ftueComplete"));
        r.on("POST", "v1/user/codeversionupdate", c -> store(c, "appCodeVersion"));
        r.on("POST", "v1/user/fbasestatusupdate", c -> store(c, "firebaseHealth"));
        r.on("POST", "v1/user/locationupdate", c -> store(c, "latitude", "longitude", "isLocationByUserAction"));
        r.on("POST", "v1/user/firebasetoken", c -> {
            c.me.addProperty("fireCusToken", firebaseToken(c.db, c.uid()));
            return J.o("fireCusToken", J.s(c.me, "fireCusToken"));
        });
        r.on("POST", "v1/user/profilepicupdate", Users::profilePic);
        r.on("POST", "v1/user/selfinfoupdate", Users::selfInfo);
        r.on("POST", "v1/user/{}/settings", Users::settings);
        r.on("POST", "v1/user/{}/updateLanguage", Users::language);
        r.on("POST", "v1/user/login/doctorPhoneVerification", Users::phoneVerification);
        r.on("POST", "v1/user/{}/feedback", c -> {
            String id = c.db.newId();
            return c.db.put("feedback", id, J.o("feedbackId", id, "userId", c.uid(), "timestamp", c.db.now(), "data", c.body));
        });
        r.on("GET", "v1/user/dictionary/{}", c -> {
            JsonObject u = c.db.get("users", c.p(0));
            return u == null ? null : dict(c.db, u, c.uid());
        });
        r.on("POST", "v1/user/dictionaryusers", c -> {
            JsonArray out = new JsonArray();
            for (String id : J.strs(c.body, "userIds")) {
                JsonObject u = c.db.get("users", id);
                out.add(u != null ? dict(c.db, u, c.uid()) : J.o("userId", id, "name", "", "userType", "none"));
            }
            return out;
        });
        r.on("POST", "v1/user/search", Users::search);
        r.on("PUT", "v1/user/{}/publicprofile/{}/follow", c -> follow(c, true));
        r.on("DELETE", "v1/user/{}/publicprofile/{}/follow", c -> follow(c, false));
        r.on("POST", "v1/user/publicprofile/v2", Users::profile);
    }

    // ---- sign-up and login

    private static Object signup(Call c) {
        Db db = c.db;
        String email = c.params.isEmpty() ? "" : c.p(0).trim().toLowerCase(Locale.ROOT);
        if (email.equals("null")) email = "";
        if (email.isEmpty() && J.has(c.body, "email")) email = c.b("email").trim().toLowerCase(Locale.ROOT);
        String fbId = J.s(c.body, "facebookId", "");
        String gId = J.s(c.body, "googleId", "");
        if (email.isEmpty() && fbId.isEmpty() && gId.isEmpty()) throw new Call.ApiError(400, "An email or a social account is needed");
        JsonObject u = null;
        for (JsonObject x : db.all("users")) {
            if ((!fbId.isEmpty() && fbId.equals(J.s(x, "facebookId"))) || (!gId.isEmpty() && gId.equals(J.s(x, "googleId")))
                    || (!email.isEmpty() && email.equals(J.s(x, "email")))) {
                u = x;
                break;
            }
        }
        boolean created = u == null;
        if (created) {
            String id = db.uuid();
            u = J.o("userId", id, "email", email, "token", db.token(), "userType", "user",
                    "referralCode", db.code(6), "xmppPass", db.token().substring(0, 12), "createdAt", db.now(),
                    "isPhoneVerified", false, "isSpammer", false, "ftueComplete", false, "language", J.s(c.body, "device_lang", "en"));
            u.add("userSettings", J.copy(db.seedObj("defaultUserSettings")));
            J.merge(u, c.body, "name", "phone", "isMale", "profilepic", "facebookId", "googleId", "parentType", "socialAccountIsMale",
                    "password", "campaignData", "socialLocations");
            if (J.has(c.body, "birthDayUnixMillis")) u.add("personalInfo", J.o("dob", J.l(c.body, "birthDayUnixMillis", 0)));
            db.put("users", id, u);
        } else if (J.has(u, "password") && J.has(c.body, "password") && !c.b("password").equals(J.s(u, "password"))) {
            throw new Call.ApiError(401, "Wrong password");
        } else {
            // a known user signing in again: the sign-in keeps what the account already holds
            J.merge(u, c.body, "facebookId", "googleId");
            if (!J.has(u, "profilepic")) J.merge(u, c.body, "profilepic");
        }
        J.merge(u, c.body, "deviceId", "instanceId", "gcmId", "appCodeVersion", "deviceType");
        u.addProperty("fireCusToken", firebaseToken(db, J.s(u, "userId")));
        JsonObject kid = J.obj(c.body, "kid");
        String uid = J.s(u, "userId");
        if (kid != null && (created || db.where("kids", "userId", uid).isEmpty()) && (J.has(kid, "dob") || J.has(kid, "name"))) {
            Kids.create(db, uid, kid);
        }
        return loginPayload(db, u);
    }

    static JsonObject loginPayload(Db db, JsonObject u) {
        JsonArray kids = new JsonArray();
        for (JsonObject k : db.where("kids", "userId", J.s(u, "userId"))) kids.add(Kids.out(db, k));
        return J.o("user", self(db, u), "kids", kids, "globalSettings", J.copy(db.seedObj("globalSettings")));
    }

    private static Object preLogin(Call c) {
        String passKey = J.s(c.db.seed, "preLoginPassKey");
        if (passKey != null && !passKey.equals(c.b("passKey"))) throw new Call.ApiError(403, "Bad pass key");
        String key = J.s(c.body, "deviceId", J.s(c.body, "instanceId", c.db.newId()));
        JsonObject rec = c.db.get("preLoginUsers", key);
        if (rec == null) rec = c.db.put("preLoginUsers", key, J.o("deviceId", key, "firstSeen", c.db.now()));
        J.merge(rec, c.body, "gcmToken", "instanceId", "accounts");
        rec.addProperty("lastSeen", c.db.now());
        // the A/B group is fixed per device: the device id's hash picks one of the seed's variants
        JsonArray variants = c.db.seedArr("loginABVariants");
        JsonObject ab = variants.size() == 0 ? new JsonObject()
                : variants.get(Math.abs(key.hashCode()) % variants.size()).getAsJsonObject();
        return J.o("loginABTestingData", ab);
    }

    /** A Firebase custom token: a JWT whose payload carries the user's uid, signed with the server's key. */
    static String firebaseToken(Db db, String uid) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = db.now() / 1000;
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(J.GSON.toJson(J.o("uid", uid, "iat", now, "exp", now + 3600,
                "aud", "https://identitytoolkit.googleapis.com/google.identity.identitytoolkit.v1.IdentityToolkit")).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(db.secret, "HmacSHA256"));
            return head + "." + body + "." + b64.encodeToString(mac.doFinal((head + "." + body).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- updates

    private static Object store(Call c, String... keys) {
        J.merge(c.me, c.body, keys);
        return J.o("userId", c.uid(), "updated", true);
    }

    private static Object sync(Call c) {
        // what the app may change of itself; ids, type and counts stay the server's
        J.merge(c.me, c.body, "name", "profilepic", "coverpic", "address", "phone", "isMale", "gcmId", "appCodeVersion",
                "parentType", "doctorType", "city", "latitude", "longitude", "ftueComplete", "socialAccountIsMale",
                "googleId", "facebookId", "languageAlloted", "homeScreen");
        return self(c.db, c.me);
    }

    private static Object profilePic(Call c) {
        String pic = c.need("profilePicture");
        c.me.addProperty("profilepic", pic);
        return J.o("profilePicture", pic);
    }

    private static Object selfInfo(Call c) {
        JsonObject info = J.obj(c.me, "personalInfo");
        if (info == null) {
            info = new JsonObject();
            c.me.add("personalInfo", info);
        }
        J.merge(info, c.body, "dob", "dom", "spouseName", "city", "address", "latitude", "longitude");
        J.merge(c.me, c.body, "phone", "address", "city", "latitude", "longitude");
        if (J.has(c.body, "phone")) c.me.addProperty("isPhoneVerified", false);
        return self(c.db, c.me);
    }

    private static Object settings(Call c) {
        if (!c.p(0).equals(c.uid())) throw new Call.ApiError(403, "Not your settings");
        // a new mobile number is sent the OTP SMS (that the app's SMSReceiver reads and echoes)
        String number = J.s(c.body, "mobileNumber", "").replaceAll("[^0-9+]", "");
        if (!number.isEmpty() && !number.equals(J.s(J.obj(c.me, "userSettings"), "mobileNumber", "").replaceAll("[^0-9+]", ""))) Rewards.sendOtp(c.db, number, c.uid());
        JsonObject s = J.obj(c.me, "userSettings");
        if (s == null) {
            s = new JsonObject();
            c.me.add("userSettings", s);
        }
        J.merge(s, c.body, "chatNotification", "forumNotification", "vaccineNotification", "postNotification", "logAnalytics",
                "shakeToFeedback", "fbaseForcePullEnabled", "mobileNumber", "tabOrder", "leftnavOrder", "seriesList", "chatNotificationData");
        return J.copy(s);
    }

    private static Object language(Call c) {
        String lang = c.need("language").toLowerCase(Locale.ROOT);
        boolean known = false;
        for (String l : J.strs(c.db.seed, "languages")) known |= l.equals(lang);
        if (!known) throw new Call.ApiError(400, "Unknown language " + lang);
        c.me.addProperty("language", lang);
        // the tabs of a language are the seed's for it when it has some, else the user's own
        JsonObject byLang = J.obj(c.db.seedObj("languageTabOrder"), lang);
        JsonObject s = J.obj(c.me, "userSettings");
        JsonArray tabs = byLang != null ? J.a(byLang, "tabOrder") : J.a(s, "tabOrder");
        if (s != null) s.add("tabOrder", J.clean(tabs));
        return J.o("language", lang, "tabOrder", J.clean(tabs));
    }

    private static Object appSettings(Call c) {
        if (!c.p(0).equals(c.uid())) throw new Call.ApiError(403, "Not your settings");
        JsonObject s = J.obj(c.me, "userSettings");
        JsonObject out = J.o("language", J.s(c.me, "language", "en"), "tabOrder", J.a(s, "tabOrder"), "leftnavOrder", J.a(s, "leftnavOrder"));
        if (J.b(c.me, "isSpammer", false)) out.addProperty("DISABLE_CHAT", "DISABLE_CHAT");
        return out;
    }

    private static Object phoneVerification(Call c) {
        if (J.has(c.body, "phone")) {
            c.me.addProperty("phone", c.b("phone"));
            c.me.addProperty("isPhoneVerified", false);
        }
        // a doctor is authorized once the phone is verified (through the OTP the server sent); until then
        // the home screen is the app's blocking one (UserMain.BLOCKING_SCREEN)
        boolean authorized = J.b(c.me, "isPhoneVerified", false);
        return J.o("doctorData", J.o("authorized", authorized), "homeScreen", authorized ? "" : "blockingScreen");
    }

    // ---- search and follows

    private static Object search(Call c) {
        String q = c.q("query", "").toLowerCase(Locale.ROOT).trim();
        String exclude = c.q("exclude", "");
        boolean followersOnly = c.bb("followersOnly", false);
        boolean excludeSupport = c.bb("excludeSupportUser", false);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject u : c.db.all("users")) {
            String id = J.s(u, "userId");
            if (id.equals(c.uid()) || exclude.contains(id)) continue;
            if (excludeSupport && J.b(u, "isSupport", false)) continue;
            if (followersOnly && !c.db.in("followers", c.uid(), id)) continue;
            if (!q.isEmpty() && !J.s(u, "name", "").toLowerCase(Locale.ROOT).contains(q)) continue;
            hits.add(u);
        }
        hits.sort(Comparator.comparing((JsonObject u) -> !J.s(u, "name", "").toLowerCase(Locale.ROOT).startsWith(q))
                .thenComparing(u -> J.s(u, "name", "")));
        JsonArray out = new JsonArray();
        for (JsonObject u : Call.page(hits, c.offset(), c.count(20))) out.add(conn(c.db, u));
        return out;
    }

    private static Object follow(Call c, boolean on) {
        // the path's first id is not trusted (the app puts its token there); the follower is the signed-in user
        String followee = c.p(1);
        c.db.need("users", followee, "User");
        if (followee.equals(c.uid())) throw new Call.ApiError(400, "You cannot follow yourself");
        if (on) {
            boolean added = c.db.set("following", c.uid()).add(followee);
            c.db.set("followers", followee).add(c.uid());
            if (added) c.db.notify(followee, c.uid(), "followed_you", "New follower", J.s(c.me, "name") + " started following you");
        } else {
            c.db.set("following", c.uid()).remove(followee);
            c.db.set("followers", followee).remove(c.uid());
        }
        return J.o("isFollowing", on, "followersCount", c.db.size("followers", followee));
    }

    // ---- public profile

    private static Object profile(Call c) {
        Db db = c.db;
        String id = J.s(c.body, "profileId", c.uid());
        JsonObject u = db.need("users", id, "User");
        String me = c.uid();
        JsonObject p = pub(db, u, me);
        J.merge(p, u, "coverpic", "address", "city", "referralCode", "about", "website", "title", "pagesData", "serviceCategories",
                "serviceProviderData", "personalInfo");
        p.add("gamificationLevelObj", Rewards.levelObj(db, id));
        p.addProperty("levelProgressPercentage", Rewards.levelProgress(db, id));
        JsonArray friends = new JsonArray();
        JsonArray mutual = new JsonArray();
        for (String f : db.set("friends", id)) {
            JsonObject fu = db.get("users", f);
            if (fu == null) continue;
            friends.add(Friends.friendObj(db, fu, me));
            if (db.in("friends", me, f)) mutual.add(Friends.friendObj(db, fu, me));
        }
        JsonArray followers = new JsonArray();
        for (String f : db.set("followers", id)) {
            JsonObject fu = db.get("users", f);
            if (fu != null) followers.add(dict(db, fu, me));
        }
        int hearts = 0;
        int views = 0;
        int helpful = 0;
        for (JsonObject a : db.where("answers", "answerer", id)) {
            hearts += db.size("answerLikes", J.s(a, "answerId"));
            views += J.i(a, "viewCount", 0);
            if (J.b(a, "helpfulToAsker", false)) helpful++;
        }
        JsonArray photos = new JsonArray();
        for (JsonObject m : db.where("media", "userId", id)) photos.add(Media.out(m));
        int answers = db.where("answers", "answerer", id).size();
        int groups = 0;
        for (JsonObject g : db.all("chatGroups")) if (J.contains(J.a(g, "users"), id)) groups++;
        JsonObject out = J.o("profile", p, "userFriends", J.o("list", friends), "mutualFriends", J.o("list", mutual),
                "friendStatus", Friends.status(db, me, id), "totalFriendCount", db.size("friends", id),
                "mutualFriendCount", mutual.size(), "totalFollowerCount", db.size("followers", id), "followersCount", db.size("followers", id),
                "followerUsers", followers, "achievedBadgeCount", Rewards.badgesEarned(db, id).size(), "heartsCount", hearts,
                "answersViewCount", views, "helpfulAnswersCount", helpful, "isFollowing", db.in("followers", id, me), "photos", photos,
                "answersCount", String.valueOf(answers), "postsCount", String.valueOf(db.where("posts", "poster", id).size()),
                "groupsCount", String.valueOf(groups), "referredCount", String.valueOf(db.where("referrals", "referrer", id).size()));
        if (id.equals(me)) {
            out.addProperty("friendrequestcount", db.size("friendReq", me));
            JsonArray reqs = new JsonArray();
            for (String f : db.set("friendReq", me)) {
                JsonObject fu = db.get("users", f);
                if (fu != null) reqs.add(Friends.friendObj(db, fu, me));
            }
            out.add("friendrequest", reqs);
        }
        if ("serviceAdmin".equals(J.s(u, "userType"))) {
            List<JsonObject> reviews = db.where("reviews", "userId", id);
            out.addProperty("reviewCount", reviews.size());
            JsonArray list = new JsonArray();
            for (JsonObject rv : Call.page(reviews, 0, 5)) list.add(Market.reviewOut(db, rv));
            out.add("reviews", J.o("list", list, "endReached", reviews.size() <= 5));
            p.add("pagesData", Market.pagesData(db, u));
        }
        return out;
    }

    // ---- shapes

    /** The signed-in user's own record as UserMain reads it. */
    static JsonObject self(Db db, JsonObject u) {
        String id = J.s(u, "userId");
        JsonObject o = J.pick(u, "name", "phone", "email", "userId", "address", "xmppPass", "fireCusToken", "profilepic", "coverpic",
                "userType", "googleId", "facebookId", "referralCode", "isMale", "socialAccountIsMale", "isSpammer", "homeScreen",
                "appCodeVersion", "doctorType", "parentType", "ftueComplete", "personalInfo", "token", "languageAlloted", "userSettings");
        o.addProperty("authProvider", !J.s(u, "googleId", "").isEmpty() ? "google" : !J.s(u, "facebookId", "").isEmpty() ? "facebook" : "wehive");
        o.addProperty("isPhoneVerified", String.valueOf(J.b(u, "isPhoneVerified", false)));
        o.addProperty("walletBalance", String.valueOf(Rewards.walletBalance(db, id)));
        o.add("userData", J.o("authorized", !J.b(u, "blocked", false), "notified", true));
        o.addProperty("questions", db.where("threads", "asker", id).size());
        o.addProperty("follows", db.size("following", id));
        o.addProperty("userPoints", Rewards.points(db, id));
        o.addProperty("userLevel", Rewards.level(db, id));
        o.addProperty("superMomWinCount", Rewards.superMomWins(db, id));
        o.add("badgesEarned", J.arr(Rewards.badgesEarned(db, id)));
        o.addProperty("isLocationGroupAdded", isLocationGroupAdded(db, id));
        return o;
    }

    private static boolean isLocationGroupAdded(Db db, String id) {
        for (JsonObject g : db.all("chatGroups")) {
            if (J.has(g, "latitude") && J.contains(J.a(g, "users"), id)) return true;
        }
        return false;
    }

    /** A user as another user sees them (User.fromJSON: authors, members). */
    static JsonObject pub(Db db, JsonObject u, String viewer) {
        String id = J.s(u, "userId");
        JsonObject o = J.pick(u, "name", "userId", "profilepic", "facebookId", "doctorType", "parentType", "isMale", "userType", "email");
        o.addProperty("isDoctor", J.has(u, "doctorType") && !J.s(u, "doctorType").isEmpty());
        o.addProperty("userPoints", Rewards.points(db, id));
        o.addProperty("userLevel", Rewards.level(db, id));
        o.addProperty("superMomWinCount", Rewards.superMomWins(db, id));
        o.addProperty("friendStatus", Friends.status(db, viewer, id));
        o.addProperty("isFollowing", viewer != null && db.in("followers", id, viewer));
        o.add("kidsMetaData", kidsMeta(db, id));
        return o;
    }

    /** DictionaryUser: a user looked up by id (chat, lists of likes and followers). */
    static JsonObject dict(Db db, JsonObject u, String viewer) {
        String id = J.s(u, "userId");
        JsonObject o = J.pick(u, "name", "email", "userId", "isMale", "profilepic", "coverpic", "userType", "pagesData", "address", "short_address");
        o.addProperty("userPoints", Rewards.points(db, id));
        o.addProperty("userLevel", Rewards.level(db, id));
        o.addProperty("isFollowing", viewer != null && db.in("followers", id, viewer));
        o.addProperty("followersCount", db.size("followers", id));
        o.addProperty("activeOnChat", Chat.activeOnChat(db, id));
        o.addProperty("friendStatus", Friends.status(db, viewer, id));
        if ("serviceAdmin".equals(J.s(u, "userType"))) o.add("pagesData", Market.pagesData(db, u));
        return o;
    }

    /** ConnectionUser: a user in search results. */
    static JsonObject conn(Db db, JsonObject u) {
        String id = J.s(u, "userId");
        JsonObject o = J.pick(u, "name", "userId", "profilepic", "userType", "parentType", "isMale");
        o.add("kidsMetaData", kidsMeta(db, id));
        o.addProperty("activeOnChat", Chat.activeOnChat(db, id));
        o.addProperty("userPoints", Rewards.points(db, id));
        o.addProperty("userLevel", Rewards.level(db, id));
        return o;
    }

    static JsonArray kidsMeta(Db db, String userId) {
        JsonArray kids = new JsonArray();
        for (JsonObject k : db.where("kids", "userId", userId)) kids.add(Kids.out(db, k));
        return kids;
    }

    /** The author part of a card ({post,user}, {answer,user}...): pub, or a placeholder for a user who is gone. */
    static JsonObject author(Db db, String userId, String viewer) {
        JsonObject u = db.get("users", userId);
        return u != null ? pub(db, u, viewer) : J.o("userId", userId, "name", "", "userType", "none");
    }

    static String name(Db db, String userId) {
        JsonObject u = db.get("users", userId);
        return u == null ? "" : J.s(u, "name", "");
    }
}
