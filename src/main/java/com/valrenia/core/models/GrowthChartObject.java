/*
 * Parses a growth-chart response into ideal ranges, latest readings and full measurement history.
 */
package com.valrenia.core.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowthChartObject  implements Serializable {

    public IdealAttribute idealAttributes;
    public LatestProfile latestProfile;
    public HealthProfile healthProfile;

    public static GrowthChartObject fromJson(JSONObject jsonObject){
        GrowthChartObject object = new GrowthChartObject();
        // The three keys are read in order inside one try, so a missing key leaves its field and
        // every later field null, and the object is still returned.
        try {
            object.idealAttributes = IdealAttribute.fromJson(jsonObject.getJSONObject("idealAttrs"));
            object.latestProfile = LatestProfile.fromJson(jsonObject.getJSONObject("latestProfile"));
            object.healthProfile = HealthProfile.fromJson(jsonObject.getJSONObject("healthProfile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
