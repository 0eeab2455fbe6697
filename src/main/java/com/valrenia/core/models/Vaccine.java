/*
 * Models a vaccine in two JSON shapes. One is a full schedule entry with a day window, dosage,
 * text and brands; the other is an administered record that holds only vaccineId and
 * administeredDate. The isAdministered flag on fromJSONArray and toJSONArray picks which shape is
 * used for every element, so a list must be read and written with the same flag. Brand holds one
 * purchasable brand with price and volume.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vaccine {
    /**
     * Integer rather than int, so dosage can be null when the key is absent, while startDay and
     * endDay default to 0.
     */
    public Integer startDay, endDay, dosage;
    public String name, desc, type, about, date, vaccineId;
    public ArrayList<Brand> brands;
    public boolean isAdministered;
    public long administeredDate;

    /**
     * brands starts as an empty list, so an instance made here, including one from
     * fromAdministeredJSON, never has null brands.
     */
    public Vaccine() {
        this.brands = new ArrayList<Brand>();
    }

    public static Vaccine fromJSON(JSONObject obj) {
        Vaccine vaccine = new Vaccine();
        try {
            vaccine.startDay = obj.has("startDay") ? obj.getInt("startDay") : 0;
            vaccine.endDay = obj.has("endDay") ? obj.getInt("endDay") : 0;
            vaccine.name = obj.has("name") ? obj.getString("name") : null;
            vaccine.desc = obj.has("desc") ? obj.getString("desc") : null;
            // The ternary mixes int and null, so it is typed Integer and a missing dosage stays
            // null instead of becoming 0.
            vaccine.dosage = obj.has("dosage") ? obj.getInt("dosage") : null;
            vaccine.vaccineId = obj.has("vaccineId") ? obj.getString("vaccineId") : null;
            vaccine.type = obj.has("type") ? obj.getString("type") : null;
            vaccine.date = obj.has("date") ? obj.getString("date") : null;
            vaccine.about = obj.has("about") ? obj.getString("about") : null;
            vaccine.brands = obj.has("brands") ? Vaccine.Brand.fromJSONArray(obj.getJSONArray("brands")) : new ArrayList<Brand>();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vaccine;
    }

    /**
     * Reads only the two administered fields; all others keep constructor defaults (brands empty,
     * the rest null, false or 0).
     */
    public static Vaccine fromAdministeredJSON(JSONObject obj) {
        Vaccine vaccine = new Vaccine();
        try {
            vaccine.vaccineId = obj.has("vaccineId") ? obj.getString("vaccineId") : null;
            vaccine.administeredDate = obj.has("administeredDate") ? obj.getLong("administeredDate") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vaccine;
    }


    /**
     * A null array gives an empty list; an element that is not a JSON object is skipped, and the
     * rest keep their order.
     */
    public static ArrayList<Vaccine> fromJSONArray(JSONArray array, boolean isAdministered) {
        ArrayList<Vaccine> vaccines = new ArrayList<Vaccine>();
        if (array == null) {
            return vaccines;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                if(isAdministered){
                    vaccines.add(fromAdministeredJSON(array.getJSONObject(i)));
                }
                else {
                    vaccines.add(fromJSON(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vaccines;
    }

    /**
     * Writes the schedule shape; date, isAdministered and administeredDate are not included.
     */
    public JSONObject toJSON() {
        JSONObject vaccine = new JSONObject();
        try {
            vaccine.put("name", this.name);
            vaccine.put("desc", this.desc);
            vaccine.put("dosage", this.dosage);
            vaccine.put("brands", Brand.toJSONArray(this.brands));
            vaccine.put("endDay", this.endDay);
            vaccine.put("startDay", this.startDay);
            vaccine.put("vaccineId", this.vaccineId);
            vaccine.put("type", this.type);
            vaccine.put("about", this.about);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(vaccine);
    }

    public JSONObject toAdministeredJSON() {
        JSONObject vaccine = new JSONObject();
        try {
            vaccine.put("vaccineId", this.vaccineId);
            vaccine.put("administeredDate", this.administeredDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(vaccine);
    }

    /**
     * A null list gives an empty array; each element must be non-null.
     */
    public static JSONArray toJSONArray(ArrayList<Vaccine> vaccines, boolean isAdministered) {
        JSONArray array = new JSONArray();
        if (vaccines == null) {
            return array;
        }
        for (int i = 0; i < vaccines.size(); i++) {
            if(isAdministered){
                array.put(vaccines.get(i).toAdministeredJSON());
            }
            else {
                array.put(vaccines.get(i).toJSON());
            }
        }
        return array;
    }

    public static class Brand {
        /**
         * brandName and volume map to the JSON keys "brand" and "vol"; price keeps its own name.
         */
        String brandName;
        int price;
        String volume;

        Brand() {}

        public static Brand fromJSON(JSONObject obj) {
            Brand brand = new Brand();
            try {
                // getString on a JSON null gives the text "null", so both a missing and a null
                // price become -1. Examples: {"price":250} gives 250, {"price":null} gives -1, and
                // {"price":"abc"} makes getInt throw; the catch then leaves price 0 and brandName
                // and volume null, since they are read later.
                brand.price = obj.has("price") && !obj.getString("price").equals("null") ? obj.getInt("price") : -1;
                brand.brandName = obj.has("brand")? obj.getString("brand"):null;
                brand.volume = obj.has("vol")? obj.getString("vol"):null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return brand;
        }

        /**
         * A null array gives an empty list; a non-object element is skipped.
         */
        public static ArrayList<Brand> fromJSONArray(JSONArray array) {
            ArrayList<Brand> brandList = new ArrayList<Brand>();
            if(array == null){
                return brandList;
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    brandList.add(Brand.fromJSON(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return brandList;
        }

        public JSONObject toJSON(){
            JSONObject brand = new JSONObject();
            try {
                brand.put("brand", this.brandName);
                brand.put("price", this.price);
                brand.put("vol", this.volume);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            brand = JSONUtils.sanitize(brand);
            return brand;
        }

        /**
         * A null list gives an empty array; each brand must be non-null.
         */
        public static JSONArray toJSONArray(ArrayList<Brand> brands){
            JSONArray array = new JSONArray();
            if(brands == null){
                return array;
            }
            for (int i=0;i< brands.size();i++){
                array.put(brands.get(i).toJSON());
            }
            return array;
        }

    }
}
