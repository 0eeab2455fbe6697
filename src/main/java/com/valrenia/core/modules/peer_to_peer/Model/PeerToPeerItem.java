/*
 * Models a listing posted for peer-to-peer sale: ids, price, description, categories, media,
 * location, condition, sold flag and details of the user who posted it. fromJson reads the server
 * JSON, including a nested "user" object from which it builds a text about the poster's kids.
 * fromJsonArray maps fromJson over an array, and the static toJson writes most fields back.
 * localMedias and selected are screen-side state that neither JSON method reads or writes. isMine
 * compares poster with the signed-in user's id held by the application instance.
 */
package com.valrenia.core.modules.peer_to_peer.Model;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.KidUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerToPeerItem implements Serializable{
    String itemId;
    String shareId;
    List<MediaObj> medias;
    public ArrayList<LocalMediaObj> localMedias;
    String description;
    String price;
    List<String> categories;
    String name;
    String poster;
    Long timestamp;
    String usedState;
    BasicLocation location;
    boolean isSold;

    String userName;
    String profilePic;
    /**
     * Set only by fromJson, from KidUtils.describeParents over the user's "kidsMetaData" and
     * isMale.
     */
    String kidsInfo;
    /**
     * Boxed so it stays null when the JSON had no "user" object. When the object exists but lacks
     * "isMale", it becomes false.
     */
    Boolean isMale;
    /**
     * Selection flag for list screens. It is not serialized.
     */
    public boolean selected = false;

    public BasicLocation getLocation() {
        return location;
    }

    public void setLocation(BasicLocation location) {
        this.location = location;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getShareId() {
        return shareId;
    }

    public boolean isSold(){
        return isSold;
    }

    public String getPoster() {
        return poster;
    }

    public void setSold(boolean sold) {
        this.isSold = sold;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Compares the signed-in user's id with poster. A null poster gives false, since equals(null)
     * is false.
     */
    public boolean isMine() {
        return MainApplication.getInstance().data.userMain.getUserId().equals(poster);
    }

    /**
     * Creates and stores an empty list on first call, so the returned list is the item's own and
     * changes to it stick.
     */
    public List<String> getCategories() {
        if(categories == null)
            categories = new ArrayList<>();
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    /**
     * Creates and stores an empty list when none was parsed, so callers can add media straight to
     * the returned list.
     */
    public List<MediaObj> getMedias() {
        if (medias == null)
            medias = new ArrayList<>();
        return medias;
    }

    public void setMedias(ArrayList<MediaObj> medias) {
        this.medias = medias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns "" for a missing state so nothing shows "null". Otherwise the raw value goes through
     * StringUtils.formatDisplayText.
     */
    public String getUsedStateDisplay() {
        return usedState == null ? "" : StringUtils.formatDisplayText(usedState);
    }

    public String getUsedState() {
        return usedState;
    }

    public void setUsedState(String usedState) {
        this.usedState = usedState;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public Boolean isMale() {
        return isMale;
    }

    public void setMale(Boolean male) {
        isMale = male;
    }

    /**
     * Never returns null. With no media it returns a new, empty LocalMediaObj.
     */
    public MediaObj getFirstMedia() {
        return (medias != null && !medias.isEmpty()) ? medias.get(0) : new LocalMediaObj();
    }

    /**
     * Returns null for a null argument. Otherwise missing keys default to: ids "", price "0",
     * isSold false, categories an empty list, and the remaining fields null.
     */
    public static PeerToPeerItem fromJson(JSONObject json) {
        PeerToPeerItem item = new PeerToPeerItem();
        if (json == null)
            return null;
        try {
            item.itemId = json.has("itemId") ? json.getString("itemId"):"";
            item.shareId = json.has("shareId") ? json.getString("shareId"):"";
            item.price = json.has("price") ? json.getString("price"):"0";
            item.description = json.has("description") ? json.getString("description"): null;
            item.name = json.has("name") ? json.getString("name"): null;
            // timestamp is a Long, so a missing key stays null rather than 0.
            item.timestamp = json.has("timestamp") ? json.getLong("timestamp"): null;
            item.poster = json.has("poster") ? json.getString("poster"): null;
            item.usedState = json.has("usedState") ? json.getString("usedState"): null;
            // Absent location stays null. A present one is parsed field by field by
            // BasicLocation.fromJson.
            item.location  = json.has("location") ? BasicLocation.fromJson(json.getJSONObject("location")) : null;
            item.isSold  = json.has("isSold") ? json.getBoolean("isSold") : false;
            item.categories = json.has("categories") ? JSONUtils.toStringList(json.getJSONArray("categories")):new ArrayList<String>();

            // Server media are stored as ServerMediaObj. Without the key, medias stays null until
            // getMedias creates a list.
            if (json.has("medias")) {
                List<ServerMediaObj> serverMediaObj = ServerMediaObj.fromDataJsonArray(json.getJSONArray("medias"));
                item.medias = new ArrayList<>();
                item.medias.addAll(serverMediaObj);
            }
            // Without a "user" object, userName, profilePic, isMale and kidsInfo all stay null.
            if(json.has("user")){
                JSONObject userJson =  json.getJSONObject("user");
                item.userName = userJson.has("name") ? userJson.getString("name"): null;
                item.profilePic = userJson.has("profilepic") ? userJson.getString("profilepic"): null;
                item.isMale =  (userJson.has("isMale") && userJson.getBoolean("isMale"));
                // A missing "kidsMetaData" is passed on as an empty kid list, so describeParents
                // is called whenever "user" exists.
                item.kidsInfo = KidUtils.describeParents(userJson.has("kidsMetaData") ? Kid.listFromJson(userJson.getJSONArray("kidsMetaData")) : new ArrayList<Kid>(), item.isMale);
            }

        } catch (JSONException e) {
            // A key with the wrong type stops parsing here. Fields read before it keep their
            // values and the partly filled item is returned.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Each element must be a JSONObject. Any other element makes getJSONObject throw, and that
     * element is logged and skipped.
     */
    public static ArrayList<PeerToPeerItem> fromJsonArray(JSONArray array) {
        ArrayList<PeerToPeerItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                items.add(fromJson(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Returns an empty object for null. Null fields are not written, because org.json's put drops
     * the key for a null value. location, categories and kidsInfo are never written, so a round
     * trip through fromJson ends with location null and categories empty.
     */
    public static JSONObject toJson(PeerToPeerItem p) {
        JSONObject json = new JSONObject();
        if (p == null)
            return json;
        try {
            json.put("itemId", p.itemId);
            json.put("shareId", p.shareId);
            json.put("price", p.price);
            json.put("description", p.description);
            json.put("name", p.name);
            json.put("timestamp", p.timestamp);
            json.put("usedState", p.usedState);
            json.put("isSold", p.isSold);
            json.put("poster", p.poster);
            json.put("usedState", p.usedState);

            // The "user" object is always written, even when all three values are null. For
            // example, an item with no user data comes back from fromJson with isMale false, not
            // null.
            JSONObject userJson = new JSONObject();
            userJson.put("name", p.userName);
            userJson.put("profilepic", p.profilePic);
            userJson.put("isMale", p.isMale);
            json.put("user", userJson);

            // Only ServerMediaObj entries are written under "medias". If there are none, the key
            // is omitted.
            if (p.medias != null && p.medias.size() > 0) {
                JSONArray array = new JSONArray();
                JSONArray serversMediasUrlArray = new JSONArray();
                for (MediaObj obj : p.medias) {
                    if (obj instanceof ServerMediaObj)
                        array.put(obj.getDataJson());
                    if (obj instanceof LocalMediaObj)
                        serversMediasUrlArray.put(((LocalMediaObj) (obj)).getServerUrl());
                }
                if (array.length() > 0)
                    json.put("medias", array);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Null until setLocalMedias is called, since the field has no initializer and fromJson never
     * sets it.
     */
    public ArrayList<LocalMediaObj> getLocalMedias() {
        return localMedias;
    }

    public void setLocalMedias(ArrayList<LocalMediaObj> localMedias) {
        this.localMedias = localMedias;
    }
}
