/*
 * Holds a feed card with a title and a list of tasks, each having a type, title, description and
 * done flag, and converts it to and from JSON. fromJson reads postId, title and the checklist
 * array, parsing each task through ChecklistObject. toJson writes the same keys, so a card
 * survives a round trip. Missing keys get defaults instead of failing, and JSON errors are logged
 * or ignored rather than thrown.
 */
package com.valrenia.core.modules.forum.Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChecklistCard implements Serializable {


    public String postId;
    public String title;
    public ArrayList<ChecklistObject> checklist;

    /**
     * Each constant carries the string used in the JSON "task" field; getValue and fromValue
     * convert between the constant and that string.
     */
    public enum Tasks {
        SIGNUP("signup"), ADDKIDAGE("enter_kidAge"), THANKED("thanked"), WRITE("write"), NONE("none") ;

        private final String apiValue;

        Tasks(String apiValue) {
            this.apiValue = apiValue;
        }

        /**
         * Unknown or null values map to NONE. For example, "share" gives NONE, while
         * "enter_kidAge" gives ADDKIDAGE.
         */
        public static Tasks fromValue(String value) {
            for (Tasks it : Tasks.values()) {
                if (it.apiValue.equals(value)) {
                    return it;
                }
            }
            return NONE;
        }

        public String getValue() {
            return apiValue;
        }
    }

    public static class ChecklistObject implements Serializable {

        public Tasks task;
        public String title;
        public boolean done;
        public String desc;

        /**
         * Missing keys default to NONE, "", false and "". A present key of the wrong type throws,
         * yet the partly filled object is still returned, with that field and later ones left at
         * Java defaults (null or false).
         */
        public static ChecklistObject fromJson(JSONObject object) {

            ChecklistObject checklistObject = new ChecklistObject();
            try {

                checklistObject.task    = object.has("task")    ? Tasks.fromValue(object.getString("task")) : Tasks.NONE;
                checklistObject.title   = object.has("title")   ? object.getString("title") : "";
                checklistObject.done    = object.has("done")    ? object.getBoolean("done") : false;
                checklistObject.desc    = object.has("desc")    ? object.getString("desc") : "";

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return checklistObject;
        }

        /**
         * An element that is not a JSON object is logged and skipped, so the result can be shorter
         * than the array.
         */
        public static ArrayList<ChecklistObject> listFromJson(JSONArray array){
            ArrayList<ChecklistObject> checklistObjects = new ArrayList<>();
            for(int i=0;i<array.length();i++){


                try {
                    ChecklistObject object = ChecklistObject.fromJson(array.getJSONObject(i));
                    if (object != null) {
                        checklistObjects.add(object);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return checklistObjects;
        }

        /**
         * task is written as its API string so fromValue can read it back. A JSONException is
         * ignored, and the object is returned as far as it got.
         */
        public JSONObject toJson(){
            JSONObject object = new JSONObject();
            try {
                object.put("task", task.getValue());
                object.put("title", title);
                object.put("done", done);
                object.put("desc", desc);
            } catch (JSONException e) {
            }

            return object;
        }

        public static JSONArray listToJson(ArrayList<ChecklistObject> checklistObjects){
            JSONArray array = new JSONArray();
            for(int i=0;i<checklistObjects.size();i++){
                array.put(checklistObjects.get(i).toJson());
            }
            return array;
        }
    }

    /**
     * postId and title stay null when missing, while checklist falls back to an empty list so
     * callers can iterate it.
     */
    public static ChecklistCard fromJson(JSONObject object) {

        ChecklistCard checklistCard = new ChecklistCard();

        try {
            checklistCard.postId = object.has("postId") ? object.getString("postId") : null;
            checklistCard.title = object.has("title") ? object.getString("title") : null;
            checklistCard.checklist = object.has("checklist") ? ChecklistObject.listFromJson(object.getJSONArray("checklist")) : new ArrayList<>();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return checklistCard;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("postId", postId);
            object.put("title", title);
            object.put("checklist", ChecklistObject.listToJson(this.checklist));
        } catch (JSONException e) {
        }

        return object;
    }
}
