/*
 * Holds a video's URL, thumbnail URL and base64 thumbnail text, converting them to and from
 * org.json objects and arrays.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoObject {
    public String videoUrl, thumbnailUrl;
    public String base64Thumbnail;

    /**
     * Absent keys leave fields null; after a JSONException the fields not yet read also stay null.
     */
    public static VideoObject fromJSON(JSONObject obj){
        VideoObject thumbnailObject = new VideoObject();
        try {
            thumbnailObject.videoUrl = obj.has("videoUrl")? obj.getString("videoUrl"):null;
            thumbnailObject.thumbnailUrl = obj.has("thumbnailUrl")? obj.getString("thumbnailUrl"):null;
            thumbnailObject.base64Thumbnail = obj.has("base64Thumbnail")? obj.getString("base64Thumbnail"):null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thumbnailObject;
    }

    /**
     * The array must be non-null; an element that is not a JSON object is skipped.
     */
    public static ArrayList<VideoObject> fromJSONArray(JSONArray array){
        ArrayList<VideoObject> videoObjects = new ArrayList<>();
        for (int i=0;i<array.length();i++){
            try {
                videoObjects.add(fromJSON(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return videoObjects;
    }

    public JSONObject toJSON(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("videoUrl", this.videoUrl );
            obj.put("thumbnailUrl", this.thumbnailUrl );
            obj.put("base64Thumbnail", this.base64Thumbnail );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        obj = JSONUtils.sanitize(obj);
        return obj;
    }

    /**
     * The list and each element must be non-null; order is kept.
     */
    public static JSONArray toJSONArray(List<VideoObject> videoObjects){
        JSONArray array = new JSONArray();
        for (VideoObject videoObject:videoObjects){
            array.put(videoObject.toJSON());
        }
        return array;
    }
}
