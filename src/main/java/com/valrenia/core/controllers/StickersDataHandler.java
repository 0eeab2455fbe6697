/*
 * Keeps the chat sticker and emoji collections in memory, restored from a JSON object in
 * SharedPrefs and refreshed from the server. Creating the singleton first restores the cached
 * lists with loadFromPrefs and then starts fetchStickers. A successful response replaces both
 * lists, broadcasts CHAT_STICKERS_UPDATED and writes them back through saveToPrefs. The nested
 * types read each collection in two key layouts: the server layout (stickerCollName,
 * emojiCollName) and the cached layout that toJson writes (name). Missing fields default to
 * "Unknown", 0 or an empty list.
 */
package com.valrenia.core.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickersDataHandler {
    /**
     * One sticker collection, with its tab icons and the stickers it contains along with their
     * unlock levels.
     */
    public static class StickersCollection {
        String name;
        public String iconUrl;
        public String iconInactiveUrl;
        public List<StickersUrl> stickerUrls = new ArrayList<>();
        StickersCollection(){
        }
        /**
         * A JSONException ends the loop, so the list holds only the collections parsed before the
         * bad element.
         */
        public static ArrayList<StickersCollection> parseList(JSONArray jsonArray){
            ArrayList<StickersCollection> collections = new ArrayList<>();
            try {
                for (int i=0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    collections.add(parseCollection(jsonObject));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collections;
        }
        /**
         * Reads the cached layout. An exception stops the remaining fields, which keep their
         * defaults: null strings and an empty sticker list.
         */
        static StickersCollection parseCollection(JSONObject jsonObject) {
            StickersCollection collection = new StickersCollection();
            try {
                collection.name = jsonObject.has("name") ? jsonObject.getString("name") : "Unknown";
                collection.iconUrl = jsonObject.has("icon_url") ? jsonObject.getString("icon_url") : "Unknown";
                collection.iconInactiveUrl = jsonObject.has("icon_inactive_url") ? jsonObject.getString("icon_inactive_url") : "Unknown";
                collection.stickerUrls = jsonObject.has("sticker_urls") ? StickersUrl.parseList(jsonObject.getJSONArray("sticker_urls")) : new ArrayList<StickersUrl>();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collection;
        }

        /**
         * Writes the layout parseCollection reads, so saving and loading keep every field. A name
         * read from stickerCollName is written back under "name".
         */
        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                jsonObject.put("icon_url", iconUrl);
                jsonObject.put("icon_inactive_url", iconInactiveUrl);
                jsonObject.put("sticker_urls", StickersUrl.toJsonArray(stickerUrls));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Same as parseCollection except the name comes from "stickerCollName".
         */
        static StickersCollection parseServerCollection(JSONObject jsonObject) {
            StickersCollection collection = new StickersCollection();
            try {
                collection.name = jsonObject.has("stickerCollName") ? jsonObject.getString("stickerCollName") : "Unknown";
                collection.iconUrl = jsonObject.has("icon_url") ? jsonObject.getString("icon_url") : "Unknown";
                collection.iconInactiveUrl = jsonObject.has("icon_inactive_url") ? jsonObject.getString("icon_inactive_url") : "Unknown";
                collection.stickerUrls = jsonObject.has("sticker_urls") ? StickersUrl.parseList(jsonObject.getJSONArray("sticker_urls")) : new ArrayList<StickersUrl>();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collection;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIconInactiveUrl() {
            return iconInactiveUrl;
        }
    }
    /**
     * One sticker: its image, the level needed to unlock it, and the image shown while it is
     * locked.
     */
    public static class StickersUrl {
        String url;
        int level;
        String lockedUrl;
        StickersUrl(){
        }
        static ArrayList<StickersUrl> parseList(JSONArray jsonArray){
            ArrayList<StickersUrl> urls = new ArrayList<>();
            try {
                for (int i=0; i<jsonArray.length(); i++)
                    urls.add(parseUrl(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return urls;
        }
        static StickersUrl parseUrl(JSONObject jsonObject){
            StickersUrl url = new StickersUrl();
            try {
                url.url = jsonObject.has("url") ? jsonObject.getString("url") : "Unknown";
                // A missing level means 0, which isLocked treats as unlocked unless the user level
                // is negative.
                url.level = jsonObject.has("level") ? jsonObject.getInt("level") : 0;
                // Without locked_url the locked image falls back to the sticker's own url, so it
                // looks the same locked or not.
                url.lockedUrl = jsonObject.has("locked_url") ? jsonObject.getString("locked_url") : url.url;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return url;
        }
        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", url);
                jsonObject.put("level", level);
                jsonObject.put("locked_url", lockedUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
        static JSONArray toJsonArray(List<StickersUrl> urls){
            JSONArray jsonArray = new JSONArray();
            for (StickersUrl url : urls) {
                jsonArray.put(url.toJson());
            }
            return jsonArray;
        }
        /**
         * Returns the size-200 variant from ImageController rather than the stored url.
         * findStickerUrl matches against this form.
         */
        public String getUrl(){
            return ImageController.getImageUrl(url, ImageController.Size.s200);
        }

        public boolean isLocked(){
            // Locked only when the sticker level is strictly above the user's level. Example:
            // level 5 for a level-3 user is locked, while level 3 is not.
            return level > MainApplication.getInstance().data.userMain.userLevel;
        }

        public int getLevel() {
            return level;
        }

        public String getLockedUrl() {
            return ImageController.getImageUrl(lockedUrl, ImageController.Size.s200);
        }
    }
    /**
     * An emoji collection, stored under the keys icon and icon_inactive, with its items as plain
     * strings.
     */
    public static class EmojisCollection {
        String name;
        public String iconUrl;
        public String iconInactiveUrl;
        public List<String> stickers = new ArrayList<>();
        EmojisCollection(){
        }
        /**
         * As with stickers, a JSONException keeps only the collections parsed before it.
         */
        static ArrayList<EmojisCollection> parseList(JSONArray jsonArray){
            ArrayList<EmojisCollection> collections = new ArrayList<>();
            try {
                for (int i=0; i<jsonArray.length(); i++)
                    collections.add(parseCollection(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collections;
        }

        static EmojisCollection parseCollection(JSONObject jsonObject){
            EmojisCollection collection = new EmojisCollection();
            try {
                collection.name = jsonObject.has("name") ? jsonObject.getString("name") : "Unknown";
                collection.iconUrl = jsonObject.has("icon") ? jsonObject.getString("icon") : "Unknown";
                collection.iconInactiveUrl = jsonObject.has("icon_inactive") ? jsonObject.getString("icon_inactive") : "Unknown";
                collection.stickers = jsonObject.has("stickers") ? JSONUtils.toStringList(jsonObject.getJSONArray("stickers")) : new ArrayList<String>();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collection;
        }

        public JSONObject toJson(){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", name);
                jsonObject.put("icon", iconUrl);
                jsonObject.put("icon_inactive", iconInactiveUrl);
                jsonObject.put("stickers", JSONUtils.toJsonArray(stickers));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Same as parseCollection except the name comes from "emojiCollName".
         */
        static EmojisCollection parseServerCollection(JSONObject jsonObject){
            EmojisCollection collection = new EmojisCollection();
            try {
                collection.name = jsonObject.has("emojiCollName") ? jsonObject.getString("emojiCollName") : "Unknown";
                collection.iconUrl = jsonObject.has("icon") ? jsonObject.getString("icon") : "Unknown";
                collection.iconInactiveUrl = jsonObject.has("icon_inactive") ? jsonObject.getString("icon_inactive") : "Unknown";
                collection.stickers = jsonObject.has("stickers") ? JSONUtils.toStringList(jsonObject.getJSONArray("stickers")) : new ArrayList<String>();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return collection;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getIconInactiveUrl() {
            return iconInactiveUrl;
        }
    }

    static String TAG = "STICKERSDATA";
    static StickersDataHandler instance;
    /**
     * Restores the cached lists before the request starts, so the getters have data while it runs.
     * A successful fetch overwrites them.
     */
    private StickersDataHandler(){
        loadFromPrefs();
        fetchStickers();
    }
    public static StickersDataHandler getInstance(){
        if (instance == null)
            instance = new StickersDataHandler();
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so prefs and both lists already exist
     * when the constructor calls loadFromPrefs.
     */
    SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * Keys under which the two lists are stored inside prefs.stickersData.
     */
    public static String generalKey = "general";
    public static String emojiKey = "emoji";

    private ArrayList<StickersCollection> stickersCollections = new ArrayList<>();
    private ArrayList<EmojisCollection> emojiCollections = new ArrayList<>();

    /**
     * Each list is replaced only when its key is present; a missing key leaves the current
     * contents. The lists are cleared and refilled in place, so references already returned by the
     * getters see the new data.
     */
    public void loadFromPrefs(){
        JSONObject jsonObject = prefs.stickersData;
        try {
            if (jsonObject.has(generalKey)){
                stickersCollections.clear();
                stickersCollections.addAll(
                        StickersCollection.parseList(jsonObject.getJSONArray(generalKey))
                );
            }
            if (jsonObject.has(emojiKey)){
                emojiCollections.clear();
                emojiCollections.addAll(
                        EmojisCollection.parseList(jsonObject.getJSONArray(emojiKey))
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both arrays in the cached layout and puts them into the shared prefs object.
     * saveStickersData runs even when a put threw.
     */
    public void saveToPrefs(){
        try {
            JSONArray generalCollectionsArray = new JSONArray();
            for (StickersCollection collection : stickersCollections){
                generalCollectionsArray.put(collection.toJson());
            }
            prefs.stickersData.put(generalKey, generalCollectionsArray);

            JSONArray emojiCollectionsArray = new JSONArray();
            for (EmojisCollection collection: emojiCollections){
                emojiCollectionsArray.put(collection.toJson());
            }
            prefs.stickersData.put(emojiKey, emojiCollectionsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.saveStickersData();
    }

    /**
     * Sends a GET with an empty JSON body to the general stickers route. Success replaces both
     * lists, and failure only shows a toast.
     */
    public void fetchStickers(){
        String url = Router.Chat.Stickers.generalStickers();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logg.logDebug(TAG, "General Stickers Coll success : "+response.toString());
                        try {
                            JSONObject result = response.getJSONObject("result");
                            JSONArray generalCollectionJsonArray = result.getJSONArray("generalCollections");
                            // Stickers are cleared before the emoji array is read. If
                            // "emojiCollections" is missing, the exception leaves the stickers
                            // refreshed and the emojis unchanged. An error inside a loop leaves
                            // that list partly filled.
                            stickersCollections.clear();
                            for (int i = 0; i < generalCollectionJsonArray.length(); i++) {
                                StickersCollection collection = StickersCollection.parseServerCollection(generalCollectionJsonArray.getJSONObject(i));
                                stickersCollections.add(collection);
                            }

                            JSONArray emojiCollectionJsonArray = result.getJSONArray("emojiCollections");
                            emojiCollections.clear();
                            for (int i = 0; i < emojiCollectionJsonArray.length(); i++){
                                EmojisCollection emojisCollection = EmojisCollection.parseServerCollection(emojiCollectionJsonArray.getJSONObject(i));
                                emojiCollections.add(emojisCollection);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Broadcasts and saves even after a parse error, so whatever is in memory
                        // at that point is what gets persisted.
                        broadcastStickersUpdate();
                        saveToPrefs();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the lists as restored from prefs.
                        ToastMain.showToast("General Stickers Coll failed", null);
                    }
                }, null);
    }

    private void broadcastStickersUpdate() {
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CHAT_STICKERS_UPDATED);
    }

    /**
     * Returns the live list, which a later fetch clears and refills in place.
     */
    public ArrayList<StickersCollection> getStickersCollections() {
        return stickersCollections;
    }

    public ArrayList<EmojisCollection> getEmojiCollections() {
        return emojiCollections;
    }

    /**
     * Returns the first sticker, taking collections in order, whose size-200 URL contains src.
     * Returns null if none matches. Emoji collections are not searched.
     */
    public StickersUrl findStickerUrl(String src){
        for (StickersCollection sc : stickersCollections)
            for (StickersUrl surl : sc.stickerUrls)
                if (surl.getUrl().contains(src))
                    return surl;
        return null;
    }

    public static String getLocalImagePath(String url){
        // Takes the text after the last '/'; with no slash, lastIndexOf gives -1, so the whole
        // string is used. Example: ".../packs/cat.png" becomes the API base url + "image/cat.png".
        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
        String path = Settings.getApiBaseUrl() +"image/";
        return path+fileName;
    }
}
