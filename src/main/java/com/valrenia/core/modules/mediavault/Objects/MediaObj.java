/*
 * Defines the shared shape of a media item that is either a LocalMediaObj or a ServerMediaObj, and
 * converts items to and from JSON. toJson wraps an item's getDataJson in an object whose "type" is
 * "local" or "server", and fromJson reads that tag to choose which subclass's fromDataJson parses
 * the "data" part. toJsonArray and fromJsonArray apply the same conversion to each element. The
 * album helpers act directly on the list that getAlbums returns, and newSortComparator gives a
 * newest-first order.
 */
package com.valrenia.core.modules.mediavault.Objects;

import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaObj implements Serializable {

    /**
     * Tags written under "type" by toJson and matched by fromJson; any tag other than localTag is
     * read as a server item.
     */
    private static String localTag = "local";
    private static String serverTag = "server";

    public abstract String getMediaUrl();

    public abstract String getUniqueId();

    public abstract boolean isLocal();

    public abstract long getDateTaken();

    public abstract long getTimestamp();

    public abstract List<String> getAlbums();

    public abstract boolean isPortrait();

    public abstract String getCaption();

    public abstract Constants.MediaType getMediaType();

    public abstract JSONObject getDataJson();

    public abstract String getDisplayUrl();

    public abstract void markPhotoDump();

    /**
     * Linear scan with an exact, case-sensitive match.
     */
    public boolean hasAlbum(String pgName) {
        for (String pg : getAlbums()) {
            if (pg.equals(pgName)) return true;
        }
        return false;
    }

    public static JSONArray toJsonArray(Collection<MediaObj> mediaList) {
        JSONArray array = new JSONArray();
        for (MediaObj obj : mediaList) {
            array.put(obj.toJson());
        }

        return array;
    }

    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try {
            // The tag comes from the runtime class, not from isLocal, so any subclass other than
            // LocalMediaObj is tagged as server.
            jsonObject.put("type", (this instanceof LocalMediaObj) ? localTag : serverTag);
            jsonObject.put("data", getDataJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONUtils.sanitize(jsonObject);
    }

    public static MediaObj fromJson(JSONObject jsonObject) {

        JSONObject dataJson = JSONUtils.sanitize(jsonObject);

        try {
            // An object without "type" yields null instead of an exception, while a present tag
            // with a missing or non-object "data" throws a RuntimeException that wraps the
            // JSONException.
            if (dataJson.has("type")) {
                String type = dataJson.getString("type");
                if (type.equals(localTag)) {
                    return LocalMediaObj.fromDataJson(dataJson.getJSONObject("data"));
                } else {
                    return ServerMediaObj.fromDataJson(dataJson.getJSONObject("data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return null;
    }


    public static ArrayList<MediaObj> fromJsonArray(JSONArray jsonArray) {
        ArrayList<MediaObj> mediaObjs = new ArrayList<MediaObj>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // fromJson returns null for an entry without "type", and that null is still added.
                // An entry that is not a JSON object is logged and skipped, so the result can be
                // shorter than the array.
                MediaObj obj = MediaObj.fromJson(jsonArray.getJSONObject(i));
                mediaObjs.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mediaObjs;
    }

    /**
     * These edit the list that getAlbums returns in place, so the change reaches the item only if
     * the subclass returns its own live list; remove drops only the first equal entry, and add
     * allows duplicates.
     */
    public void removeAlbum(String pgName) {
        getAlbums().remove(pgName);
    }

    public void addAlbum(String pgName) {
        getAlbums().add(pgName);
    }

    public boolean isVideo() {
        return getMediaType().equals(Constants.MediaType.VIDEO);
    }

    public boolean isPhoto() {
        return getMediaType().equals(Constants.MediaType.PHOTO);
    }


    public static Comparator<MediaObj> newSortComparator() {
        return new Comparator<MediaObj>() {
            @Override
            public int compare(MediaObj o1, MediaObj o2) {
                return compareMedia(o1, o2);
            }

            // newest date taken first, then newest timestamp, then unique id descending
            private int compareMedia(MediaObj m1, MediaObj m2) {

                // Example: a dateTaken of 200 against 100 gives -1, so the 200 item sorts first;
                // equal dates fall through to timestamp and then to the reversed id comparison, so
                // id "b" sorts before "a".
                if (m1.getDateTaken() < m2.getDateTaken()) return 1;
                if (m1.getDateTaken() > m2.getDateTaken()) return -1;

                if (m1.getTimestamp() < m2.getTimestamp()) return 1;
                if (m1.getTimestamp() > m2.getTimestamp()) return -1;


                return -m1.getUniqueId().compareTo(m2.getUniqueId());
            }
        };
    }
}
