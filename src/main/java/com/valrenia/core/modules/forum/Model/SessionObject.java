package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An expert (ask-me-anything) session: the doctor who answers, the time window in which questions
 * are answered (startTime and endTime in milliseconds), and the limit on questions asked in it.
 */
public class SessionObject implements Serializable {

    public String sessionId;
    public String name;
    public String description;
    public String image;
    public String doctorId;
    public String sponsorerLogo;
    public long startTime;
    public long endTime;
    public boolean isFollowing;
    /**
     * Most questions the session takes; 0 or less means no limit.
     */
    public int threadLimit;
    /**
     * Questions asked in the session so far.
     */
    public int threadCount;

    public static SessionObject fromJson(JSONObject object) {

        SessionObject session = new SessionObject();

        try {
            session.sessionId = object.has("sessionId") ? object.getString("sessionId") : null;
            session.name = object.has("name") ? object.getString("name") : "";
            session.description = object.has("description") ? object.getString("description") : "";
            session.image = object.has("image") ? object.getString("image") : "";
            session.doctorId = object.has("doctorId") ? object.getString("doctorId") : "";
            session.sponsorerLogo = object.has("sponsorerLogo") ? object.getString("sponsorerLogo") : null;
            session.startTime = object.has("startTime") ? object.getLong("startTime") : 0L;
            session.endTime = object.has("endTime") ? object.getLong("endTime") : 0L;
            session.isFollowing = object.has("isFollowing") && object.getBoolean("isFollowing");
            session.threadLimit = object.has("threadLimit") ? object.getInt("threadLimit") : 0;
            session.threadCount = object.has("threadCount") ? object.getInt("threadCount") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return session;
    }

    public static ArrayList<SessionObject> listFromJson(JSONArray array) {
        ArrayList<SessionObject> sessions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                sessions.add(SessionObject.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sessions;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("sessionId", sessionId);
            object.put("name", name);
            object.put("description", description);
            object.put("image", image);
            object.put("doctorId", doctorId);
            object.put("sponsorerLogo", sponsorerLogo);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
            object.put("isFollowing", isFollowing);
            object.put("threadLimit", threadLimit);
            object.put("threadCount", threadCount);
        } catch (JSONException e) {
        }

        return object;
    }

    public static JSONArray toJsonArray(ArrayList<SessionObject> sessions) {
        JSONArray array = new JSONArray();
        if (sessions == null) return array;
        for (SessionObject session : sessions) {
            array.put(session.toJson());
        }
        return array;
    }

    public boolean hasEnded() {
        return Calendar.getInstance().getTimeInMillis() > endTime;
    }

    /**
     * Not yet answering: the session still takes questions until it starts.
     */
    public boolean isUpcoming() {
        return Calendar.getInstance().getTimeInMillis() < startTime;
    }

    /**
     * Full once as many questions were asked as the limit allows; a session without a limit is
     * never full.
     */
    public boolean isFull() {
        return threadLimit > 0 && threadCount >= threadLimit;
    }

    /**
     * "Questions closed" for a full session, else how many questions it still takes; empty when
     * the session has no limit.
     */
    public String getQuestionsStatus() {
        if (threadLimit <= 0)
            return "";
        if (isFull())
            return "Questions closed";
        int left = threadLimit - threadCount;
        return left + (left == 1 ? " question left" : " questions left");
    }

    /**
     * The prefix followed by the start of the session, e.g. "Answering on 12 Jan, 5:00 PM".
     */
    public String formatTime(String prefix) {
        SimpleDateFormat format = new SimpleDateFormat("d MMM, h:mm a", Locale.getDefault());
        return prefix + " on " + format.format(new Date(startTime));
    }

    public String getStartingLabel() {
        return formatTime(isUpcoming() ? "Starts" : "Started");
    }
}
