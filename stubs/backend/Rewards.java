// Part of the stand-in for the app's backend (see BackendServer): gamification (points, levels, badges
// and rewards computed from what the user did, against the seed's rules), the weekly mom leaderboard
// (from the answers of the week and their likes and views), the quiz (seed quizzes on a schedule relative
// to the server's start; responses, winners and prize shares computed), the wallet (winnings and referral
// rewards less payouts; OTP to a phone) and referrals.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Rewards {

    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private static final long MINUTE = 60_000L;

    private Rewards() {
    }

    static void routes(Routes r) {
        r.on("POST", "v1/gamification/badges", c -> {
            String who = c.q("userId", c.uid());
            Map<String, Integer> m = metrics(c.db, who);
            List<JsonObject> all = J.objs(rules(c.db).getAsJsonArray("badges"));
            JsonArray out = new JsonArray();
            for (JsonObject b : Call.page(all, c.offset(), c.count(30))) {
                JsonObject o = J.pick(b, "title", "type", "description", "icon_url");
                int need = J.i(b, "threshold", 1);
                o.addProperty("count", String.valueOf(Math.min(need, m.getOrDefault(J.s(b, "metric"), 0))));
                o.addProperty("achieved", m.getOrDefault(J.s(b, "metric"), 0) >= need);
                out.add(o);
            }
            return J.o("badges", out);
        });
        r.on("POST", "v1/gamification/levels", c -> {
            String who = c.q("userId", c.uid());
            int level = level(c.db, who);
            JsonArray out = new JsonArray();
            for (JsonObject l : Call.page(J.objs(rules(c.db).getAsJsonArray("levels")), c.offset(), c.count(30))) out.add(levelOut(l, level));
            return J.o("levels", out);
        });
        r.on("POST", "v1/gamification/rewards", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject rw : Call.page(J.objs(rules(c.db).getAsJsonArray("rewards")), c.offset(), c.count(1000))) out.add(rewardOut(c.db, rw, c.uid()));
            return J.o("rewards", out);
        });
        r.on("POST", "v1/gamification/rewards/reset-user-unaware", c -> {
            int n = 0;
            for (JsonObject rw : J.objs(rules(c.db).getAsJsonArray("rewards"))) {
                if (unlocked(c.db, rw, c.uid()) && c.db.set("rewardsSeen", c.uid()).add(J.s(rw, "id"))) n++;
            }
            return J.o("updated", n);
        });
        r.on("POST", "v1/gamification/rewards/claim-status", c -> {
            JsonObject rw = reward(c.db, c.need("rewardId"));
            if (!unlocked(c.db, rw, c.uid())) throw new Call.ApiError(400, "The reward is still locked");
            String status = c.need("claimStatus");
            c.db.put("claims", c.uid() + "/" + J.s(rw, "id"), J.o("claimStatus", status, "timestamp", c.db.now()));
            return rewardOut(c.db, rw, c.uid());
        });
        r.on("POST", "v1/user/reward-status", c -> {
            JsonObject locked = null;
            JsonObject open = null;
            double best = -1;
            for (JsonObject rw : J.objs(rules(c.db).getAsJsonArray("rewards"))) {
                JsonObject o = rewardOut(c.db, rw, c.uid());
                if (!J.b(o, "unlocked", false)) {
                    double frac = J.i(o, "progressCount", 0) / (double) Math.max(1, J.i(o, "count", 1));
                    if (frac > best) {
                        best = frac;
                        locked = o;
                    }
                } else if (open == null && !"claimed".equals(J.s(o, "claim_status")) && !"in_progress".equals(J.s(o, "claim_status"))) {
                    open = o;
                }
            }
            return J.o("lockedPrioritizedReward", progress(locked), "unlockedPrioritizedReward", progress(open));
        });
        r.on("POST", "v1/mom-weekly-leaderboard/getlatest", c -> {
            long start = weekStart(c.db.now());
            List<JsonObject> board = board(c.db, start, start + WEEK);
            int off = c.offset();
            JsonArray out = new JsonArray();
            for (JsonObject e : Call.page(board, off, c.count(20))) out.add(entryOut(c.db, e, c.uid()));
            JsonObject res = J.o("leaderboard", out, "startTime", start, "endTime", start + WEEK);
            for (int i = 0; i < board.size(); i++) {
                if (c.uid().equals(J.s(board.get(i), "userId"))) {
                    res.addProperty("userRank", i + 1);
                    res.addProperty("userIndex", i);
                    res.addProperty("userLikes", J.i(board.get(i), "likeCount", 0));
                }
            }
            return res;
        });
        r.on("POST", "v1/mom-weekly-leaderboard/get-super-moms", c -> superMoms(c.db, c.uid()));
        r.on("GET", "v1/quiz/syncTimeWithServer", c -> {
            JsonObject q = currentQuiz(c.db);
            return J.o("quizTime", q == null ? 0 : quizStart(c.db, q) / 1000, "timestamp", c.db.now() / 1000,
                    "totalAmount", q == null ? 0 : J.i(q, "totalAmount", 0));
        });
        r.on("GET", "v1/quiz/sendQuizToApp", c -> {
            JsonObject q = currentQuiz(c.db);
            if (q == null) throw new Call.ApiError(404, "No quiz scheduled");
            JsonObject o = J.pick(q, "id", "questions", "prizeConfig", "totalAmount");
            o.addProperty("quizTime", quizStart(c.db, q) / 1000);
            return o;
        });
        r.on("POST", "v1/quiz/addQuiz", Rewards::addQuiz);
        r.on("GET", "v1/quiz/faq", c -> J.copy(c.db.seedObj("quizFaq")));
        r.on("POST", "v1/quiz/activeusersCount", c -> {
            JsonObject q = currentQuiz(c.db);
            if (q == null) throw new Call.ApiError(404, "No quiz scheduled");
            if ("true".equals(c.q("isRemove"))) c.db.set("quizActive", J.s(q, "id")).remove(c.uid());
            else c.db.set("quizActive", J.s(q, "id")).add(c.uid());
            return J.o("activeUsersCount", c.db.size("quizActive", J.s(q, "id")));
        });
        r.on("GET", "v1/quiz/activeusersCount", c -> {
            JsonObject q = currentQuiz(c.db);
            return J.o("activeUsersCount", q == null ? 0 : c.db.size("quizActive", J.s(q, "id")));
        });
        r.on("POST", "v1/responses/addResponse", Rewards::addResponse);
        r.on("POST", "v1/rewards/addReward", c -> {
            JsonObject q = quiz(c.db, c.need("quizId"));
            if (correct(c.db, q, c.uid()) < J.a(q, "questions").size()) throw new Call.ApiError(400, "Not every answer was right");
            c.db.set("quizWinners", J.s(q, "id")).add(c.uid());
            return J.o("winners", c.db.size("quizWinners", J.s(q, "id")));
        });
        r.on("POST", "v1/rewards/getRewards", c -> {
            JsonObject q = quiz(c.db, c.need("quizId"));
            return J.o("points", correct(c.db, q, c.uid()) * J.i(q, "pointsPerAnswer", 10), "correct", correct(c.db, q, c.uid()));
        });
        r.on("POST", "v1/rewards/getRewardsForWinningPeople", c -> {
            JsonObject q = quiz(c.db, c.need("quizId"));
            int n = c.db.size("quizWinners", J.s(q, "id"));
            return J.o("count", n, "points", n == 0 ? 0 : J.i(q, "totalAmount", 0) / n);
        });
        r.on("GET", "v1/wallet/view", c -> J.o("balance", walletBalance(c.db, c.uid()), "transactions", transactions(c.db, c.uid())));
        r.on("POST", "v1/wallet/sendOtp", c -> {
            String phone = c.need("phone").replaceAll("[^0-9+]", "");
            if (phone.replaceAll("[^0-9]", "").length() < 10) throw new Call.ApiError(400, "Please enter a valid mobile number");
            sendOtp(c.db, phone, c.uid());
            return J.o("phone", phone, "sent", true);
        });
        r.on("POST", "v1/wallet/verify", c -> {
            String phone = c.need("phone").replaceAll("[^0-9+]", "");
            checkOtp(c.db, phone, c.need("otp"), c.uid());
            return J.o("phone", phone, "verified", true);
        });
        r.on("POST", "v1/wallet/redeemToPaytm", c -> {
            String phone = c.need("phone").replaceAll("[^0-9+]", "");
            JsonObject otp = c.db.get("otps", phone);
            if (otp == null || !J.b(otp, "verified", false) || !c.uid().equals(J.s(otp, "userId"))) throw new Call.ApiError(403, "Please verify the number first");
            int amount = c.bi("amount", 0);
            int min = J.i(rules(c.db), "minRedeem", 1);
            int balance = walletBalance(c.db, c.uid());
            if (amount < min) throw new Call.ApiError(400, "The least you can redeem is " + min);
            if (amount > balance) throw new Call.ApiError(400, "Your balance is " + balance);
            String id = c.db.newId();
            // Paytm, the outside payment service, is not rebuilt here: the request is stored, no money moves
            c.db.put("payouts", id, J.o("payoutId", id, "userId", c.uid(), "phone", phone, "amount", amount, "timestamp", c.db.now(),
                    "status", "not_sent"));
            return J.o("balance", walletBalance(c.db, c.uid()), "status", "not_sent",
                    "message", "Rs. " + amount + " payout to Paytm " + phone + " is recorded but not made here: the Paytm service is not part of this build");
        });
        r.on("GET", "v1/referrals/isvalid/{}", c -> J.o("valid", referrer(c.db, c.p(0)) != null));
        r.on("GET", "v1/referrals/claim/{}", Rewards::claimReferral);
        r.on("GET", "v1/referrals/otpecho", c -> {
            String phone = c.q("mobilenumber", "").replaceAll("[^0-9+]", "");
            checkOtp(c.db, phone, c.q("otp", ""), c.uid());
            c.me.addProperty("phone", phone);
            c.me.addProperty("isPhoneVerified", true);
            return J.o("verified", true);
        });
    }

    private static JsonObject rules(Db db) {
        return db.seedObj("gamification");
    }

    // ---- what a user did, and what it is worth

    /** Counts of a user's doings that points, badges and rewards are made of. */
    static Map<String, Integer> metrics(Db db, String uid) {
        Map<String, Integer> m = new LinkedHashMap<>();
        int posts = 0;
        int postLikes = 0;
        for (JsonObject p : db.where("posts", "poster", uid)) {
            posts++;
            postLikes += db.size("postLikes", J.s(p, "postId"));
        }
        int answers = 0;
        int answerLikes = 0;
        for (JsonObject a : db.where("answers", "answerer", uid)) {
            answers++;
            answerLikes += db.size("answerLikes", J.s(a, "answerId"));
        }
        m.put("posts", posts);
        m.put("threads", db.where("threads", "asker", uid).size());
        m.put("answers", answers);
        m.put("comments", db.where("postComments", "commenter", uid).size() + db.where("comments", "commenter", uid).size());
        m.put("postLikesReceived", postLikes);
        m.put("answerLikesReceived", answerLikes);
        m.put("likesReceived", postLikes + answerLikes);
        m.put("friends", db.size("friends", uid));
        m.put("followers", db.size("followers", uid));
        m.put("referrals", db.where("referrals", "referrer", uid).size());
        m.put("kids", db.where("kids", "userId", uid).size());
        m.put("media", db.where("media", "userId", uid).size());
        int wins = 0;
        for (JsonObject q : quizzes(db)) if (db.in("quizWinners", J.s(q, "id"), uid)) wins++;
        m.put("quizWins", wins);
        return m;
    }

    static int points(Db db, String uid) {
        if (uid == null) return 0;
        Map<String, Integer> m = metrics(db, uid);
        int total = 0;
        JsonObject weights = J.obj(rules(db), "points");
        if (weights != null) for (Map.Entry<String, com.google.gson.JsonElement> w : weights.entrySet()) total += m.getOrDefault(w.getKey(), 0) * w.getValue().getAsInt();
        return total;
    }

    static int level(Db db, String uid) {
        int pts = points(db, uid);
        int level = 0;
        for (JsonObject l : J.objs(rules(db).getAsJsonArray("levels"))) if (pts >= J.i(l, "minPoints", 0)) level = Math.max(level, J.i(l, "level", 0));
        return level;
    }

    static JsonObject levelObj(Db db, String uid) {
        int level = level(db, uid);
        for (JsonObject l : J.objs(rules(db).getAsJsonArray("levels"))) if (J.i(l, "level", 0) == level) return levelOut(l, level);
        return J.o("level", String.valueOf(level), "achieved", true);
    }

    private static JsonObject levelOut(JsonObject l, int userLevel) {
        JsonObject o = J.pick(l, "title", "description", "active_icon_url", "inactive_icon_url", "minPoints");
        o.addProperty("level", String.valueOf(J.i(l, "level", 0)));
        o.addProperty("achieved", J.i(l, "level", 0) <= userLevel);
        o.addProperty("isUpgrade", J.i(l, "level", 0) == userLevel + 1);
        return o;
    }

    /** How far the user is from their level to the next, in percent. */
    static int levelProgress(Db db, String uid) {
        int pts = points(db, uid);
        int level = level(db, uid);
        int from = 0;
        int to = -1;
        for (JsonObject l : J.objs(rules(db).getAsJsonArray("levels"))) {
            if (J.i(l, "level", 0) == level) from = J.i(l, "minPoints", 0);
            if (J.i(l, "level", 0) == level + 1) to = J.i(l, "minPoints", 0);
        }
        return to <= from ? 100 : (int) (100L * (pts - from) / (to - from));
    }

    static List<String> badgesEarned(Db db, String uid) {
        Map<String, Integer> m = metrics(db, uid);
        List<String> out = new ArrayList<>();
        for (JsonObject b : J.objs(rules(db).getAsJsonArray("badges"))) {
            if (m.getOrDefault(J.s(b, "metric"), 0) >= J.i(b, "threshold", 1)) out.add(J.s(b, "type"));
        }
        return out;
    }

    private static JsonObject reward(Db db, String id) {
        for (JsonObject rw : J.objs(rules(db).getAsJsonArray("rewards"))) if (id.equals(J.s(rw, "id"))) return rw;
        throw new Call.ApiError(404, "No reward " + id);
    }

    private static boolean unlocked(Db db, JsonObject rw, String uid) {
        return metrics(db, uid).getOrDefault(J.s(rw, "metric"), 0) >= J.i(rw, "count", 1);
    }

    private static JsonObject rewardOut(Db db, JsonObject rw, String uid) {
        JsonObject o = J.pick(rw, "id", "title", "type", "description", "icon_url", "count");
        int have = metrics(db, uid).getOrDefault(J.s(rw, "metric"), 0);
        int need = J.i(rw, "count", 1);
        boolean unlocked = have >= need;
        o.addProperty("progressCount", Math.min(have, need));
        o.addProperty("unlocked", unlocked);
        // a reward is available while claims of it stay under its stock
        int claimed = 0;
        for (JsonObject u : db.all("users")) if (db.get("claims", J.s(u, "userId") + "/" + J.s(rw, "id")) != null) claimed++;
        o.addProperty("available", claimed < J.i(rw, "stock", Integer.MAX_VALUE));
        JsonObject claim = db.get("claims", uid + "/" + J.s(rw, "id"));
        if (claim != null) o.addProperty("claim_status", J.s(claim, "claimStatus"));
        else if (unlocked) o.addProperty("claim_status", db.in("rewardsSeen", uid, J.s(rw, "id")) ? "unclaimed" : "user_unaware");
        return o;
    }

    private static JsonObject progress(JsonObject reward) {
        if (reward == null) return null;
        return J.o("id", J.s(reward, "id"), "title", J.s(reward, "title"), "available", J.b(reward, "available", false),
                "progressCount", J.i(reward, "progressCount", 0), "count", J.i(reward, "count", 0),
                "claimStatus", J.s(reward, "claim_status", "user_unaware"));
    }

    // ---- leaderboard

    /** Monday 00:00 UTC of the week of a time. */
    static long weekStart(long t) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(t);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int back = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return cal.getTimeInMillis() - back * 24L * 3600 * 1000;
    }

    /** Last week's top answerers. */
    static JsonObject superMoms(Db db, String viewer) {
        long end = weekStart(db.now());
        JsonArray out = new JsonArray();
        for (JsonObject e : Call.page(board(db, end - WEEK, end), 0, J.i(rules(db), "superMomCount", 3))) out.add(entryOut(db, e, viewer));
        return J.o("startTime", end - WEEK, "endTime", end, "leaderboard", out);
    }

    /** Users by the likes (then views) of the answers they gave in a week. */
    static List<JsonObject> board(Db db, long from, long to) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject a : db.all("answers")) {
            long t = J.l(a, "timestamp", 0);
            if (t < from || t >= to) continue;
            int[] c = counts.computeIfAbsent(J.s(a, "answerer"), k -> new int[2]);
            c[0] += db.size("answerLikes", J.s(a, "answerId"));
            c[1] += J.i(a, "viewCount", 0);
        }
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, int[]> e : counts.entrySet()) out.add(J.o("userId", e.getKey(), "likeCount", e.getValue()[0], "viewCount", e.getValue()[1]));
        out.sort(Comparator.comparingInt((JsonObject e) -> -J.i(e, "likeCount", 0)).thenComparingInt(e -> -J.i(e, "viewCount", 0)));
        for (int i = 0; i < out.size(); i++) out.get(i).addProperty("rank", i + 1);
        return out;
    }

    private static JsonObject entryOut(Db db, JsonObject e, String viewer) {
        JsonObject u = db.get("users", J.s(e, "userId"));
        JsonObject o = J.pick(e, "rank", "likeCount", "viewCount");
        o.add("user", u == null ? J.o("userId", J.s(e, "userId")) : Users.dict(db, u, viewer));
        return o;
    }

    /** Weeks (ended since the first answer) that the user topped. */
    static int superMomWins(Db db, String uid) {
        long first = Long.MAX_VALUE;
        for (JsonObject a : db.all("answers")) first = Math.min(first, J.l(a, "timestamp", Long.MAX_VALUE));
        if (first == Long.MAX_VALUE) return 0;
        int wins = 0;
        long thisWeek = weekStart(db.now());
        for (long w = weekStart(first); w < thisWeek; w += WEEK) {
            List<JsonObject> b = board(db, w, w + WEEK);
            if (!b.isEmpty() && uid.equals(J.s(b.get(0), "userId"))) wins++;
        }
        return wins;
    }

    // ---- quiz

    /** The seed's quizzes, then those the quiz host scheduled (quiz/addQuiz). */
    private static List<JsonObject> quizzes(Db db) {
        List<JsonObject> all = J.objs(db.seedArr("quizzes"));
        all.addAll(db.all("quizzes"));
        return all;
    }

    /** A scheduled quiz starts at its startTime (server seconds); a seed quiz startsInMinutes after the server's start. */
    private static long quizStart(Db db, JsonObject q) {
        if (J.has(q, "startTime")) return J.l(q, "startTime", 0) * 1000;
        return db.started + (long) (J.d(q, "startsInMinutes", 0) * MINUTE);
    }

    /** The quiz host schedules a quiz: startTime (server seconds, from syncTimeWithServer's timestamp), its questions and prize. */
    private static Object addQuiz(Call c) {
        long start = J.l(c.body, "startTime", 0);
        if (start * 1000 <= c.db.now()) throw new Call.ApiError(400, "startTime must be in the future");
        JsonArray questions = J.a(c.body, "questions");
        if (questions == null || questions.size() == 0) throw new Call.ApiError(400, "Missing questions");
        JsonArray qs = new JsonArray();
        for (JsonObject x : J.objs(questions)) {
            JsonObject o = J.pick(x, "question", "option1", "option2", "option3", "option4", "answer");
            int answer = J.i(o, "answer", 0);
            if (answer < 1 || answer > 4) throw new Call.ApiError(400, "answer must be an option from 1 to 4");
            o.addProperty("_id", "q" + (qs.size() + 1));
            qs.add(o);
        }
        String id = c.db.newId();
        JsonObject q = J.o("id", id, "startTime", start, "durationMinutes", J.d(c.body, "durationMinutes", 10),
                "totalAmount", c.bi("totalAmount", 0), "pointsPerAnswer", c.bi("pointsPerAnswer", 10), "questions", qs);
        q.add("prizeConfig", J.has(c.body, "prizeConfig") ? J.a(c.body, "prizeConfig") : new JsonArray());
        return c.db.put("quizzes", id, q);
    }

    private static long quizEnd(Db db, JsonObject q) {
        return quizStart(db, q) + (long) (J.d(q, "durationMinutes", 10) * MINUTE);
    }

    /** The quiz on now, else the next one. */
    private static JsonObject currentQuiz(Db db) {
        JsonObject best = null;
        for (JsonObject q : quizzes(db)) {
            if (quizEnd(db, q) <= db.now()) continue;
            if (best == null || quizStart(db, q) < quizStart(db, best)) best = q;
        }
        return best;
    }

    private static JsonObject quiz(Db db, String id) {
        for (JsonObject q : quizzes(db)) if (id.equals(J.s(q, "id"))) return q;
        throw new Call.ApiError(404, "No quiz " + id);
    }

    private static Object addResponse(Call c) {
        JsonObject q = quiz(c.db, c.need("quizId"));
        long now = c.db.now();
        if (now < quizStart(c.db, q) || now > quizEnd(c.db, q)) throw new Call.ApiError(400, "The quiz is not on");
        String qid = c.need("questionId");
        JsonObject question = null;
        for (JsonObject x : J.objs(J.a(q, "questions"))) if (qid.equals(J.s(x, "_id"))) question = x;
        if (question == null) throw new Call.ApiError(404, "No question " + qid);
        String key = J.s(q, "id") + "/" + c.uid() + "/" + qid;
        if (c.db.get("quizResponses", key) != null) throw new Call.ApiError(409, "Already answered");
        boolean right = c.bi("response", -1) == J.i(question, "answer", 0);
        c.db.put("quizResponses", key, J.o("quizId", J.s(q, "id"), "userId", c.uid(), "questionId", qid, "response", c.bi("response", -1),
                "isCorrect", right, "timestamp", now));
        return J.o("isCorrect", right);
    }

    private static int correct(Db db, JsonObject q, String uid) {
        int n = 0;
        for (JsonObject x : J.objs(J.a(q, "questions"))) {
            JsonObject resp = db.get("quizResponses", J.s(q, "id") + "/" + uid + "/" + J.s(x, "_id"));
            if (resp != null && J.b(resp, "isCorrect", false)) n++;
        }
        return n;
    }

    // ---- wallet and referrals

    private static JsonArray transactions(Db db, String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject q : quizzes(db)) {
            int n = db.size("quizWinners", J.s(q, "id"));
            if (db.in("quizWinners", J.s(q, "id"), uid) && quizEnd(db, q) <= db.now()) {
                out.add(J.o("type", "quiz", "amount", J.i(q, "totalAmount", 0) / n, "timestamp", quizEnd(db, q)));
            }
        }
        int perReferral = J.i(db.seedObj("referral"), "walletAmount", 0);
        for (JsonObject ref : db.all("referrals")) {
            if (uid.equals(J.s(ref, "referrer")) || uid.equals(J.s(ref, "referred"))) {
                out.add(J.o("type", "referral", "amount", perReferral, "timestamp", J.l(ref, "timestamp", 0)));
            }
        }
        for (JsonObject p : db.where("payouts", "userId", uid)) out.add(J.o("type", "payout", "amount", -J.i(p, "amount", 0), "timestamp", J.l(p, "timestamp", 0)));
        return out;
    }

    static int walletBalance(Db db, String uid) {
        int sum = 0;
        for (JsonObject t : J.objs(transactions(db, uid))) sum += J.i(t, "amount", 0);
        return sum;
    }

    static void sendOtp(Db db, String phone, String uid) {
        String otp = String.valueOf(db.digits(4));
        db.put("otps", phone, J.o("phone", phone, "otp", otp, "sms", "Acme: " + otp + " : is your code to verify your number", "userId", uid, "sentAt", db.now(), "verified", false));
    }

    private static void checkOtp(Db db, String phone, String otp, String uid) {
        JsonObject o = db.get("otps", phone);
        if (o == null || !uid.equals(J.s(o, "userId"))) throw new Call.ApiError(404, "No OTP was sent to " + phone);
        if (db.now() - J.l(o, "sentAt", 0) > 15 * MINUTE) throw new Call.ApiError(400, "The OTP has expired");
        if (!otp.trim().equals(J.s(o, "otp"))) throw new Call.ApiError(400, "Wrong OTP");
        o.addProperty("verified", true);
    }

    private static JsonObject referrer(Db db, String code) {
        for (JsonObject u : db.all("users")) if (code.equalsIgnoreCase(J.s(u, "referralCode", ""))) return u;
        return null;
    }

    private static Object claimReferral(Call c) {
        JsonObject by = referrer(c.db, c.p(0));
        if (by == null) return J.o("success", false, "errMessage", "This referral code is not valid");
        if (J.s(by, "userId").equals(c.uid())) return J.o("success", false, "errMessage", "You cannot use your own code");
        if (!c.db.where("referrals", "referred", c.uid()).isEmpty()) return J.o("success", false, "errMessage", "You have already used a referral code");
        String id = c.db.newId();
        c.db.put("referrals", id, J.o("referralId", id, "referrer", J.s(by, "userId"), "referred", c.uid(), "timestamp", c.db.now()));
        int pts = J.i(J.obj(rules(c.db), "points"), "referrals", 0);
        c.db.notify(J.s(by, "userId"), c.uid(), "referral_claimed", "Referral", J.s(c.me, "name") + " joined with your code");
        return J.o("success", true, "referralUserName", J.s(by, "name"), "pointsEarned", pts);
    }
}
