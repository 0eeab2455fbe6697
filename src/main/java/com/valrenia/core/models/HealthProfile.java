/*
 * Holds the height, weight and head-circumference histories as lists of HealthData records and
 * converts those records to and from JSON. fromJson hands each of the three arrays to
 * HealthData.fromJsonArray, while toJson and toJsonArray write records back out.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthProfile  implements Serializable {


    public List<HealthData> heights;
    public List<HealthData> weights;
    public List<HealthData> headCircumferences;


    public static HealthProfile fromJson(JSONObject jsonObject){
        HealthProfile healthProfile = new HealthProfile();
        // A missing or non-array key stops parsing, leaving that list and any later ones null
        // rather than empty.
        try {
            healthProfile.heights = HealthData.fromJsonArray(jsonObject.getJSONArray("height"));
            healthProfile.weights = HealthData.fromJsonArray(jsonObject.getJSONArray("weight"));
            healthProfile.headCircumferences = HealthData.fromJsonArray(jsonObject.getJSONArray("headCircumference"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return healthProfile;
    }


    public static class HealthData implements Serializable{

        public String profileAttr;
        public double attrValue;
        public long timestamp;
        public String recordId;
        public String kidId;

        /**
         * A missing or mistyped key keeps the fields read before it and leaves the rest at their
         * defaults, but the half-filled record is still returned; fromJsonArray drops such records
         * instead.
         */
        public static HealthData fromJson(JSONObject jsonObject){
            HealthData healthData = new HealthData();
            try {
                healthData.kidId = jsonObject.getString("kidId");
                healthData.profileAttr = jsonObject.getString("profileAttr");
                healthData.attrValue = jsonObject.getDouble("attrValue");
                healthData.timestamp = jsonObject.getLong("timestamp");
                healthData.recordId = jsonObject.getString("recordId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return healthData;
        }

        public static List<HealthData> fromJsonArray(JSONArray jsonArray){
            List<HealthData> healthDataList = new ArrayList<>();
            HealthData healthData;
            // The add comes last in the try, so an element missing any key is skipped whole. For
            // example, with three elements where the second lacks "recordId", the list holds two
            // records. An empty array gives an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                healthData = new HealthData();
                try {
                    healthData.kidId = jsonArray.getJSONObject(i).getString("kidId");
                    healthData.profileAttr = jsonArray.getJSONObject(i).getString("profileAttr");
                    healthData.attrValue = jsonArray.getJSONObject(i).getDouble("attrValue");
                    healthData.timestamp = jsonArray.getJSONObject(i).getLong("timestamp");
                    healthData.recordId = jsonArray.getJSONObject(i).getString("recordId");
                    healthDataList.add(healthData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return healthDataList;
        }

        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("profileAttr", profileAttr);
                // attrValue is passed through StringUtils.formatDouble instead of being put as the
                // raw double.
                jsonObject.put("attrValue", StringUtils.formatDouble(attrValue));
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("recordId", recordId);
                jsonObject.put("kidId", kidId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return JSONUtils.clean(jsonObject);
        }

        public static JSONArray toJsonArray(List<HealthData> list){
            JSONArray jsonArray = new JSONArray();
            // Order is kept and an empty list gives an empty array, while a null list throws a
            // NullPointerException at size().
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i).toJson());
            }
            return jsonArray;
        }

    }

}
