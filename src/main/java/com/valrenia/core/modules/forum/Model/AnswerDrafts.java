/*
 * Keeps up to 20 unsent answer drafts, one per thread, in a shared instance backed by SharedPrefs
 * as a JSON array. The constructor loads the stored array. saveDraft and clearDraft change the
 * in-memory list, write the whole list back, and send a forum update broadcast carrying the thread
 * id and whether a draft now exists. The list runs oldest to newest, because new drafts are
 * appended and eviction removes the front.
 */
package com.valrenia.core.modules.forum.Model;

import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.ForumUpdateBroadcastObj;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDrafts {

    public static String logTag = "AnswerDrafts";

    final int maxDrafts = 20;

    SharedPrefs prefs;

    /**
     * Created on the first getInstance call. The constructor is also public, and every instance
     * loads its own copy from prefs.
     */
    static AnswerDrafts instance = null;

    ArrayList<AnswerDraft> drafts;

    public static AnswerDrafts getInstance(){
        if(instance == null)
            instance = new AnswerDrafts();
        return instance;
    }

    /**
     * An inner, non-static class, so each draft belongs to an AnswerDrafts instance; draftTime is
     * in epoch milliseconds.
     */
    public class AnswerDraft{
        public String threadId;
        public String answer;
        public long draftTime;

        public AnswerDraft(JSONObject object){
            readFromJson(object);
        }

        /**
         * Missing keys become "" or 0. A key whose value cannot be converted throws JSONException,
         * which leaves that field and every later one unset.
         */
        void readFromJson(JSONObject object){
            try {
                this.threadId = object.has("threadId") ? object.getString("threadId") : "";
                this.answer = object.has("answer") ? object.getString("answer") : "";
                this.draftTime = object.has("draftTime") ? object.getLong("draftTime") : 0;
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject toJson(){
            JSONObject object = new JSONObject();
            try {
                object.put("threadId", threadId);
                object.put("answer", answer);
                object.put("draftTime", draftTime);
            }catch (JSONException e){
                e.printStackTrace();
            }

            return object;
        }

        /**
         * Stamps the draft with the current time, so a draft that is saved again gets a fresh
         * time.
         */
        public AnswerDraft(String threadId, String answer){
            this.threadId = threadId;
            this.answer = answer;
            this.draftTime = Calendar.getInstance().getTimeInMillis();
        }
    }


    public AnswerDrafts() {
        drafts = new ArrayList<>();
        prefs = SharedPrefs.getInstance();
        loadDrafts(prefs.getAnswerDrafts());
    }

    /**
     * Scans the list in order and returns the first draft for the thread, or null when there is
     * none.
     */
    public AnswerDraft getAnswerDraft(String threadId){

        Logg.logDebug(logTag,"getAnswerDraft "+ threadId);

        for (AnswerDraft draft : drafts) {
            if (draft.threadId.equals(threadId))
                return draft;
        }
        return null;
    }

    /**
     * Ids come back in list order, oldest draft first.
     */
    public ArrayList<String> getDraftIds(){
        ArrayList<String> ids = new ArrayList<>();
        for(AnswerDraft draft: drafts){
            ids.add(draft.threadId);
        }
        return ids;
    }

    public void saveDraft(String threadId, String answer){

        Logg.logDebug(logTag,"saveDraft "+ threadId+" "+ answer+" "+ drafts.size());


        // Removing the existing draft first moves a resaved thread to the end and keeps one draft
        // per thread.
        AnswerDraft oldDraft = null;
        for (AnswerDraft draft : drafts) {
            if(draft.threadId.equals(threadId)) {
                oldDraft = draft;
                break;
            }
        }

        if(oldDraft != null)
            drafts.remove(oldDraft);

        // The size is checked after that removal. With 20 drafts, saving a new thread drops index
        // 0 and adds one, staying at 20; resaving one of the 20 drops the count to 19, so nothing
        // is evicted.
        if(drafts.size() >= maxDrafts){
            drafts.remove(0);
        }

        AnswerDraft answerDraft = new AnswerDraft(threadId,answer);

        drafts.add(answerDraft);

        // The full list is rewritten on every save, and listeners are then told the thread now has
        // a draft.
        prefs.setAnswerDrafts(toJson());
        LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.infoSaved(threadId,true).toIntent());
    }

    public void clearDraft(String threadId){

        Logg.logDebug(logTag,"clearDraft "+ threadId);


        AnswerDraft oldDraft = null;
        for (AnswerDraft draft : drafts) {
            if(draft.threadId.equals(threadId)) {
                oldDraft = draft;
                break;
            }
        }

        // Even when no draft existed, the list is still written and a broadcast with false is
        // sent.
        if(oldDraft != null) drafts.remove(oldDraft);

        prefs.setAnswerDrafts(toJson());
        LocalBroadcastHandler.send(ForumUpdateBroadcastObj.Builder.infoSaved(threadId,false).toIntent());
    }

    void loadDrafts(JSONArray array){
        // Replaces the list. A JSONException stops the loop, so only the elements read before the
        // failing index are kept.
        drafts.clear();
        try {
            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);
                AnswerDraft draft = new AnswerDraft(object);
                drafts.add(draft);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the drafts in list order, so loading restores the same oldest-to-newest order.
     */
    JSONArray toJson(){
        JSONArray array = new JSONArray();
        for(AnswerDraft draft: drafts){
            array.put(draft.toJson());
        }
        return array;
    }
}
