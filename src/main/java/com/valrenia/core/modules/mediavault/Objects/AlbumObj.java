/*
 * Models an album as read from and written to JSON, including nested child albums, sample media
 * and an optional kid. fromJson and toJson use the same key names, so an album written by toJson
 * reads back through fromJson. fromJsonArray and toJsonArray apply them to lists, recursing
 * through childAlbums. The remaining methods derive display values such as the name, cover URL and
 * type checks, and copyFrom refreshes an existing instance in place.
 */
package com.valrenia.core.modules.mediavault.Objects;

import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumObj {

    //Data
    private Constants.AlbumType albumType = Constants.AlbumType.UNKNOWN;
    private List<AlbumObj> childAlbums = new ArrayList<>();
    private List<ServerMediaObj> samples = new ArrayList<>();


    public String name;
    public long date;
    public String albumId;
    public boolean suggested;
    public String createdBy;
    public Long createdAt;
    public Long updatedAt;
    public int mediaCount;
    public Kid kid;
    public Constants.MilestoneId milestoneId = Constants.MilestoneId.UNKNOWN;


    boolean hidden = false;

    /**
     * Every key is optional, and a missing one falls back to a default: null, 0, false, UNKNOWN or
     * an empty list. A JSONException is printed and the album is still returned, so fields after
     * the failing key keep their defaults. For example, a non-numeric date leaves name set but
     * albumId and every later field at their defaults.
     */
    public static AlbumObj fromJson(JSONObject json) {
        AlbumObj album = new AlbumObj();
        json = JSONUtils.normalize(json);
        try {

            album.name = json.has("name") ? json.getString("name") : null;
            album.date = json.has("date") ? json.getLong("date") : 0;
            album.albumId = json.has("albumId") ? json.getString("albumId") : null;
            album.albumType = json.has("type") ? Constants.AlbumType.fromKey(json.getString("type")) : Constants.AlbumType.UNKNOWN;
            album.createdBy = json.has("createdBy") ? json.getString("createdBy") : null;
            album.createdAt = json.has("createdAt") ? json.getLong("createdAt") : null;
            album.suggested = json.has("suggested") ? json.getBoolean("suggested") : false;
            album.updatedAt = json.has("updatedAt") ? json.getLong("updatedAt") : null;            
            album.milestoneId = json.has("milestoneId") ? Constants.MilestoneId.fromKey(json.getString("milestoneId")) : Constants.MilestoneId.UNKNOWN;
            album.mediaCount = json.has("mediaCount") ? json.getInt("mediaCount") : 0;
            // Child albums are parsed by the same code, so nesting can go to any depth.
            album.childAlbums = json.has("childAlbums") ? fromJsonArray(json.getJSONArray("childAlbums")) : new ArrayList<AlbumObj>();
            album.kid = json.has("kid") ? Kid.fromJson(json.getJSONObject("kid")) : null;
            album.samples = json.has("samples") ? ServerMediaObj.fromDataJsonArray(json.getJSONArray("samples")) : new ArrayList<ServerMediaObj>();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return album;
    }

    /**
     * An entry that is not a JSON object is printed and skipped, so the result can be shorter than
     * the input array.
     */
    public static ArrayList<AlbumObj> fromJsonArray(JSONArray json) {
        ArrayList<AlbumObj> list = new ArrayList<AlbumObj>();
        for (int i = 0; i < json.length(); i++) {
            try {
                list.add(AlbumObj.fromJson(json.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("date", date);
            json.put("albumId", albumId);
            json.put("suggested", suggested);
            // Written under the key type, the same key fromJson reads through AlbumType.fromKey.
            json.put("type", albumType.getKey());

            json.put("createdBy", createdBy);
            json.put("createdAt", createdAt);
            json.put("updatedAt", updatedAt);
            json.put("mediaCount", mediaCount);
            json.put("samples", ServerMediaObj.toDataJsonArray(samples));
            json.put("childAlbums", AlbumObj.toJsonArray(childAlbums));
            // kid and milestoneId are left out when unset; fromJson then restores null and
            // UNKNOWN, so the round trip keeps them.
            if (kid != null) {
                json.put("kid", kid.toJson());
            }
            if (milestoneId != Constants.MilestoneId.UNKNOWN) {
                json.put("milestoneId", milestoneId.getKey());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.normalize(json);
    }

    public static JSONArray toJsonArray(List<AlbumObj> list) {
        JSONArray array = new JSONArray();
        for (AlbumObj i : list) {
            array.put(i.toJson());
        }
        return array;
    }

    /**
     * MEMORYLANE albums get a generated title: with a kid named X it is "X's Memorylane", and with
     * no kid or no kid name it is just "Memorylane". Other types return the stored name, which may
     * be null.
     */
    public String getDisplayName() {
        if (getAlbumType().equals(Constants.AlbumType.MEMORYLANE)) {
            if (kid != null) {
                if (kid.name == null) {
                    return "Memorylane";
                }
                return kid.name + "'s Memorylane";
            }
            return "Memorylane";
        }
        return name;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    /**
     * Uses the display URL of the first sample; an album with no samples gives an empty string
     * rather than null.
     */
    public String getCoverUrl() {
        if (samples.size() == 0) {
            return "";
        }
        return samples.get(0).getDisplayUrl();
    }

    public boolean isSuggested() {
        return suggested;
    }

    public Constants.AlbumType getAlbumType() {
        return albumType;
    }

    public boolean isCustom() {
        return getAlbumType().equals(Constants.AlbumType.CUSTOM);
    }

    public boolean isMemorylane() {
        return getAlbumType().equals(Constants.AlbumType.MEMORYLANE);
    }

    public boolean isMilestone() {
        return getAlbumType().equals(Constants.AlbumType.MILESTONE);
    }

    public long getDate() {
        return date;
    }

    public List<ServerMediaObj> getSamples() {
        return samples;
    }

    /**
     * Returns whatever the milestone's getDrawable gives; for albums without a milestone this is
     * the value for UNKNOWN.
     */
    public int getMilestoneIndex() {
        return milestoneId.getDrawable();
    }

    public List<AlbumObj> getChildAlbums() {
        return childAlbums;
    }

    /**
     * Updates this object in place. The samples list is cleared and refilled instead of replaced,
     * so references obtained from getSamples stay valid. albumId is not copied, so the instance
     * keeps its own id, and child albums are emptied rather than copied.
     */
    public void copyFrom(AlbumObj newAlbum) {
        getSamples().clear();
        getSamples().addAll(newAlbum.getSamples());
        this.kid = newAlbum.kid;
        this.name = newAlbum.name;
        this.date = newAlbum.date;
        this.albumType = newAlbum.albumType;
        this.suggested = newAlbum.suggested;
        this.createdAt = newAlbum.createdAt;
        this.updatedAt = newAlbum.updatedAt;
        this.createdBy = newAlbum.createdBy;
        this.mediaCount = newAlbum.mediaCount;
        this.milestoneId = newAlbum.milestoneId;
        this.childAlbums.clear();
    }

    public void setChildAlbums(List<AlbumObj> childAlbums) {
        this.childAlbums = childAlbums;
    }

    /**
     * Adds VaultController's count for this albumId to the stored mediaCount.
     */
    public int getTotalMediaCount() {
        return mediaCount+ VaultController.getInstance().getMediaCount(albumId);
    }
}
