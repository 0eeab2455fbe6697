/*
 * Parses a service-provider page from JSON into public fields, filling absent keys with empty
 * strings, zeros or a "0" fee. The nested Rating and DoctorData classes parse their own
 * sub-objects the same way, and Rating can combine two ratings into one weighted by count. Each
 * fromJson catches its own JSONException, so a malformed value stops parsing at that key and
 * leaves later fields untouched instead of failing the caller.
 */
package com.valrenia.core.modules.services.Models;

import com.valrenia.core.models.ReviewObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagesData implements Serializable {
    public String email;
    public String phone;
    public String companyName;
    public String address;
    public String shortAddress;
    public String website;
    public String about;
    public String fee;

    public Rating rating;
    public double latitude, longitude;
    public ArrayList<String> categoryTags = new ArrayList<>();

    /**
     * fromJson leaves sortOrder and reviews as they are.
     */
    public int sortOrder;
    public ArrayList<ReviewObject> reviews = new ArrayList<>();

    public DoctorData doctorData;

    public String availableTime;
    public boolean premiumServiceAdmin;

    public ArrayList<String> images = new ArrayList<>();


    /**
     * Appends to categoryTags and images instead of replacing them, so calling it twice on one
     * object duplicates those entries. Example: a location array holding a single number makes
     * getDouble(1) throw. latitude is then set, longitude keeps its prior value, and
     * availableTime, the tags, doctorData, images and premiumServiceAdmin are never read.
     */
    public void fromJson(JSONObject json) throws JSONException {
        try {
            email = json.has("email") ? json.getString("email") : "";
            phone = json.has("phone") ? json.getString("phone") : "";
            companyName = json.has("companyName") ? json.getString("companyName") : "";
            address = json.has("address") ? json.getString("address") : "";
            shortAddress = json.has("short_address") ? json.getString("short_address") : "";
            about = json.has("about") ? json.getString("about") : "";
            website = json.has("website") ? json.getString("website") : "";
            fee = json.has("fee") ? json.getString("fee") : "0";
            // A fresh Rating is made even without a "rating" key, so rating is non-null once
            // parsing gets past this step.
            rating = new Rating();
            if (json.has("rating")) {
                rating.fromJson(json.getJSONObject("rating"));
            }
            if (json.has("location")) {
                // The location array holds latitude at index 0 and longitude at index 1.
                JSONArray location = json.getJSONArray("location");
                latitude = location.getDouble(0);
                longitude = location.getDouble(1);
            } else {
                latitude = longitude = 0;
            }

            availableTime = json.has("availableTime") ? json.getString("availableTime") : "";

            if (json.has("categoryTag")) {
                JSONArray tagsArr = json.getJSONArray("categoryTag");
                for (int i = 0; i < tagsArr.length(); i++) {
                    categoryTags.add(tagsArr.get(i).toString());
                }
            }
            // On a new object doctorData stays null when the key is absent.
            if (json.has("doctorData")) {
                doctorData = new DoctorData();
                doctorData.fromJson(json.getJSONObject("doctorData"));
            }

            if (json.has("images")) {
                JSONArray arr = json.getJSONArray("images");
                for (int i = 0; i < arr.length(); i++) {
                    images.add(arr.get(i).toString());
                }
            }

            premiumServiceAdmin = json.has("isPremiumServiceAdmin")?json.getBoolean("isPremiumServiceAdmin"):false;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static class Rating implements Serializable {
        public double serviceScore;
        public int serviceCount;
        public double valueScore;
        public int valueCount;
        public double average;

        /**
         * Computes the mean of the two scores weighted by count. Example: service 4.0 over 3
         * ratings and value 5.0 over 1 give (12 + 5) / 4 = 4.25; with no counts the average is 0.
         */
        public void updateAverage () {
            int totalCount = serviceCount + valueCount;
            if (totalCount > 0) {
                average = (serviceScore * serviceCount + valueScore * valueCount)/totalCount;
            } else {
                average = 0;
            }

        }

        /**
         * Takes average from the JSON as given instead of recomputing it with updateAverage.
         */
        public void fromJson(JSONObject json) throws JSONException {
            try {
                serviceScore = json.has("service") ? json.getDouble("service") : 0;
                valueScore = json.has("value") ? json.getDouble("value") : 0;
                average = json.has("average") ? json.getDouble("average") : 0;
                serviceCount = json.has("serviceCount") ? json.getInt("serviceCount") : 0;
                valueCount = json.has("valueCount") ? json.getInt("valueCount") : 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Sums the counts and weights each score by its count; neither input is modified. Example:
         * value 4.0 over 2 ratings and 2.0 over 1 give (8 + 2) / 3 ≈ 3.33 with a count of 3.
         */
        public static Rating merge(Rating r1, Rating r2) {
            Rating outRating = new Rating();
            outRating.valueCount = r1.valueCount + r2.valueCount;
            outRating.serviceCount = r1.serviceCount + r2.serviceCount;

            // When both value counts are 0 the value score is 0 rather than a division by zero;
            // the service score below is handled the same way.
            outRating.valueScore = outRating.valueCount > 0 ? (r1.valueScore * r1.valueCount + r2.valueScore * r2.valueCount)/(r1.valueCount + r2.valueCount) : 0;
            outRating.serviceScore = outRating.serviceCount > 0 ? (r1.serviceScore * r1.serviceCount + r2.serviceScore * r2.serviceCount)/(r1.serviceCount + r2.serviceCount) : 0;
            outRating.updateAverage();

            return outRating;
        }

        public double getAverage() {
            return average;
        }
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing PagesData, and
     * Java serialization writes that object along with it.
     */
    public class DoctorData implements Serializable {
        public int experience;
        public int answersCount;
        public int likesCount;
        public String description;

        public void fromJson(JSONObject json) throws JSONException {
            try {
                experience = json.has("experience")? json.getInt("experience"):0;
                answersCount = json.has("answersCount")? json.getInt("answersCount"):0;
                likesCount = json.has("likesCount")? json.getInt("likesCount"):0;
                // Read from "doctorDescription", not "description".
                description = json.has("doctorDescription")? json.getString("doctorDescription"):"";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
