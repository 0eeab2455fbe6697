/*
 * Summarises a shared item (share id, name, price, fetch time and server media) and reads and
 * writes it as JSON. fromJson fills missing strings with "" and the time with 0. fromJsonArray
 * accepts full objects as well as bare share-id strings. toJson writes the fields back, with only
 * ServerMediaObj entries under "medias". Two items are equal when their shareId values match.
 */
package com.valrenia.core.modules.peer_to_peer.Model;

import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryP2PItem implements Serializable {
    public String shareId;
    public String name;
    public String price;
    public long timeFetched;
    /**
     * Stays null unless the JSON had "medias". toJson and firstMedia both check for null.
     */
    List<MediaObj> medias;

    /**
     * Placeholder with only the name set. shareId, price and medias stay null and timeFetched
     * stays 0, so firstMedia on it returns a fresh LocalMediaObj.
     */
    public static DictionaryP2PItem notAvailable() {
        DictionaryP2PItem item = new DictionaryP2PItem();
        item.name = "Not available";
        return item;
    }

    public static DictionaryP2PItem fromJson(JSONObject json) {
        DictionaryP2PItem item = new DictionaryP2PItem();
        try {
            // Missing keys become "" rather than null, and a missing timeFetched becomes 0.
            item.shareId = json.has("shareId") ? json.getString("shareId") : "";
            item.name = json.has("name") ? json.getString("name") : "";
            item.price = json.has("price") ? json.getString("price"): "";
            item.timeFetched = json.has("timeFetched") ? json.getLong("timeFetched"): 0  ;
            // Fetched media are always built as ServerMediaObj. When the key is absent, medias is
            // left null.
            if (json.has("medias")) {
                List<ServerMediaObj> servermediaobj = ServerMediaObj.fromDataJsonArray(json.getJSONArray("medias"));
                item.medias = new ArrayList<>();
                item.medias.addAll(servermediaobj);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Elements that are neither a JSONObject nor a String, such as numbers, are skipped. An
     * element that throws is logged and skipped too, so the result can be shorter than the array.
     */
    public static ArrayList<DictionaryP2PItem> fromJsonArray(JSONArray array) {
        ArrayList<DictionaryP2PItem> itemss = new ArrayList<>();

        for (int i = 0; i < array.length(); ++i) {
            try {
                // first try to handle JSONObject
                if (array.get(i) instanceof JSONObject) {
                    itemss.add(fromJson(array.getJSONObject(i)));
                }
                // then try to handle String
                else if (array.get(i) instanceof String) {
                    // A bare string becomes an item holding only that shareId. Its name and price
                    // stay null, not "" as fromJson would set them.
                    DictionaryP2PItem item = new DictionaryP2PItem();
                    item.shareId = array.getString(i);
                    itemss.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemss;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("price", price);
            json.put("timeFetched", timeFetched);
            json.put("shareId", shareId);

            // A null or empty list writes no "medias" key at all.
            if (medias != null && medias.size() > 0) {
                JSONArray array = new JSONArray();
                JSONArray serversMediasUrlArray = new JSONArray();
                for (MediaObj obj : medias) {
                    // Only server media reach the output. LocalMediaObj entries are collected into
                    // a separate array that is not written.
                    if (obj instanceof ServerMediaObj)
                        array.put(obj.getDataJson());
                    if (obj instanceof LocalMediaObj)
                        serversMediasUrlArray.put(((LocalMediaObj) (obj)).getServerUrl());
                }
                // If no entry was a ServerMediaObj, the key is omitted rather than written as an
                // empty array.
                if (array.length() > 0)
                    json.put("medias", array);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(json);
    }

    /**
     * Never returns null. With no media the caller gets a new, empty LocalMediaObj.
     */
    public MediaObj firstMedia() {
        return (medias != null && !medias.isEmpty()) ? medias.get(0) : new LocalMediaObj();
    }

    /**
     * Equality is by shareId alone; hashCode is not overridden to match, and two null shareIds
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DictionaryP2PItem that = (DictionaryP2PItem) o;
        return shareId != null ? shareId.equals(that.shareId) : that.shareId == null;
    }
}
