/*
 * Holds a named group of vaccines with its own startDay/endDay range and picture URL, converting
 * it to and from org.json. Its vaccines list is always read and written in Vaccine's full schedule
 * shape, with isAdministered false, never in the administered shape.
 */
package com.valrenia.core.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineGroup {
    public String name, picUrl;
    public Integer startDay, endDay;
    public ArrayList<Vaccine> vaccines;

    /**
     * The list starts empty, so it is non-null even when parsing stops early.
     */
    public VaccineGroup(){
        this.vaccines = new ArrayList<Vaccine>();
    }


    public static VaccineGroup fromJSON(JSONObject obj) {
        VaccineGroup vaccineGroup = new VaccineGroup();
        try {
            vaccineGroup.startDay = obj.has("startDay")? obj.getInt("startDay"):0;
            vaccineGroup.endDay = obj.has("endDay")? obj.getInt("endDay"):0;
            vaccineGroup.name = obj.has("name")? obj.getString("name"):null;
            vaccineGroup.picUrl = obj.has("picUrl")? obj.getString("picUrl"):null;
            // A missing "vaccines" key gives an empty list, not null.
            vaccineGroup.vaccines = obj.has("vaccines")? Vaccine.fromJSONArray(obj.getJSONArray("vaccines"), false):new ArrayList<Vaccine>();
        } catch (JSONException e) {
            // Fields read after the failing key keep their defaults: null, or the empty list.
            e.printStackTrace();
        }
        return vaccineGroup;
    }

    /**
     * A null array gives an empty list; an element that is not a JSON object is skipped.
     */
    public static ArrayList<VaccineGroup> fromJSONArray(JSONArray array){

        ArrayList<VaccineGroup> groups = new ArrayList<VaccineGroup>();
        if(array == null){
            return groups;
        }
        for(int i=0;i<array.length();i++){
            try {
                groups.add(VaccineGroup.fromJSON(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return groups;
    }

    public JSONObject toJSON(){
        JSONObject group = new JSONObject();
        try {
            group.put("name", this.name);
            group.put("startDay", this.startDay);
            group.put("endDay", this.endDay);
            // Vaccine.toJSONArray returns an empty array when vaccines is null.
            group.put("vaccines", Vaccine.toJSONArray(this.vaccines, false));
            group.put("picUrl", this.picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

}
