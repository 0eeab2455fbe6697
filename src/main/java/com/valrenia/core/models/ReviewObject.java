/*
 * Holds one review, with its reviewer's name and picture, and moves it between three forms: server
 * JSON read by fromJson and listFromJson, a string map built by toMap, and Intent extras read by
 * fromIntent. The map keys rating, userId, reviewId, reviewText, reviewerId, timestamp and isEdit
 * match the extras fromIntent reads, each as a string, so a map copied into an Intent's extras
 * comes back through fromIntent. Equality rests on reviewId alone.
 */
package com.valrenia.core.models;

import android.content.Intent;

import com.valrenia.core.modules.services.Models.PagesData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewObject implements Serializable {

    /**
     * Overall score; service and value below are the two sub-scores, and each reads as 0 when the
     * JSON lacks it.
     */
    public double rating;
    public String userId;
    public String reviewId;
    public String reviewText;
    /**
     * Read from the JSON key timestampUpdated, but written and read back under the key timestamp.
     */
    public long timestamp;
    public String reviewerId;
    public double service;
    public double value;
    public String title;
    public String userName;
    public String profilePic;
    /**
     * Set only by fromIntent; fromJson leaves it false.
     */
    public boolean isEdit;

    public static ReviewObject fromJson(JSONObject in) {
        ReviewObject obj = new ReviewObject();

        try {
            if (in.has("review")) {
                JSONObject review = in.getJSONObject("review");
                obj.rating = review.has("rating") ? review.getDouble("rating") : 0;
                obj.userId = review.has("userId") ? review.getString("userId") : null;
                obj.reviewId = review.has("reviewId") ? review.getString("reviewId") : null;
                obj.timestamp = review.has("timestampUpdated") ? review.getLong("timestampUpdated") : 0;
                obj.reviewText = review.has("reviewText") ? review.getString("reviewText") : null;
                obj.reviewerId = review.has("reviewerId") ? review.getString("reviewerId") : null;
                obj.service = review.has("service") ? review.getDouble("service") : 0;
                obj.value = review.has("value") ? review.getDouble("value") : 0;
            }
            // The user block runs after the review block, so its userId replaces any reviewerId
            // taken from the review, and a user block without userId sets reviewerId to null.
            if(in.has("user")){
                JSONObject user = in.getJSONObject("user");
                obj.reviewerId = user.has("userId") ? user.getString("userId") : null;
                obj.userName = user.has("name") ? user.getString("name") : null;
                obj.profilePic = user.has("profilepic") ? user.getString("profilepic") : null;
            }
            return obj;

        } catch (JSONException e) {
            // Any JSONException, such as a rating key holding non-numeric text, is rethrown
            // unchecked, so no half-filled object is returned.
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }


    public static ArrayList<ReviewObject> listFromJson(JSONArray in){
        ArrayList<ReviewObject> result = new ArrayList<>();
        // Only a non-object element raises JSONException here and is skipped; a RuntimeException
        // from fromJson is not caught and ends the loop.
        for(int i=0;i<in.length();i++){
            try {
                result.add(ReviewObject.fromJson(in.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * pagesRating must not be null; its scores and counts fill the four service and value keys,
     * not the review's own service and value. A null ratingUpdate is written as the text "null".
     * Numbers go through string concatenation, so a rating of 4.0 becomes "4.0" and a timestamp of
     * 12345 becomes "12345".
     */
    public static HashMap<String,String> toMap(ReviewObject in, Double ratingUpdate, boolean isEdit, PagesData.Rating pagesRating){
        HashMap<String,String> out = new HashMap<>();
        out.put("rating", in.rating+"");
        out.put("userId", in.userId);
        out.put("reviewId", in.reviewId);
        out.put("reviewText", in.reviewText);
        out.put("reviewerId", in.reviewerId);
        out.put("timestamp", in.timestamp + "");
        out.put("updatedRating",ratingUpdate+"");
        out.put("service",pagesRating.serviceScore+"");
        out.put("value",pagesRating.valueScore+"");

        out.put("serviceCount",pagesRating.serviceCount+"");
        out.put("valueCount",pagesRating.valueCount+"");

        // Written as "true" or "false", the form Boolean.parseBoolean in fromIntent reads back.
        out.put("isEdit",(isEdit?"true":"false")+"");

        return out;
    }

    public static ReviewObject fromIntent(Intent in) {
        // service, value, title, userName and profilePic are not read from the Intent and keep
        // their defaults.
        ReviewObject obj = new ReviewObject();
        obj.userId = in.hasExtra("userId")  ? in.getStringExtra("userId")  : null;
        obj.reviewerId = in.hasExtra("reviewerId") ? in.getStringExtra("reviewerId") : null;
        // A missing extra parses as "0", giving 0.0; an extra holding text such as "abc" makes
        // parseDouble throw NumberFormatException.
        obj.rating = Double.parseDouble(in.hasExtra("rating") ? in.getStringExtra("rating") : "0");
        obj.reviewId = in.hasExtra("reviewId") ? in.getStringExtra("reviewId") : null;
        obj.reviewText = in.hasExtra("reviewText") ? in.getStringExtra("reviewText") : null;
        // Long.parseLong rejects decimal text such as "12.5", so the extra must be written from a
        // long, as toMap does.
        obj.timestamp = Long.parseLong(in.hasExtra("timestamp") ? in.getStringExtra("timestamp") : "0");
        // Any text other than "true", ignoring case, gives false.
        obj.isEdit = Boolean.parseBoolean(in.hasExtra("isEdit") ? in.getStringExtra("isEdit") : "false");



        return obj;
    }



    /**
     * Two reviews with a null reviewId are equal to each other. hashCode is left as
     * Object's, so two equal reviews can hash apart.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReviewObject that = (ReviewObject) o;
        // Only reviewId is compared; rating, text and every other field are ignored.
        return this.reviewId != null ? this.reviewId.equals(that.reviewId) : that.reviewId == null;
    }

    @Override
    public String toString() {
        // Prints only the identifying fields, not rating or text.
        return "ReviewObject{" +
                "reviewId=" + reviewId +
                ", title=" + title +
                ", reviewerId="+reviewerId+
                ", userId="+userId+
                '}';
    }
}
