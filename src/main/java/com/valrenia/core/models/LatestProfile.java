/*
 * Holds the most recent height, weight and head-circumference readings, each parsed from its own
 * sub-object into a LatestData.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LatestProfile implements Serializable {

    public LatestData height;
    public LatestData weight;
    public LatestData headCircumference;


    public static LatestProfile fromJson(JSONObject jsonObject) {
        LatestProfile latestProfile = new LatestProfile();
        try {
            // A missing sub-object stops parsing here, leaving that field and the ones after it
            // null.
            latestProfile.height = LatestData.fromJson(jsonObject.getJSONObject("height"));
            latestProfile.weight = LatestData.fromJson(jsonObject.getJSONObject("weight"));
            latestProfile.headCircumference = LatestData.fromJson(jsonObject.getJSONObject("headCircumference"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return latestProfile;
    }


    /**
     * Serializable, like LatestProfile, so a LatestProfile that holds one can be serialized.
     */
    public static class LatestData implements Serializable {
        public boolean available;
        public int month;
        public double attrValue;
        public int percentile;

        public static LatestData fromJson(JSONObject jsonObject) {
            LatestData latestData = new LatestData();
            try {
                latestData.available = jsonObject.getBoolean("available");
                // When available is false, month, attrValue and percentile stay 0, so readers must
                // check available before trusting a 0.
                if (latestData.available) {
                    // Both branches give the parsed value: 5 gives 5 and 0 gives 0.
                    latestData.month = jsonObject.getInt("month") != 0 ? jsonObject.getInt("month") : 0;
                    latestData.attrValue = jsonObject.getDouble("attrValue");
                    latestData.percentile = jsonObject.getInt("percentile");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return latestData;
        }


    }

}
