/*
 * Reads social-network locations from JSON and writes them back, reading leniently and writing
 * strictly. fromJson fills absent strings with "" and leaves isPrimary null, while toJson throws a
 * plain Exception named after the field when name, isPrimary or source is null or empty. A
 * location read without isPrimary or source therefore cannot be written back unchanged.
 */
package com.valrenia.core.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLocation {
    public String name;
    /**
     * Boxed so null can mean absent; toJson rejects null.
     */
    public Boolean isPrimary;
    public String source;

    public String locationId;

    public static SocialLocation fromJson(JSONObject in) {
        SocialLocation out = new SocialLocation();
        try {
            out.name = in.has("name") ? in.getString("name") : "";
            out.locationId = in.has("locationId") ? in.getString("locationId") : "";
            out.source = in.has("source") ? in.getString("source") : "";
            // A key present with a non-boolean value throws here, leaving isPrimary null after the
            // earlier strings are set.
            out.isPrimary = in.has("isPrimary") ? in.getBoolean("isPrimary") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return out;
    }

    public static ArrayList<SocialLocation> listFromJson(JSONArray in) {
        ArrayList<SocialLocation> result = new ArrayList<>();

        for (int i = 0; i < in.length(); i++) {
            try {
                result.add(fromJson(in.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public JSONObject toJson() throws Exception {
        JSONObject out = new JSONObject();

        // A null or empty locationId is omitted instead of rejected, unlike the three fields
        // checked below.
        if (locationId != null && locationId.length() > 0)
            out.put("locationId", locationId);


        if (name == null || name.length() == 0)
            throw new Exception("name");
        out.put("name", name);

        if (isPrimary == null )
            throw new Exception("isPrimary");
        out.put("isPrimary", isPrimary);

        if (source == null || source.length() == 0)
            throw new Exception("source");
        out.put("source", source);

        return out;
    }


    public JSONObject toJsonDefault() throws Exception {
        return toJson();
    }


    /**
     * Stops at the first location that fails toJson and throws its Exception; no partial array is
     * returned.
     */
    public static JSONArray listToJson(ArrayList<SocialLocation> in) throws Exception {
        JSONArray out = new JSONArray();
        for(SocialLocation sl:in){
            out.put(sl.toJsonDefault());
        }
        return out;
    }

}
