/*
 * Holds a month number and min/max bounds for height, weight and head circumference, with every
 * bound kept as a string.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdealAttribute  implements Serializable{

    public int month;
    public String heightMin;
    public String heightMax;
    public String weightMin;
    public String weightMax;
    public String headCircumferenceMin;
    public String headCircumferenceMax;

    public static IdealAttribute fromJson(JSONObject jsonObject){
        IdealAttribute idealData = new IdealAttribute();
        try {
            // Each key is checked with has first, so a missing key gives 0 for month or null for a
            // bound instead of ending the parse. A present but non-numeric month still throws,
            // leaving every later field at its default.
            idealData.month = jsonObject.has("month") ? jsonObject.getInt("month") : 0;
            idealData.heightMin = jsonObject.has("heightMin") ? jsonObject.getString("heightMin") : null;
            idealData.heightMax = jsonObject.has("heightMax") ? jsonObject.getString("heightMax") : null;
            idealData.weightMin = jsonObject.has("weightMin") ? jsonObject.getString("weightMin") : null;
            idealData.weightMax = jsonObject.has("weightMax") ? jsonObject.getString("weightMax") : null;
            idealData.headCircumferenceMin = jsonObject.has("headCircumferenceMin") ? jsonObject.getString("headCircumferenceMin") : null;
            idealData.headCircumferenceMax = jsonObject.has("headCircumferenceMax") ? jsonObject.getString("headCircumferenceMax") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return idealData;
    }



}
