/*
 * Converts service categories between JSON and objects, both for the network response and for the
 * SharedPrefs cache used by ServicesDataController. fromJson and toJson use the same five keys, so
 * a saved list reads back with the same values.
 */
package com.valrenia.core.modules.services.Models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceType implements Serializable {
    public String title;
    public String tag;
    public String description;
    public String image;
    public int count;

    /**
     * A missing string becomes a single space and a missing count becomes -1, which keeps an
     * absent count apart from a real zero.
     */
    public static ServiceType fromJson(JSONObject json){
        ServiceType serviceType = new ServiceType();
        try {
            serviceType.title = json.has("title")?json.getString("title"):" ";
            serviceType.tag = json.has("tag")?json.getString("tag"):" ";
            serviceType.description = json.has("description")?json.getString("description"):" ";
            serviceType.image = json.has("image")?json.getString("image"):" ";
            serviceType.count = json.has("count")?json.getInt("count"):-1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceType;
    }

    public static JSONObject toJson(ServiceType serviceType){
        JSONObject retObj = new JSONObject();
        try {
            retObj.put("title", serviceType.title);
            retObj.put("tag", serviceType.tag);
            retObj.put("description", serviceType.description);
            retObj.put("image", serviceType.image);
            retObj.put("count", serviceType.count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retObj;
    }

    /**
     * Entries that are not JSON objects are skipped. Example: an array of three whose second entry
     * is a string yields two items.
     */
    public static ArrayList<ServiceType> fromJsonArray(JSONArray json){
        ArrayList<ServiceType> retList = new ArrayList<>();
        for(int i=0;i<json.length(); i++){
            try {
                retList.add(fromJson(json.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retList;
    }
}
