/*
 * Models a forum thread and converts it between org.json objects and Java fields. fromJSON reads
 * each key with a default when it is absent. It turns each raw answer entry, an object holding
 * "answer" and "user", into a ThreadAnswer, copies the user's display fields onto the Answer, and
 * keeps both lists plus the first answer's name, picture and level. toJSON writes a subset of
 * fields back, rebuilding a User from each flat Answer so the "answers" array has the same {user,
 * answer} shape that fromJSON reads. equals and findById identify threads by threadId alone, and
 * Type maps the "threadType" label.
 */
package com.valrenia.core.models;

import android.text.TextUtils;

import com.valrenia.core.modules.forum.Model.SessionObject;
import com.valrenia.core.modules.posts.posts_polls.Model.PollObject;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadObject implements Serializable{
    public boolean isNewThread;
    public SessionObject session;
    public Boolean isSaved;

    public PollObject poll;
    public String threadId, kidId;
    public List<String> tags;
    public List<String> categories;
    public String body;
    public boolean askerIsMale;
    public long lastAnsweredTimestamp;
    public long answerRequestsCount;
    public int userLevel;
    public String asker;
    public boolean isAskerAnonymous;

    public boolean isFavourited;
    public int numAns;
    public int numDocAns;
    public boolean isQueryForSelf;
    public String sessionId;
    public boolean isAnswerRequested;
    public ArrayList<String> applicableExpertTypes;
    public ArrayList<String> images;
    public AskerInfo askerInfo;
    /**
     * Boxed Long: null on a fresh instance, but fromJSON always stores a value (0 when the key is
     * absent), and toJSON writes it as is.
     */
    public Long timestamp;
    public Long kidAgeGroup;
    public Boolean kidIsMale;
    public int favouritesLen;
    public String shortenedText;
    public String shortUniqueIdentifier;
    public String firstAnswerProfilePic;
    public int totalAnsCountToday;
    public String firstAnswerName;
    /**
     * Stays 0 when the thread has no answers, while firstAnswerName and firstAnswerProfilePic stay
     * null in that case.
     */
    public int firstAnswerLevel=0;
    public List<ThreadAnswer> threadAnswers;
    public ArrayList<Answer> answers;
    public boolean hasAnswers;
    public SuggestedThreadsObject suggestions;
    /**
     * Initialized here so the list is empty rather than null when the JSON has no
     * "blogsSuggestions" key.
     */
    public ArrayList<BlogObject> blogSuggestions = new ArrayList<>();
    public Type threadType = Type.NONE;

    public static ThreadObject fromJSON(JSONObject obj) {
        ThreadObject threadObject = new ThreadObject();
        try {
            // Each absent key gets a default: "" for strings, 0 for numbers, false for most
            // booleans, an empty list for arrays and null for askerInfo, session and poll. A key
            // that is present with the wrong type throws JSONException, handled at the end of the
            // method.
            threadObject.threadId = obj.has("threadId") ? obj.getString("threadId") : "";
            threadObject.threadType = obj.has("threadType")? Type.fromLabel(obj.getString("threadType")) : Type.NONE;
            threadObject.body = obj.has("body") ? obj.getString("body") : "";
            threadObject.userLevel = obj.has("userLevel")? obj.getInt("userLevel"):0;
            threadObject.asker = obj.has("asker")? obj.getString("asker"):"";
            threadObject.askerInfo = obj.has("askerInfo")? AskerInfo.fromJSON(obj.getJSONObject("askerInfo")): null;
            threadObject.images = obj.has("images") ? JSONUtils.toStringList(obj.getJSONArray("images")) : new ArrayList<>();
            threadObject.tags = obj.has("tags") ? JSONUtils.toStringList(obj.getJSONArray("tags")) : new ArrayList<>();
            threadObject.categories = obj.has("categories") ? JSONUtils.toStringList(obj.getJSONArray("categories")) : new ArrayList<>();
            threadObject.applicableExpertTypes = obj.has("applicableExpertTypes") ? JSONUtils.toStringList(obj.getJSONArray("applicableExpertTypes")) : new ArrayList<>();
            // The ternary yields a primitive long that is boxed into the Long field, so a missing
            // timestamp becomes 0, not null.
            threadObject.timestamp = obj.has("timestamp")? obj.getLong("timestamp"):0;
            threadObject.lastAnsweredTimestamp = obj.has("lastAnsweredTimestamp")? obj.getLong("lastAnsweredTimestamp"):0;
            threadObject.favouritesLen = obj.has("favouritesLen")? obj.getInt("favouritesLen"):0;
            threadObject.numAns = obj.has("numAns")? obj.getInt("numAns"):0;
            threadObject.numDocAns = obj.has("numDocAns")? obj.getInt("numDocAns"):0;
            threadObject.kidAgeGroup = obj.has("kidAgeGroup")? obj.getLong("kidAgeGroup"):0;
            threadObject.kidIsMale = obj.has("kidIsMale")? obj.getBoolean("kidIsMale"):false;
            threadObject.kidId = obj.has("kidId")? obj.getString("kidId"):"";
            threadObject.isFavourited = obj.has("isFavourited")? obj.getBoolean("isFavourited"):false;
            threadObject.shortenedText = obj.has("shortenedText")? obj.getString("shortenedText"):"";
            threadObject.shortUniqueIdentifier = obj.has("shortUniqueIdentifier")? obj.getString("shortUniqueIdentifier"):"";
            threadObject.isQueryForSelf = obj.has("isQueryForSelf")? obj.getBoolean("isQueryForSelf"):false;
            threadObject.askerIsMale = obj.has("askerIsMale")? obj.getBoolean("askerIsMale"):false;
            threadObject.totalAnsCountToday = obj.has("totalAnsCountToday")? obj.getInt("totalAnsCountToday"):0;
            // This is the only boolean that defaults to true, so a thread without the key is
            // treated as asked anonymously.
            threadObject.isAskerAnonymous = obj.has("isAskerAnonymous")? obj.getBoolean("isAskerAnonymous"):true;
            threadObject.sessionId = obj.has("sessionId")? obj.getString("sessionId"):"";
            threadObject.answerRequestsCount = obj.has("answerRequestsCount")? obj.getLong("answerRequestsCount"):0;
            threadObject.isAnswerRequested = obj.has("isAnswerRequested")? obj.getBoolean("isAnswerRequested"):false;
            threadObject.isNewThread = obj.has("isNewThread")? obj.getBoolean("isNewThread"):false;
            threadObject.session = obj.has("session")? SessionObject.fromJson(obj.getJSONObject("session")):null;
            threadObject.isSaved = obj.has("isSaved")? obj.getBoolean("isSaved"):false;
            threadObject.poll = obj.has("poll")? PollObject.fromJson(obj.getJSONObject("poll")):null;

            // Both lists are created before the "answers" check, so they are non-null even when
            // the key is absent; toJSON loops over answers without a null check.
            threadObject.threadAnswers = new ArrayList<ThreadAnswer>();
            threadObject.answers = new ArrayList<Answer>();
            JSONArray answers;
            threadObject.hasAnswers = false;
            if(obj.has("answers")){
                answers = obj.getJSONArray("answers");
                for (int i=0;i<answers.length();i++){
                    JSONObject answer = answers.getJSONObject(i);
                    ThreadAnswer threadAnswer = new ThreadAnswer();
                    // An empty JSONObject is passed when "answer" or "user" is missing, so the
                    // parsers always get a non-null argument; with an empty object User.fromJSON
                    // returns a User holding defaults, not null.
                    threadAnswer.answer = Answer.fromJson(answer.has("answer")? answer.getJSONObject("answer"):new JSONObject());
                    threadAnswer.user = User.fromJSON(answer.has("user")? answer.getJSONObject("user"): new JSONObject());
                    // Copies display fields from the user onto the answer, such as doctorType into
                    // answererDoctorType and isMale into answererIsMale, so the flat answers list
                    // can be shown without the User; toJSON reverses exactly this mapping, so both
                    // sides must change together.
                    if(threadAnswer.user != null){
                        threadAnswer.answer.answererName = threadAnswer.user.name;
                        threadAnswer.answer.answererProfilePic = (threadAnswer.user.profilePic == null)? "":threadAnswer.user.profilePic;
                        threadAnswer.answer.isDocAnswer = threadAnswer.user.isDoctor;
                        threadAnswer.answer.answererDoctorType = threadAnswer.user.doctorType;
                        threadAnswer.answer.answererParentType = threadAnswer.user.parentType;
                        threadAnswer.answer.answererIsMale = threadAnswer.user.isMale;
                        threadAnswer.answer.answererPoints = threadAnswer.user.userPoints;
                        threadAnswer.answer.userLevel = threadAnswer.user.userLevel;
                        threadAnswer.answer.userType = threadAnswer.user.userType;
                        threadAnswer.answer.friendStatus = threadAnswer.user.friendStatus;
                        threadAnswer.answer.answererParentStatus = threadAnswer.user.parentStatus;
                        threadAnswer.answer.answererIsSuperMom = (threadAnswer.user.superMomWinCount >0);
                    }
                    // threadAnswers gets every element, but answers only gets non-null Answer
                    // objects, so the two lists line up index by index only when no answer parsed
                    // to null.
                    threadObject.threadAnswers.add(threadAnswer);
                    if(threadAnswer.answer != null){
                        threadObject.answers.add(threadAnswer.answer);
                    }
                }

                // Read after the user fields were copied onto each Answer, so these carry the
                // first answerer's name, picture and level.
                if(!threadObject.answers.isEmpty()){
                    threadObject.firstAnswerProfilePic = threadObject.answers.get(0).answererProfilePic;
                    threadObject.firstAnswerName = threadObject.answers.get(0).answererName;
                    threadObject.firstAnswerLevel = threadObject.answers.get(0).userLevel;
                }
            }

            // Either way suggestions is non-null after fromJSON.
            if(obj.has("suggestions")){
                threadObject.suggestions = SuggestedThreadsObject.fromJson(obj.getJSONArray("suggestions"));
            }
            else {
                threadObject.suggestions = new SuggestedThreadsObject();
            }

            // The JSON key is spelled "blogsSuggestions" and is read as is; when it is absent the
            // field keeps its empty initial list.
            if(obj.has("blogsSuggestions")){
                threadObject.blogSuggestions = BlogObject.fromJsonArray(obj.getJSONArray("blogsSuggestions"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Wrapping the exception means one malformed field ends the whole parse and no partly
            // filled object is returned; for example "numAns":"many" makes getInt throw, and the
            // caller gets a RuntimeException.
            throw new RuntimeException(e);
        }
        return threadObject;
    }

    /**
     * Parses answers the same way as fromJSON, but copies fewer fields: answererParentStatus and
     * answererIsSuperMom are not set here.
     */
    public static ArrayList<Answer> parseAnswers(JSONArray array){
        ArrayList<Answer> answers = new ArrayList<>();
        try {
            for (int i=0;i<array.length();i++){
                JSONObject answer = array.getJSONObject(i);
                Answer answerObject;
                answerObject = Answer.fromJson(answer.has("answer")? answer.getJSONObject("answer"):new JSONObject());
                User user;
                user = User.fromJSON(answer.has("user")? answer.getJSONObject("user"): new JSONObject());
                if(user != null){
                    answerObject.answererName = user.name;
                    answerObject.answererProfilePic = (user.profilePic == null)? "":user.profilePic;
                    answerObject.isDocAnswer = user.isDoctor;
                    answerObject.answererDoctorType = user.doctorType;
                    answerObject.answererParentType = user.parentType;
                    answerObject.answererIsMale = user.isMale;
                    answerObject.answererPoints = user.userPoints;
                    answerObject.userLevel = user.userLevel;
                    answerObject.userType = user.userType;
                    answerObject.friendStatus = user.friendStatus;
                }
                if(answerObject != null)
                    answers.add(answerObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return answers;
    }

    /**
     * A catch here only skips an element that is not a JSON object; a RuntimeException thrown
     * inside fromJSON is not caught, so it leaves this method and the threads parsed so far are
     * lost.
     */
    public static ArrayList<ThreadObject> fromJSONArray(JSONArray array){
        ArrayList<ThreadObject> threadObjectList = new ArrayList<ThreadObject>();
        for (int i=0;i<array.length();i++){
            try {
                threadObjectList.add(ThreadObject.fromJSON(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return threadObjectList;
    }

    /**
     * Needs answers, images and tags to be non-null, as they are after fromJSON; on an instance
     * made with new ThreadObject() the loops below throw NullPointerException. Keys such as
     * categories, userLevel and isFavourited are not written.
     */
    public JSONObject toJSON() {
        JSONObject thread = new JSONObject();
        try {
            thread.put("threadId", threadId);
            // The label round-trips through Type.fromLabel, so POLL is written as "poll" and read
            // back as POLL.
            thread.put("threadType", threadType.getLabel());
            thread.put("body", body);
            thread.put("asker", asker);
            if(askerInfo != null){
                thread.put("askerInfo", askerInfo.toJSON());
            }
            thread.put("timestamp", timestamp);
            thread.put("lastAnsweredTimestamp", lastAnsweredTimestamp);
            thread.put("numAns", numAns);
            thread.put("kidIsMale", kidIsMale);
            thread.put("kidId", kidId);

            if(applicableExpertTypes != null){
                JSONArray expertTypes = new JSONArray();
                for(String s:applicableExpertTypes){
                    expertTypes.put(s);
                }
                thread.put("applicableExpertTypes", expertTypes);
            }
            // TextUtils.isEmpty is true for both null and "", and fromJSON stores "" when
            // sessionId is missing, so these four keys are written only for threads that came with
            // a session id.
            if(!TextUtils.isEmpty(sessionId)){
                thread.put("sessionId", sessionId);
                thread.put("answerRequestsCount", answerRequestsCount);
                thread.put("isAnswerRequested", isAnswerRequested);
                thread.put("isNewThread", isNewThread);
            }
            if(poll != null){
                thread.put("poll", poll.toJson());
            }
            JSONArray answes = new JSONArray();
            // Rebuilds a User from each flat Answer, the reverse of the copy in fromJSON, and adds
            // userId from answer.answerer. Answers with their own user can then be re-read by
            // fromJSON.
            for (Answer answer:answers){
                ThreadAnswer threadAnswer = new ThreadAnswer();
                threadAnswer.answer = answer;
                threadAnswer.user = new User();
                threadAnswer.user.userId = threadAnswer.answer.answerer;
                threadAnswer.user.name = threadAnswer.answer.answererName;
                threadAnswer.user.profilePic = threadAnswer.answer.answererProfilePic;
                threadAnswer.user.isDoctor = threadAnswer.answer.isDocAnswer;
                threadAnswer.user.doctorType = threadAnswer.answer.answererDoctorType;
                threadAnswer.user.parentType = threadAnswer.answer.answererParentType;
                threadAnswer.user.isMale = threadAnswer.answer.answererIsMale;
                threadAnswer.user.userPoints = threadAnswer.answer.answererPoints;
                threadAnswer.user.userLevel = threadAnswer.answer.userLevel;
                threadAnswer.user.userType = threadAnswer.answer.userType;
                threadAnswer.user.friendStatus = threadAnswer.answer.friendStatus;
                threadAnswer.user.parentStatus = threadAnswer.answer.answererParentStatus;
                // ThreadAnswer.toJSON needs both answer and user to be non-null; both are set just
                // above.
                answes.put(threadAnswer.toJSON());
            }
            thread.put("answers", answes);

            JSONArray imagesArray = new JSONArray();
            for (String str :images){
                imagesArray.put(str);
            }
            thread.put("images", imagesArray);

            JSONArray tagsArray = new JSONArray();
            for (String str :tags){
                tagsArray.put(str);
            }
            thread.put("tags", tagsArray);
        } catch (JSONException e) {
            // On a JSONException the keys written so far are kept and the rest are missing; unlike
            // fromJSON, no exception reaches the caller.
            e.printStackTrace();
        }
        thread = JSONUtils.sanitize(thread);
        return thread;
    }

    /**
     * The list and each element must be non-null; order is kept.
     */
    public static JSONArray toJSONArray(ArrayList<ThreadObject> threads){
        JSONArray array = new JSONArray();
        for (int i=0;i<threads.size();i++){
            array.put(threads.get(i).toJSON());
        }
        return array;
    }

    /**
     * Pairs one parsed Answer with the User who wrote it; its JSON form is {"user": ..., "answer":
     * ...}, the shape fromJSON reads.
     */
    public static class ThreadAnswer implements Serializable{
        public Answer answer;
        public User user;
        public JSONObject toJSON(){
            JSONObject object = new JSONObject();
            try {
                // Both fields must be set before calling, or this throws NullPointerException.
                object.put("user",user.toJSON());
                object.put("answer",answer.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
                // The early return skips sanitize and may hold only the "user" key.
                return object;
            }
            object = JSONUtils.sanitize(object);
            return object;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThreadObject that = (ThreadObject) o;

        // Only threadId is compared, so two threads with equal ids are equal whatever else
        // differs; this instance's threadId must be non-null, which fromJSON ensures by storing ""
        // when it is absent.
        return threadId.equals(that.threadId);
    }

    /**
     * Linear scan that returns the first thread whose threadId equals targetId, or null for no
     * match or an empty list. Each element's threadId must be non-null; a null targetId never
     * matches.
     */
    public static ThreadObject findById(String targetId, List<ThreadObject> threadObjects) {
        for (ThreadObject result : threadObjects) {
            if (result.threadId.equals(targetId)) {
                return result;
            }
        }
        return null;
    }

    public boolean isPoll() {
        return threadType == Type.POLL;
    }

    public static class AskerInfo implements Serializable{
        /**
         * Package-private, so code in other packages gets instances only through fromJSON.
         */
        AskerInfo(){}
        public String name = "";
        public String profilePic = "";

        /**
         * A JSONException is only printed; a field not yet read keeps its "" default.
         */
        public static AskerInfo fromJSON(JSONObject object){
            AskerInfo askerInfo = new AskerInfo();
            try {
                askerInfo.name = object.has("name")? object.getString("name"):"";
                askerInfo.profilePic = object.has("profilePic")? object.getString("profilePic"):"";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return askerInfo;
        }

        public JSONObject toJSON(){
            JSONObject object = new JSONObject();
            try {
                object.put("name", name);
                object.put("profilePic", profilePic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;

        }
    }

    public enum Type {
        POLL("poll"),
        NONE("none");

        String label;

        Type(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Exact, case-sensitive match: "poll" gives POLL, while "Poll", an unknown label or null
         * all give NONE.
         */
        public static Type fromLabel(String label) {
            for (Type type : Type.values()) {
                if (type.getLabel().equals(label)) {
                    return type;
                }
            }
            return NONE;
        }
    }
}
