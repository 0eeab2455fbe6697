/*
 * Reads a page summary from JSON, singly or as an array, and writes it back, with name, pictures
 * and userId nested under a profile object and category one level deeper under pagesData. The
 * follower count and isFollowing sit at the top level; toJson writes the count but not
 * isFollowing, so a round trip resets isFollowing to false. Parsing errors are logged and not
 * thrown, so callers get an object or list, possibly part-filled.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page summary; fromJson reads the key "followersCount", or else "numFollowers", which toJson writes.
 */
public class SPPageObject implements Serializable {

    public int followersCount;
    public String coverPic;
    public String profilePic;
    public String name;
    public boolean isFollowing;
    public String userId;
    public String category;


    public static SPPageObject fromJson(JSONObject response) {
        SPPageObject obj = new SPPageObject();
        try {
            obj.followersCount = response.has("followersCount") ? response.getInt("followersCount")
                    : response.has("numFollowers") ? response.getInt("numFollowers") : 0 ;
            // An absent key gives false.
            obj.isFollowing = response.has("isFollowing") ? response.getBoolean("isFollowing") : false ;
            // Without a profile block the string fields stay null rather than "".
            if(response.has("profile")){
                JSONObject profile = response.getJSONObject("profile");
                obj.coverPic = profile.has("coverpic") ? profile.getString("coverpic") : "";
                obj.profilePic = profile.has("profilepic") ? profile.getString("profilepic") : "" ;
                obj.name = profile.has("name") ? profile.getString("name") : "";
                obj.userId = profile.has("userId") ? profile.getString("userId") : "";

                if(profile.has("pagesData")){
                    JSONObject pagesData = profile.getJSONObject("pagesData");
                    obj.category = pagesData.has("category") ? pagesData.getString("category") : "";;
                }
            }
        } catch (JSONException e) {
            // Fields read before the failing key keep their values; later ones stay at their
            // defaults.
            e.printStackTrace();
        }

        return obj;
    }


    public static ArrayList<SPPageObject> listFromJson(JSONArray in){
        ArrayList<SPPageObject> result = new ArrayList<>();

        // A non-object element is logged and left out, so the result can be shorter than the
        // input.
        for(int i=0; i< in.length(); i++){
            try {
                result.add(fromJson(in.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static JSONArray listToJson(ArrayList<SPPageObject> in){
        JSONArray result = new JSONArray();;

        // in must not be null and must hold no null elements, as each one is dereferenced.
        for(int i=0; i<in.size();i++){
            result.put(in.get(i).toJson());
        }

        return result;
    }


    public JSONObject toJson(){
        JSONObject response = new JSONObject();
        try {
            JSONObject pagesData = new JSONObject();
            // org.json drops a key put with a null value, so a null category, or any null field
            // below, is left out rather than written as null.
            pagesData.put("category", category);

            JSONObject userProfile = new JSONObject();
            userProfile.put("pagesData",pagesData);
            userProfile.put("userId", userId);
            userProfile.put("coverpic", coverPic );
            userProfile.put("profilepic",profilePic);
            userProfile.put("name", name);

            response.put("numFollowers", followersCount);
            response.put("profile",userProfile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JSONUtils.sanitize(response);
    }
}
