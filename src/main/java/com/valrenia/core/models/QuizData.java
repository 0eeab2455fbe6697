/*
 * Keeps the current quiz, its timing, prize data and FAQs in one process-wide instance, mirrored
 * in the SharedPrefs quizData JSON object. The constructor runs load to copy the stored values
 * into fields. updateTiming, updateQuiz and updateFaqs change fields from server data and then
 * call save. save writes every field back into quizData and asks SharedPrefs to persist it.
 */
package com.valrenia.core.models;

import com.valrenia.core.storage.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizData {

    private SharedPrefs prefs;
    private Long serverTime = 0L;
    private Long quizTime = 0L;
    private int prizeMoney = 0;
    private Long elapsedTimeSinceBoot = 0L;
    private String quizId;
    private JSONArray prizeConfigArray;
    private JSONArray questions;
    /**
     * Created on the first getInstance call, which is also when load first reads from prefs.
     */
    private static QuizData instance;
    private JSONArray faqs = new JSONArray();
    private int faqVersion = 0;

    private QuizData() {

        load();
    }

    public static QuizData getInstance() {
        if (instance == null) {
            instance = new QuizData();
        }
        return instance;
    }

    /**
     * Numeric values are fetched with getString and parsed with Long.parseLong or
     * Integer.parseInt, while faqVersion is read with getInt. A missing quizId gives "", missing
     * questions and prizeConfigArray give null, and missing faqs give an empty array.
     */
    public void load() {
        prefs = SharedPrefs.getInstance();
        try {
            serverTime = prefs.quizData.has("serverTime") ? Long.parseLong(prefs.quizData.getString("serverTime")) : 0L;
            quizId = prefs.quizData.has("quizId") ? prefs.quizData.getString("quizId") : "";
            quizTime = prefs.quizData.has("quizTime") ? Long.parseLong(prefs.quizData.getString("quizTime")) : 0L;
            prizeMoney = prefs.quizData.has("quizPrizeMoney") ? Integer.parseInt(prefs.quizData.getString("quizPrizeMoney")) : 0;
            elapsedTimeSinceBoot = prefs.quizData.has("elapsedTimeSinceBoot") ? Long.parseLong(prefs.quizData.getString("elapsedTimeSinceBoot")) : 0L;
            questions = prefs.quizData.has("questions") ? prefs.quizData.getJSONArray("questions") : null;
            prizeConfigArray = prefs.quizData.has("prizeConfigArray") ? prefs.quizData.getJSONArray("prizeConfigArray") : null;
            faqs = prefs.quizData.has("faqs") ? prefs.quizData.getJSONArray("faqs") : new JSONArray();
            faqVersion = prefs.quizData.has("faqVersion") ? prefs.quizData.getInt("faqVersion") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on prefs having been set by load, which the constructor guarantees. Every field is
     * written each time, so a null questions or prizeConfigArray removes that key from the stored
     * object.
     */
    public void save() {
        try {
            prefs.quizData.put("serverTime", serverTime);
            prefs.quizData.put("quizTime", quizTime);
            prefs.quizData.put("quizPrizeMoney", prizeMoney);
            prefs.quizData.put("elapsedTimeSinceBoot", elapsedTimeSinceBoot);
            prefs.quizData.put("questions", questions);
            prefs.quizData.put("quizId", quizId);
            prefs.quizData.put("prizeConfigArray", prizeConfigArray);
            prefs.quizData.put("faqs", faqs);
            prefs.quizData.put("faqVersion", faqVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.saveQuizData();
    }

    /**
     * Server key names differ from the fields: "totalAmount" fills prizeMoney and "timestamp"
     * fills serverTime. A missing key stops the reads after it, yet save still runs with the
     * values changed so far.
     */
    public void updateTiming(JSONObject jsonObject) {
        try {
            prizeMoney = jsonObject.getInt("totalAmount");
            quizTime = jsonObject.getLong("quizTime");
            elapsedTimeSinceBoot = jsonObject.getLong("elapsedTimeSinceBoot");
            serverTime = jsonObject.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    /**
     * Saved like updateTiming: the questions screen reads the questions from SharedPrefs, also when
     * the FAQ answer (whose save would otherwise carry them) came first.
     */
    public void updateQuiz(JSONObject jsonObject) {
        try {
            // "id" fills quizId. As in updateTiming, a missing key leaves the remaining fields
            // unchanged.
            quizId = jsonObject.getString("id");
            questions = jsonObject.getJSONArray("questions");
            prizeConfigArray = jsonObject.getJSONArray("prizeConfig");
            prizeMoney = jsonObject.getInt("totalAmount");
            quizTime = jsonObject.getLong("quizTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save();
    }

    /**
     * The stored version is read from prefs; if it was never saved, the fetched faqs are taken,
     * and save runs either way.
     */
    public void updateFaqs(int faqVersion, JSONArray faqs) {
        try {
            JSONObject stored = SharedPrefs.getInstance().quizData;

            // Compares with the stored version rather than the field. With a stored version of 3,
            // an argument of 3 keeps the cached faqs, while an argument of 4 replaces both the
            // version and the list.
            if (!stored.has("faqVersion") || faqVersion != stored.getInt("faqVersion")) {
                this.faqVersion = faqVersion;
                this.faqs = faqs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        save();
    }
}
