/*
 * Converts administered-vaccine records between org.json objects and Java objects, either one
 * record or a whole list at a time. Missing keys fall back to a null id and a zero date, and a
 * parse error is printed and skipped instead of being thrown.
 */
package com.valrenia.core.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdministeredVaccine {

    public String vaccineId;
    public long administeredDate;

    public static AdministeredVaccine fromJson(JSONObject object) {
        AdministeredVaccine vaccine = new AdministeredVaccine();
        try {
            vaccine.vaccineId = object.has("vaccineId") ? object.getString("vaccineId") : null;
            // A missing key leaves 0L, which toJson then writes out as 0.
            vaccine.administeredDate = object.has("administeredDate") ? object.getLong("administeredDate") : 0L;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vaccine;
    }

    public static ArrayList<AdministeredVaccine> fromJsonArray(JSONArray array) {
        ArrayList<AdministeredVaccine> vaccineList = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (array == null) {
            return vaccineList;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // An entry that is not a JSON object throws here and is skipped, so the result can
                // be shorter than the array.
                vaccineList.add(AdministeredVaccine.fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vaccineList;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("vaccineId", vaccineId);
            object.put("administeredDate", administeredDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    public static JSONArray toJsonArray(List<AdministeredVaccine> list) {
        JSONArray array = new JSONArray();
        // A null list yields an empty JSON array.
        if (list == null) {
            return array;
        }
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i).toJson());
        }
        return array;
    }
}
