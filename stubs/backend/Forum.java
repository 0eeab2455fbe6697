// Part of the stand-in for the app's backend (see BackendServer): the forum. Questions (threads, with the
// client's ids), answers, replies (comments), likes, follows, saves, answer requests, polls, expert
// sessions (seed records), forum/chat/market categories (seed), feeds and filters, forum search and the
// forum activity of a profile. Counts, rankings and feeds are computed from what is stored.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Forum {

    private static final long HOUR = 3600_000L;
    /** The app's own short links (LinkAnalyzer): r/f/{feature}, r/t/{thread}, r/tab/{tab}. */
    private static final String LINK = "https://shortlink.example/r/";

    private Forum() {
    }

    static void routes(Routes r) {
        r.on("PUT", "v1/thread", Forum::ask);
        r.on("POST", "v1/thread", Forum::editThread);
        r.on("DELETE", "v1/thread", Forum::deleteThread);
        r.on("GET", "v1/thread/recommendedv2", c -> withCards(c, feed(c, filter(c, byActivity(c.db, c.uid())))));
        r.on("GET", "v1/thread/filterv2", c -> feed(c, filter(c, sortBy(c, byActivity(c.db, c.uid())))));
        r.on("GET", "v1/thread/unansweredv2", c -> threads(c, unanswered(c)));
        r.on("GET", "v1/thread/featuredAnswers", c -> threads(c, featured(c)));
        r.on("GET", "v1/thread/getRequestedThreads", c -> threads(c, requested(c)));
        r.on("GET", "v1/thread/newUserAnswers", c -> {
            // threads answered lately by people who joined in the last 30 days
            long since = c.db.now() - 30 * 24 * HOUR;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : newest(c.db, c.uid())) {
                for (JsonObject a : answersOf(c.db, id(t))) {
                    JsonObject u = c.db.get("users", J.s(a, "answerer"));
                    if (u != null && J.l(u, "createdAt", 0) >= since) {
                        out.add(t);
                        break;
                    }
                }
            }
            return threads(c, out);
        });
        r.on("GET", "v1/thread/{}", c -> threadOut(c.db, need(c.db, c.p(0)), c.uid(), false));
        r.on("GET", "v1/thread/complete/v2/{}", Forum::complete);
        r.on("GET", "v1/thread/answers/{}", c -> {
            JsonObject t = need(c.db, c.p(0));
            return answerCards(c.db, ordered(c.db, t, null), c.offset(), c.count(10), c.uid());
        });
        r.on("PUT", "v1/thread/action/favourite", c -> {
            JsonObject t = need(c.db, c.need("threadId"));
            boolean on = c.db.toggle("threadFollows", id(t), c.uid());
            if (on) c.db.notify(J.s(t, "asker"), c.uid(), "question_followed", "New follower", J.s(c.me, "name") + " follows your question",
                    "questionId", id(t), "questionBody", J.s(t, "body"));
            return J.o("threadId", id(t), "isFavourited", on, "favouritesLen", c.db.size("threadFollows", id(t)));
        });
        r.on("PUT", "v1/thread/action/requestAnswer", c -> {
            JsonObject t = need(c.db, c.need("threadId"));
            boolean on = c.db.toggle("answerRequests", id(t), c.uid());
            return J.o("threadId", id(t), "updated", true, "isAnswerRequested", on, "answerRequestsCount", c.db.size("answerRequests", id(t)));
        });
        r.on("POST", "v1/thread/toggleSaveThread", c -> {
            JsonObject t = need(c.db, c.need("threadId"));
            return J.o("threadId", id(t), "isSaved", c.db.toggle("savedThreads", c.uid(), id(t)));
        });
        r.on("POST", "v1/thread/savedThreads", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : c.db.set("savedThreads", J.s(c.body, "profileId", c.uid()))) if (c.db.get("threads", id) != null) out.add(c.db.get("threads", id));
            return activities(c, out, false);
        });
        r.on("POST", "v1/thread/votepoll", c -> {
            JsonObject t = need(c.db, c.need("threadId"));
            Posts.castVote(c.db, J.obj(t, "poll"), J.strs(c.body, "optionIds"), c.uid());
            return J.o("poll", Posts.pollOut(c.db, J.obj(t, "poll"), c.uid()));
        });
        r.on("PUT", "v1/answer", Forum::answer);
        r.on("POST", "v1/answer", Forum::editAnswer);
        r.on("DELETE", "v1/answer", c -> {
            JsonObject a = c.db.need("answers", c.q("answerId"), "Answer");
            if (!c.uid().equals(J.s(a, "answerer"))) throw new Call.ApiError(403, "Not your answer");
            c.db.remove("answers", J.s(a, "answerId"));
            for (JsonObject cm : c.db.where("comments", "answer", J.s(a, "answerId"))) c.db.remove("comments", J.s(cm, "commentId"));
            return J.o("answerId", J.s(a, "answerId"), "deleted", true);
        });
        r.on("PUT", "v1/answer/action/like", c -> {
            JsonObject a = c.db.need("answers", c.need("answerId"), "Answer");
            boolean on = c.db.toggle("answerLikes", J.s(a, "answerId"), c.uid());
            if (on) c.db.notify(J.s(a, "answerer"), c.uid(), "liked_answer", "New like", J.s(c.me, "name") + " liked your answer",
                    "answerId", J.s(a, "answerId"), "questionId", J.s(a, "threadId"), "answerBody", J.s(a, "body"));
            return J.o("answerId", J.s(a, "answerId"), "isLiked", on, "likesNum", c.db.size("answerLikes", J.s(a, "answerId")));
        });
        r.on("POST", "v1/answer/toggleSavedAnswer", c -> {
            JsonObject a = c.db.need("answers", c.need("answerId"), "Answer");
            return J.o("answerId", J.s(a, "answerId"), "isSaved", c.db.toggle("savedAnswers", c.uid(), J.s(a, "answerId")));
        });
        r.on("POST", "v1/answer/savedAnswers", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : c.db.set("savedAnswers", J.s(c.body, "profileId", c.uid()))) if (c.db.get("answers", id) != null) out.add(c.db.get("answers", id));
            return activities(c, out, true);
        });
        r.on("GET", "v1/answer/complete/v2/{}", Forum::answerDetail);
        r.on("GET", "v1/answer/comments/{}", c -> {
            JsonObject a = c.db.need("answers", c.p(0), "Answer");
            JsonArray out = new JsonArray();
            for (JsonObject cm : Call.page(commentsOf(c.db, J.s(a, "answerId")), c.offset(), c.count(20))) out.add(commentOut(c.db, cm, c.uid()));
            return out;
        });
        r.on("PUT", "v1/comment", Forum::reply);
        r.on("POST", "v1/comment", c -> {
            JsonObject cm = c.db.need("comments", c.need("commentId"), "Reply");
            if (!c.uid().equals(J.s(cm, "commenter"))) throw new Call.ApiError(403, "Not your reply");
            cm.addProperty("body", c.need("body"));
            return commentOut(c.db, cm, c.uid());
        });
        r.on("DELETE", "v1/comment", c -> {
            JsonObject cm = c.db.need("comments", c.q("commentId"), "Reply");
            if (!c.uid().equals(J.s(cm, "commenter"))) throw new Call.ApiError(403, "Not your reply");
            c.db.remove("comments", J.s(cm, "commentId"));
            return J.o("commentId", J.s(cm, "commentId"), "deleted", true);
        });
        r.on("PUT", "v1/comment/like", c -> {
            JsonObject cm = c.db.need("comments", c.need("commentId"), "Reply");
            boolean on = c.db.toggle("commentLikes", J.s(cm, "commentId"), c.uid());
            if (on) c.db.notify(J.s(cm, "commenter"), c.uid(), "liked_reply", "New like", J.s(c.me, "name") + " liked your reply",
                    "commentId", J.s(cm, "commentId"), "answerId", J.s(cm, "answer"));
            return J.o("commentId", J.s(cm, "commentId"), "isLiked", on, "likesNum", c.db.size("commentLikes", J.s(cm, "commentId")));
        });
        r.on("GET", "v1/sessions/all", Forum::sessions);
        r.on("GET", "v1/tags/forumtags", c -> J.clean(c.db.seedArr("forumCategories")));
        r.on("GET", "v1/tags/chattags", c -> J.clean(c.db.seedArr("chatCategories")));
        r.on("GET", "v1/tags/peer2peertags", c -> J.clean(c.db.seedArr("p2pCategories")));
        r.on("GET", "v1/search/forum", c -> {
            List<JsonObject> hits = search(c.db, c.q("query", ""), c.uid());
            int off = c.offset();
            int cnt = c.count(10);
            JsonArray content = new JsonArray();
            for (JsonObject t : Call.page(hits, off, cnt)) content.add(threadOut(c.db, t, c.uid(), false));
            JsonArray cards = new JsonArray();
            cards.add(J.o("name", "Questions", "type", "thread", "showMore", !Call.endReached(hits, off, cnt), "content", content));
            return J.o("searchCards", cards);
        });
        r.on("POST", "v1/user/publicprofile/myforumactivity", Forum::profileActivity);
        r.on("POST", "v1/user/publicprofile/forumactivity", Forum::profileActivity);
        r.on("POST", "v1/user/publicprofile/topAnswers", c -> {
            String who = J.s(c.body, "profileId", c.uid());
            List<JsonObject> answers = c.db.where("answers", "answerer", who);
            answers.sort(Comparator.comparingInt(a -> -c.db.size("answerLikes", J.s(a, "answerId"))));
            return activityList(c, answers, true);
        });
        r.on("POST", "v1/user/publicprofile/savedAnswerThreads", c -> {
            JsonArray out = new JsonArray();
            for (String id : J.strs(c.body, "threadIds")) {
                JsonObject t = c.db.get("threads", id);
                if (t != null && canSee(c.db, t, c.uid())) out.add(threadOut(c.db, t, c.uid(), false));
            }
            return out;
        });
    }

    static String id(JsonObject t) {
        return J.s(t, "threadId");
    }

    static JsonObject need(Db db, String id) {
        return db.need("threads", id, "Question");
    }

    private static boolean canSee(Db db, JsonObject t, String viewer) {
        return !db.in("blockedUsers", viewer, J.s(t, "asker"));
    }

    // ---- asking

    private static Object ask(Call c) {
        Db db = c.db;
        String body = c.need("body").trim();
        String id = J.s(c.body, "threadId", "");
        if (id.isEmpty()) id = db.now() + "-" + c.uid();
        if (db.get("threads", id) != null) throw new Call.ApiError(409, "Question " + id + " exists");
        JsonObject t = J.o("threadId", id, "asker", c.uid(), "body", body, "timestamp", db.now(), "shortUniqueIdentifier", db.code(8),
                "isAskerAnonymous", c.bb("isAnonymous", false), "isQueryForSelf", c.bb("isQueryForSelf", false));
        J.merge(t, c.body, "categories", "tags", "applicableExpertTypes", "images", "kidId");
        if (J.has(c.body, "sessionId")) {
            JsonObject s = db.need("sessions", c.b("sessionId"), "Session");
            long now = db.now();
            if (now > sessionTime(db, s, "end")) throw new Call.ApiError(400, "The session has ended");
            int limit = J.i(s, "threadLimit", 0);
            if (limit > 0 && db.where("threads", "sessionId", J.s(s, "sessionId")).size() >= limit) throw new Call.ApiError(400, "The session is full");
            t.addProperty("sessionId", J.s(s, "sessionId"));
        }
        if (J.has(c.body, "poll")) {
            t.add("poll", Posts.newPoll(db, id, J.obj(c.body, "poll"), J.l(t, "timestamp", 0)));
            t.addProperty("threadType", "poll");
        }
        setKid(db, t, c.uid());
        db.put("threads", id, t);
        db.set("threadFollows", id).add(c.uid()); // the asker follows their question
        return threadOut(db, t, c.uid(), false);
    }

    /** The kid's age when asked (negative: time until the due date) and gender, from the kid named. */
    private static void setKid(Db db, JsonObject t, String asker) {
        JsonObject k = db.get("kids", J.s(t, "kidId"));
        if (k == null || !asker.equals(J.s(k, "userId")) || J.b(t, "isQueryForSelf", false)) {
            t.addProperty("kidAgeGroup", 0);
            return;
        }
        t.addProperty("kidAgeGroup", J.l(t, "timestamp", db.now()) - J.l(k, "dob", 0));
        if (J.has(k, "isMale")) t.addProperty("kidIsMale", J.b(k, "isMale", false));
    }

    private static Object editThread(Call c) {
        JsonObject t = need(c.db, c.need("threadId"));
        if (!c.uid().equals(J.s(t, "asker"))) throw new Call.ApiError(403, "Not your question");
        if (J.has(c.body, "body")) t.addProperty("body", c.need("body").trim());
        J.merge(t, c.body, "categories", "tags", "applicableExpertTypes", "images", "kidId", "isQueryForSelf");
        if (J.has(c.body, "isAnonymous")) t.addProperty("isAskerAnonymous", c.bb("isAnonymous", false));
        setKid(c.db, t, c.uid());
        return threadOut(c.db, t, c.uid(), false);
    }

    private static Object deleteThread(Call c) {
        JsonObject t = need(c.db, c.q("threadId"));
        if (!c.uid().equals(J.s(t, "asker"))) throw new Call.ApiError(403, "Not your question");
        c.db.remove("threads", id(t));
        for (JsonObject a : answersOf(c.db, id(t))) {
            c.db.remove("answers", J.s(a, "answerId"));
            for (JsonObject cm : c.db.where("comments", "answer", J.s(a, "answerId"))) c.db.remove("comments", J.s(cm, "commentId"));
        }
        return J.o("threadId", id(t), "deleted", true);
    }

    // ---- answers and replies

    private static Object answer(Call c) {
        Db db = c.db;
        JsonObject t = need(db, c.need("threadId"));
        String body = J.s(c.body, "body", "").trim();
        if (body.isEmpty() && J.a(c.body, "images").size() == 0) throw new Call.ApiError(400, "An empty answer");
        String id = J.s(c.body, "answerId", "");
        if (id.isEmpty()) id = db.now() + "-" + c.uid();
        if (db.get("answers", id) != null) throw new Call.ApiError(409, "Answer " + id + " exists");
        JsonObject a = db.put("answers", id, J.o("answerId", id, "threadId", id(t), "answerer", c.uid(), "body", body,
                "timestamp", db.now(), "images", J.clean(J.a(c.body, "images")), "viewCount", 0));
        String who = J.s(c.me, "name");
        db.notify(J.s(t, "asker"), c.uid(), "answered_question", "New answer", who + " answered your question",
                "questionId", id(t), "answerId", id, "questionBody", J.s(t, "body"), "answerBody", body);
        for (String f : db.set("threadFollows", id(t))) {
            if (!f.equals(J.s(t, "asker"))) db.notify(f, c.uid(), "answered_question_follow", "New answer", who + " answered a question you follow",
                    "questionId", id(t), "answerId", id);
        }
        for (String f : db.set("answerRequests", id(t))) {
            db.notify(f, c.uid(), "answered_question_requested", "New answer", who + " answered a question you asked to be answered",
                    "questionId", id(t), "answerId", id);
        }
        return answerOut(db, a, c.uid(), false);
    }

    private static Object editAnswer(Call c) {
        JsonObject a = c.db.need("answers", c.need("answerId"), "Answer");
        if (!c.uid().equals(J.s(a, "answerer"))) throw new Call.ApiError(403, "Not your answer");
        J.merge(a, c.body, "body", "images");
        return answerOut(c.db, a, c.uid(), false);
    }

    private static Object reply(Call c) {
        JsonObject a = c.db.need("answers", c.need("answer"), "Answer");
        String body = c.need("body").trim();
        String id = J.s(c.body, "commentId", "");
        if (id.isEmpty()) id = c.db.now() + "-" + c.uid();
        if (c.db.get("comments", id) != null) throw new Call.ApiError(409, "Reply " + id + " exists");
        JsonObject cm = c.db.put("comments", id, J.o("commentId", id, "answer", J.s(a, "answerId"), "threadId", J.s(a, "threadId"),
                "commenter", c.uid(), "body", body, "timestamp", c.db.now()));
        c.db.notify(J.s(a, "answerer"), c.uid(), "replied_answer", "New reply", J.s(c.me, "name") + " replied to your answer",
                "answerId", J.s(a, "answerId"), "questionId", J.s(a, "threadId"), "commentId", id, "commentBody", body);
        return commentOut(c.db, cm, c.uid());
    }

    static List<JsonObject> answersOf(Db db, String threadId) {
        List<JsonObject> as = db.where("answers", "threadId", threadId);
        as.sort(Comparator.comparingLong(a -> J.l(a, "timestamp", 0)));
        return as;
    }

    private static boolean answeredBy(Db db, String threadId, String user) {
        for (JsonObject a : answersOf(db, threadId)) if (user.equals(J.s(a, "answerer"))) return true;
        return false;
    }

    private static List<JsonObject> commentsOf(Db db, String answerId) {
        List<JsonObject> cs = db.where("comments", "answer", answerId);
        cs.sort(Comparator.comparingLong(x -> J.l(x, "timestamp", 0)));
        return cs;
    }

    /** The most liked answer of a thread (with at least one like), or null. */
    static JsonObject best(Db db, JsonObject t) {
        JsonObject best = null;
        int most = 0;
        for (JsonObject a : answersOf(db, id(t))) {
            int n = db.size("answerLikes", J.s(a, "answerId"));
            if (n > most) {
                most = n;
                best = a;
            }
        }
        return best;
    }

    /** Answers as the thread shows them: the one asked for first, then the best, then by likes and time. */
    private static List<JsonObject> ordered(Db db, JsonObject t, String visibleAnswerId) {
        List<JsonObject> as = answersOf(db, id(t));
        JsonObject best = best(db, t);
        as.sort(Comparator.comparingInt((JsonObject a) -> J.s(a, "answerId").equals(visibleAnswerId) ? 0 : a == best ? 1 : 2)
                .thenComparingInt(a -> -db.size("answerLikes", J.s(a, "answerId")))
                .thenComparingLong(a -> J.l(a, "timestamp", 0)));
        return as;
    }

    private static JsonArray answerCards(Db db, List<JsonObject> answers, int off, int cnt, String viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject a : Call.page(answers, off, cnt)) {
            if (!viewer.equals(J.s(a, "answerer"))) a.addProperty("viewCount", J.i(a, "viewCount", 0) + 1);
            out.add(J.o("answer", answerOut(db, a, viewer, true), "user", Users.author(db, J.s(a, "answerer"), viewer)));
        }
        return out;
    }

    static JsonObject answerOut(Db db, JsonObject a, String viewer, boolean withComments) {
        String id = J.s(a, "answerId");
        JsonObject o = J.copy(a);
        JsonObject t = db.get("threads", J.s(a, "threadId"));
        JsonObject u = db.get("users", J.s(a, "answerer"));
        if (u != null) {
            J.put(o, "answererName", J.s(u, "name"));
            J.put(o, "answererProfilePic", J.s(u, "profilepic"));
            J.put(o, "answererParentStatus", J.s(u, "parentType"));
            o.addProperty("isDocAnswer", J.has(u, "doctorType") && !J.s(u, "doctorType").isEmpty());
        }
        o.addProperty("answererPoints", Rewards.points(db, J.s(a, "answerer")));
        o.addProperty("userLevel", Rewards.level(db, J.s(a, "answerer")));
        if (t != null) {
            o.addProperty("questionBody", J.s(t, "body"));
            o.addProperty("helpfulToAsker", db.in("answerLikes", id, J.s(t, "asker")));
            o.addProperty("isBestAnswer", best(db, t) == a);
        }
        int likes = db.size("answerLikes", id);
        o.addProperty("likesNum", likes);
        o.addProperty("upvotes", likes);
        o.addProperty("isLiked", db.in("answerLikes", id, viewer));
        o.addProperty("isSaved", db.in("savedAnswers", viewer, id));
        List<JsonObject> cs = commentsOf(db, id);
        o.addProperty("commentsNum", cs.size());
        if (withComments) {
            JsonArray arr = new JsonArray();
            for (JsonObject cm : cs.subList(0, Math.min(2, cs.size()))) arr.add(commentOut(db, cm, viewer));
            o.add("comments", arr);
        }
        return o;
    }

    static JsonObject commentOut(Db db, JsonObject cm, String viewer) {
        String id = J.s(cm, "commentId");
        JsonObject o = J.copy(cm);
        JsonObject u = db.get("users", J.s(cm, "commenter"));
        if (u != null) {
            J.put(o, "commentorName", J.s(u, "name"));
            J.put(o, "commentorProfilePic", J.s(u, "profilepic"));
            o.addProperty("isMale", J.b(u, "isMale", false));
            o.addProperty("isDocComment", J.has(u, "doctorType") && !J.s(u, "doctorType").isEmpty());
        }
        o.addProperty("commentorUserLevel", Rewards.level(db, J.s(cm, "commenter")));
        o.addProperty("isLiked", db.in("commentLikes", id, viewer));
        o.addProperty("likesNum", db.size("commentLikes", id));
        return o;
    }

    private static Object answerDetail(Call c) {
        JsonObject a = c.db.need("answers", c.p(0), "Answer");
        if (!c.uid().equals(J.s(a, "answerer"))) a.addProperty("viewCount", J.i(a, "viewCount", 0) + 1);
        JsonObject o = answerOut(c.db, a, c.uid(), false);
        JsonArray cs = new JsonArray();
        for (JsonObject cm : Call.page(commentsOf(c.db, J.s(a, "answerId")), c.offset(), c.count(20))) cs.add(commentOut(c.db, cm, c.uid()));
        o.add("comments", cs);
        JsonObject t = c.db.get("threads", J.s(a, "threadId"));
        o.add("suggestions", t == null ? new JsonArray() : suggestions(c.db, t, c.uid()));
        return o;
    }

    // ---- threads out

    static JsonObject threadOut(Db db, JsonObject t, String viewer, boolean preview) {
        String id = id(t);
        JsonObject o = J.copy(t);
        JsonObject asker = db.get("users", J.s(t, "asker"));
        boolean anonymous = J.b(t, "isAskerAnonymous", false) && !J.s(t, "asker").equals(viewer);
        if (asker != null) {
            o.add("askerInfo", J.o("name", anonymous ? "Anonymous" : J.s(asker, "name"), "profilePic", anonymous ? "" : J.s(asker, "profilepic", "")));
            o.addProperty("askerIsMale", J.b(asker, "isMale", false));
        }
        if (anonymous) o.remove("asker");
        o.addProperty("userLevel", Rewards.level(db, J.s(t, "asker")));
        List<JsonObject> as = answersOf(db, id);
        int doc = 0;
        int today = 0;
        long last = 0;
        long dayStart = db.now() - 24 * HOUR;
        for (JsonObject a : as) {
            JsonObject u = db.get("users", J.s(a, "answerer"));
            if (u != null && J.has(u, "doctorType") && !J.s(u, "doctorType").isEmpty()) doc++;
            if (J.l(a, "timestamp", 0) >= dayStart) today++;
            last = Math.max(last, J.l(a, "timestamp", 0));
        }
        o.addProperty("numAns", as.size());
        o.addProperty("numDocAns", doc);
        o.addProperty("totalAnsCountToday", today);
        if (last > 0) o.addProperty("lastAnsweredTimestamp", last);
        o.addProperty("favouritesLen", db.size("threadFollows", id));
        o.addProperty("isFavourited", db.in("threadFollows", id, viewer));
        o.addProperty("answerRequestsCount", db.size("answerRequests", id));
        o.addProperty("isAnswerRequested", db.in("answerRequests", id, viewer));
        o.addProperty("isSaved", db.in("savedThreads", viewer, id));
        o.addProperty("isNewThread", J.l(t, "timestamp", 0) >= dayStart);
        String text = J.s(t, "body", "");
        o.addProperty("shortenedText", text.length() > 140 ? text.substring(0, 137) + "..." : text);
        if (J.has(t, "poll")) o.add("poll", Posts.pollOut(db, J.obj(t, "poll"), viewer));
        JsonObject s = db.get("sessions", J.s(t, "sessionId"));
        if (s != null) o.add("session", sessionOut(db, s, viewer));
        if (preview) {
            JsonObject top = best(db, t) != null ? best(db, t) : as.isEmpty() ? null : as.get(as.size() - 1);
            JsonArray arr = new JsonArray();
            if (top != null) arr.add(J.o("answer", answerOut(db, top, viewer, false), "user", Users.author(db, J.s(top, "answerer"), viewer)));
            o.add("answers", arr);
        }
        return o;
    }

    private static Object complete(Call c) {
        JsonObject t = need(c.db, c.p(0));
        JsonObject o = threadOut(c.db, t, c.uid(), false);
        o.add("answers", answerCards(c.db, ordered(c.db, t, c.q("visibleAnswerId")), c.offset(), c.count(3), c.uid()));
        o.add("suggestions", suggestions(c.db, t, c.uid()));
        o.add("blogsSuggestions", Content.relatedBlogs(c.db, J.strs(t, "categories"), 3));
        return o;
    }

    /** Other questions of the same categories or tags, most answered first. */
    private static JsonArray suggestions(Db db, JsonObject t, String viewer) {
        Set<String> keys = new HashSet<>(J.strs(t, "categories"));
        keys.addAll(J.strs(t, "tags"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : db.all("threads")) {
            if (x == t || !canSee(db, x, viewer)) continue;
            for (String k : keys) if (J.contains(J.a(x, "categories"), k) || J.contains(J.a(x, "tags"), k)) {
                out.add(x);
                break;
            }
        }
        out.sort(Comparator.comparingInt(x -> -answersOf(db, id(x)).size()));
        JsonArray arr = new JsonArray();
        for (JsonObject x : Call.page(out, 0, 3)) arr.add(threadOut(db, x, viewer, false));
        return arr;
    }

    // ---- lists

    private static List<JsonObject> newest(Db db, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.all("threads")) if (canSee(db, t, viewer)) out.add(t);
        out.sort(Comparator.comparingLong(t -> -J.l(t, "timestamp", 0)));
        return out;
    }

    /** Latest activity first: asked or last answered. */
    private static List<JsonObject> byActivity(Db db, String viewer) {
        List<JsonObject> out = newest(db, viewer);
        out.sort(Comparator.comparingLong(t -> -lastActivity(db, t)));
        return out;
    }

    private static long lastActivity(Db db, JsonObject t) {
        long last = J.l(t, "timestamp", 0);
        for (JsonObject a : answersOf(db, id(t))) last = Math.max(last, J.l(a, "timestamp", 0));
        return last;
    }

    private static List<JsonObject> sortBy(Call c, List<JsonObject> threads) {
        String s = c.q("sortBy", "").toLowerCase(Locale.ROOT);
        if (s.contains("answer")) threads.sort(Comparator.comparingInt(t -> -answersOf(c.db, id(t)).size()));
        else if (s.contains("popular") || s.contains("trend") || s.contains("follow")) threads.sort(Comparator.comparingInt(t -> -c.db.size("threadFollows", id(t))));
        else if (s.contains("recent") || s.contains("new") || s.contains("time")) threads.sort(Comparator.comparingLong(t -> -J.l(t, "timestamp", 0)));
        return threads;
    }

    /** The query's filters: category, tags, session, kid age range, for-self, text. */
    private static List<JsonObject> filter(Call c, List<JsonObject> threads) {
        String cat = c.q("categories[0]");
        String session = c.q("sessionId");
        String query = c.q("query", "").trim().toLowerCase(Locale.ROOT);
        List<String> tags = new ArrayList<>();
        if (c.q("tags") != null) {
            try {
                for (JsonElement e : J.parse(c.q("tags")).getAsJsonArray()) tags.add(e.getAsString());
            } catch (RuntimeException e) {
                throw new Call.ApiError(400, "tags must be a JSON array");
            }
        }
        boolean hasAge = c.q("kidAgeStart") != null;
        long ageStart = c.ql("kidAgeStart", Long.MIN_VALUE);
        long ageEnd = c.ql("kidAgeEnd", Long.MAX_VALUE);
        boolean forSelf = "true".equals(c.q("isQueryForSelf"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : threads) {
            if (cat != null && !cat.isEmpty() && !J.contains(J.a(t, "categories"), cat)) continue;
            if (session != null && !session.isEmpty() && !session.equals(J.s(t, "sessionId"))) continue;
            boolean tagOk = tags.isEmpty();
            for (String tag : tags) tagOk |= J.contains(J.a(t, "tags"), tag) || J.contains(J.a(t, "categories"), tag);
            if (!tagOk) continue;
            if (forSelf && !J.b(t, "isQueryForSelf", false)) continue;
            if (hasAge && !forSelf && !J.b(t, "isQueryForSelf", false)) {
                long age = J.l(t, "kidAgeGroup", 0);
                if (age < ageStart || age > ageEnd) continue;
            }
            if (!query.isEmpty() && score(t, query) == 0) continue;
            out.add(t);
        }
        return out;
    }

    private static int score(JsonObject t, String query) {
        String text = (J.s(t, "body", "") + " " + String.join(" ", J.strs(t, "tags")) + " " + String.join(" ", J.strs(t, "categories"))).toLowerCase(Locale.ROOT);
        int n = 0;
        for (String w : query.split("\\W+")) if (w.length() > 1 && text.contains(w)) n++;
        return n;
    }

    static List<JsonObject> search(Db db, String query, String viewer) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        if (q.isEmpty()) return out;
        for (JsonObject t : newest(db, viewer)) if (score(t, q) > 0) out.add(t);
        out.sort(Comparator.comparingInt((JsonObject t) -> -score(t, q)).thenComparingInt(t -> -answersOf(db, id(t)).size()));
        return out;
    }

    /** The most answered thread with a tag or category (a tracker page's related question). */
    static JsonObject topThreadWithTag(Db db, String tag) {
        JsonObject top = null;
        for (JsonObject t : db.all("threads")) {
            if (!J.contains(J.a(t, "tags"), tag) && !J.contains(J.a(t, "categories"), tag)) continue;
            if (top == null || answersOf(db, id(t)).size() > answersOf(db, id(top)).size()) top = t;
        }
        return top;
    }

    private static List<JsonObject> unanswered(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : filter(c, newest(c.db, c.uid()))) if (answersOf(c.db, id(t)).isEmpty() && !c.uid().equals(J.s(t, "asker"))) out.add(t);
        return out;
    }

    private static List<JsonObject> featured(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : newest(c.db, c.uid())) if (best(c.db, t) != null) out.add(t);
        out.sort(Comparator.comparingInt(t -> -c.db.size("answerLikes", J.s(best(c.db, t), "answerId"))));
        return out;
    }

    private static List<JsonObject> requested(Call c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : newest(c.db, c.uid())) {
            if (c.db.size("answerRequests", id(t)) > 0 && !answeredBy(c.db, id(t), c.uid()) && !c.uid().equals(J.s(t, "asker"))) out.add(t);
        }
        out.sort(Comparator.comparingInt(t -> -c.db.size("answerRequests", id(t))));
        return out;
    }

    private static JsonArray feed(Call c, List<JsonObject> threads) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Call.page(threads, c.offset(), c.count(30))) out.add(J.o("type", "forum", "data", threadOut(c.db, t, c.uid(), true)));
        return out;
    }

    /** The recommended feed's first page: one card after each question, each card built from what is stored and left out when empty. */
    private static JsonArray withCards(Call c, JsonArray feed) {
        if (c.offset() > 0) return feed;
        Db db = c.db;
        String me = c.uid();
        List<JsonObject> cards = new ArrayList<>();
        card(cards, "categories", db.seedArr("forumCategories").size() > 0, new JsonObject());
        List<JsonObject> blogs = db.all("blogs");
        blogs.sort(Comparator.comparingInt(b -> -db.size("blogViews", J.s(b, "blogPostId"))));
        for (JsonObject b : Call.page(blogs, 0, 1)) card(cards, "blog", true, J.o("postId", J.s(b, "blogPostId"), "header", "Most read",
                "title", J.s(b, "name"), "subText", J.s(Content.blogOut(db, b), "preview_body"), "image", J.s(b, "preview_image"), "buttonText", "Read", "deeplinkUrl", LINK + "tab/blog"));
        JsonObject sessions = (JsonObject) sessions(c);
        card(cards, "expert_session", J.a(sessions, "sessions").size() > 0, J.o("postId", "sessions", "sessions", J.a(sessions, "sessions")));
        card(cards, "new_mom_unanswered_questions", true, threadsCard(c, "unanswered", unanswered(c)));
        long week = Rewards.weekStart(db.now());
        List<JsonObject> board = Rewards.board(db, week, week + 7 * 24 * HOUR);
        int i = 0;
        while (i < board.size() && !me.equals(J.s(board.get(i), "userId"))) i++;
        int likes = i < board.size() ? J.i(board.get(i), "likeCount", 0) : 0;
        card(cards, "mom_leaderboard", true, J.o("postId", "leaderboard", "rank", i + 1, "likesCount", likes,
                "likesRequired", i == 0 ? 0 : J.i(board.get(i - 1), "likeCount", 0) - likes + 1, "deeplinkUrl", LINK + "f/motw"));
        List<JsonObject> followed = newest(db, me);
        followed.sort(Comparator.comparingInt(t -> -db.size("threadFollows", id(t))));
        JsonArray trending = new JsonArray();
        for (JsonObject t : Call.page(followed, 0, 3)) trending.add(J.o("title", J.s(t, "body"), "subTitle", db.size("threadFollows", id(t)) + " following", "deeplinkUrl", LINK + "t/" + id(t)));
        card(cards, "trending", trending.size() > 0, J.o("postId", "trending", "title", "Most followed questions", "trendingItems", trending));
        card(cards, "requested_threads", true, threadsCard(c, "requested", requested(c)));
        boolean liked = false;
        for (JsonObject a : db.all("answers")) liked |= db.in("answerLikes", J.s(a, "answerId"), me);
        boolean wrote = !db.where("threads", "asker", me).isEmpty() || !db.where("answers", "answerer", me).isEmpty();
        boolean kid = !db.where("kids", "userId", me).isEmpty();
        card(cards, "task_checklist", !(liked && wrote && kid), J.o("postId", "checklist", "title", "Get started", "checklist", J.arr(Arrays.asList(
                J.o("task", "signup", "title", "Sign up", "done", true), J.o("task", "enter_kidAge", "title", "Add your kid's age", "done", kid),
                J.o("task", "thanked", "title", "Like an answer that helped you", "done", liked), J.o("task", "write", "title", "Ask or answer a question", "done", wrote)))));
        List<JsonObject> answered = newest(db, me);
        answered.removeIf(t -> answersOf(db, id(t)).isEmpty());
        answered.sort(Comparator.comparingInt(t -> -answersOf(db, id(t)).size()));
        JsonArray curated = new JsonArray();
        for (JsonObject t : Call.page(answered, 0, 3)) curated.add(threadOut(db, t, me, true));
        card(cards, "curated_question", true, J.o("postId", "curated", "title", "Most answered questions", "threads", curated));
        card(cards, "featured_answer_threads", true, threadsCard(c, "featured", featured(c)));
        JsonObject moms = Rewards.superMoms(db, me);
        card(cards, "mom_of_the_week", J.a(moms, "leaderboard").size() > 0, J.merge(J.o("postId", "supermoms", "deeplinkUrl", LINK + "f/smom"), moms, "startTime", "endTime", "leaderboard"));
        JsonArray out = new JsonArray();
        for (int k = 0; k < Math.max(feed.size(), cards.size()); k++) {
            if (k < feed.size()) out.add(feed.get(k));
            if (k < cards.size()) out.add(cards.get(k));
        }
        return out;
    }

    private static void card(List<JsonObject> cards, String type, boolean show, JsonObject data) {
        if (show && (!J.has(data, "threads") || J.a(data, "threads").size() > 0)) cards.add(J.o("type", type, "data", data));
    }

    private static JsonObject threadsCard(Call c, String id, List<JsonObject> threads) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Call.page(threads, 0, 5)) out.add(threadOut(c.db, t, c.uid(), true));
        return J.o("id", id, "threads", out);
    }

    private static Object threads(Call c, List<JsonObject> threads) {
        JsonArray out = new JsonArray();
        for (JsonObject t : Call.page(threads, c.offset(), c.count(20))) out.add(threadOut(c.db, t, c.uid(), true));
        return out;
    }

    /** {activities:[ThreadObject]} of threads, or of the threads of answers (each with that answer). */
    private static Object activities(Call c, List<JsonObject> items, boolean answers) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject x : Call.page(items, off, cnt)) out.add(answers ? threadWithAnswer(c.db, x, c.uid()) : threadOut(c.db, x, c.uid(), true));
        return J.o("activities", out, "endReached", Call.endReached(items, off, cnt));
    }

    private static JsonObject threadWithAnswer(Db db, JsonObject a, String viewer) {
        JsonObject t = db.get("threads", J.s(a, "threadId"));
        JsonObject o = t == null ? J.o("threadId", J.s(a, "threadId")) : threadOut(db, t, viewer, false);
        JsonArray arr = new JsonArray();
        arr.add(J.o("answer", answerOut(db, a, viewer, false), "user", Users.author(db, J.s(a, "answerer"), viewer)));
        o.add("answers", arr);
        return o;
    }

    private static Object profileActivity(Call c) {
        String who = J.s(c.body, "profileId", c.uid());
        boolean own = who.equals(c.uid());
        if ("answer".equals(c.b("targetType"))) {
            List<JsonObject> answers = c.db.where("answers", "answerer", who);
            answers.sort(Comparator.comparingLong(a -> -J.l(a, "timestamp", 0)));
            return activityList(c, answers, true);
        }
        List<JsonObject> threads = new ArrayList<>();
        for (JsonObject t : newest(c.db, c.uid())) {
            if (who.equals(J.s(t, "asker")) && (own || !J.b(t, "isAskerAnonymous", false))) threads.add(t);
        }
        return activityList(c, threads, false);
    }

    private static Object activityList(Call c, List<JsonObject> items, boolean answers) {
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject x : Call.page(items, off, cnt)) {
            String name = Users.name(c.db, J.s(x, answers ? "answerer" : "asker"));
            JsonObject thread = answers ? threadWithAnswer(c.db, x, c.uid()) : threadOut(c.db, x, c.uid(), true);
            // the app reads the thread beside the activity (MyQuestionObject), not inside it
            out.add(J.o("activity", J.o("activityId", J.s(x, answers ? "answerId" : "threadId"),
                    "message", name + (answers ? " answered a question" : " asked a question"), "timestamp", J.l(x, "timestamp", 0)), "thread", thread));
        }
        return J.o("activities", out, "endReached", Call.endReached(items, off, cnt));
    }

    // ---- expert sessions

    static long sessionTime(Db db, JsonObject s, String which) {
        long start = db.started + (long) (J.d(s, "startsInHours", 0) * HOUR);
        return which.equals("start") ? start : start + (long) (J.d(s, "durationHours", 1) * HOUR);
    }

    static JsonObject sessionOut(Db db, JsonObject s, String viewer) {
        JsonObject o = J.pick(s, "sessionId", "name", "description", "image", "doctorId", "sponsorerLogo", "threadLimit");
        long start = sessionTime(db, s, "start");
        long end = sessionTime(db, s, "end");
        long now = db.now();
        o.addProperty("startTime", start);
        o.addProperty("endTime", end);
        o.addProperty("hasEnded", end <= now);
        o.addProperty("isUpcoming", start > now);
        int n = db.where("threads", "sessionId", J.s(s, "sessionId")).size();
        o.addProperty("threadCount", n);
        o.addProperty("numQuestions", n);
        o.addProperty("isFull", J.i(s, "threadLimit", 0) > 0 && n >= J.i(s, "threadLimit", 0));
        o.addProperty("isFollowing", viewer != null && db.in("followers", J.s(s, "doctorId"), viewer));
        JsonObject expert = db.get("users", J.s(s, "doctorId"));
        if (expert != null) {
            o.addProperty("expertId", J.s(expert, "userId"));
            o.addProperty("expertName", J.s(expert, "name"));
            J.put(o, "expertPicture", J.s(expert, "profilepic"));
        }
        return o;
    }

    private static Object sessions(Call c) {
        boolean old = "old".equals(c.q("sessionType"));
        long now = c.db.now();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : c.db.all("sessions")) if ((sessionTime(c.db, s, "end") <= now) == old) list.add(s);
        list.sort(Comparator.comparingLong(s -> old ? -sessionTime(c.db, s, "start") : sessionTime(c.db, s, "start")));
        int off = c.offset();
        int cnt = c.count(20);
        JsonArray out = new JsonArray();
        for (JsonObject s : Call.page(list, off, cnt)) out.add(sessionOut(c.db, s, c.uid()));
        return J.o("sessions", out, "endReached", Call.endReached(list, off, cnt));
    }
}
