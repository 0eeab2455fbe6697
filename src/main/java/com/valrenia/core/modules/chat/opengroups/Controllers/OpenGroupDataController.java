/*
 * Caches open-group categories and the groups found for each category, and decides when a network
 * request is needed. Categories are read from SharedPrefs when the single instance is built,
 * refetched through ChatGroupNetworker once they are stale or empty, and written back to
 * SharedPrefs after each fetch. Groups are kept as JSON arrays keyed by the category string passed
 * to loadGroups. Every read therefore decodes fresh objects, and any change, as in setJoined, has
 * to be written back to the map. loadGroups remembers its last parameters and skips the request
 * when they repeat; clearCache resets those parameters along with the group map.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import com.valrenia.core.modules.chat.opengroups.Model.GroupCategoryObject;
import com.valrenia.core.modules.chat.opengroups.Model.OpenGroupObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenGroupDataController {

    //////////
    //
    // Singleton
    //
    ///////////

    private static OpenGroupDataController instance;

    public static OpenGroupDataController getInstance() {
        if (instance == null)
            instance = new OpenGroupDataController();
        return instance;
    }

    //////////
    //
    // V Members
    //
    ///////////

    private ArrayList<GroupCategoryObject> categories = new ArrayList<>();
    /**
     * The key is the category string used for the search; the value is the encoded group list for
     * it.
     */
    private Map<String, JSONArray> cachedGroups = new HashMap<>();
    private long lastFetchTime = 0;
    /**
     * These start values mean that a first loadGroups call with ordinary coordinates counts as new
     * parameters and fetches.
     */
    private int lastRadius = Integer.MAX_VALUE;
    private double lastLatitude = Integer.MAX_VALUE;
    private double lastLongitude = Integer.MAX_VALUE;
    private String lastQuery = "";
    private SharedPrefs prefs = SharedPrefs.getInstance();
    /**
     * Field initializers run before the constructor body, so this already holds the stored array
     * when the constructor decodes it.
     */
    public JSONArray savedCategories = prefs.openGroupCategories;
    private LocationController locationController;

    //////////
    //
    // V Constants
    //
    ///////////

    private static int PAGE_SIZE = 30;
    /**
     * Categories older than four times DateUtils.dayMillis are refetched.
     */
    private static long cacheDuration = DateUtils.dayMillis * 4;

    //////////
    //
    // V Constructor
    //
    ///////////

    private OpenGroupDataController() {
        categories = GroupCategoryObject.fromJsonArray(savedCategories);
        locationController = LocationController.getInstance();
    }

    public interface FetchDataCallback {
        void onSuccess();
        void onFailure();
    }


    //////////
    //
    // V Public Methods
    //
    ///////////

    public void loadCategories(final FetchDataCallback callback) {
        // The list is refetched when it is missing, empty or stale; lastFetchTime starts at 0, so
        // the first call always fetches. The time is recorded when the request is sent, not when
        // it succeeds. With a non-empty list, a failed fetch is therefore not retried until
        // cacheDuration passes again.
        if (categories == null || System.currentTimeMillis() - lastFetchTime > cacheDuration || categories.size() == 0) {
            fetchCategoriesFromServer(callback);
            lastFetchTime = System.currentTimeMillis();
        }
        else
            callback.onSuccess();
    }

    public ArrayList<GroupCategoryObject> getCategories() {
        // This is the live list, which requestCategoryPage clears and refills in place, so holders
        // of it see later fetches.
        return categories;
    }

    public ArrayList<OpenGroupObject> getCachedGroups(String dataFor) {
        // Returns null, not an empty list, when nothing is cached for this key. Each call decodes
        // a new list, so edits to it don't reach the cache.
        if (cachedGroups == null || cachedGroups.size() == 0 || !cachedGroups.containsKey(dataFor))
            return null;
        else
            return OpenGroupObject.fromJsonArray(cachedGroups.get(dataFor));
    }

    public void clearCache() {
        cachedGroups = new HashMap<>();
        lastRadius = Integer.MAX_VALUE;
        lastLongitude = Integer.MAX_VALUE;
        lastLatitude = Integer.MAX_VALUE;
        lastQuery = "";
    }

    private void storeGroups(String dataFor, ArrayList<OpenGroupObject> groups) {

        JSONArray json = OpenGroupObject.toJsonArray(groups);
        // Replaces any earlier list stored under this key.
        cachedGroups.put(dataFor, json);
    }

    private void appendGroups(String dataFor, ArrayList<OpenGroupObject> groups) {
        // Decodes the current list, or starts from an empty one, and adds the new page at its end,
        // so pages keep the order they were fetched in; for example, 30 cached groups plus a page
        // of 12 give 42.
        ArrayList<OpenGroupObject> currentModel = OpenGroupObject.fromJsonArray(cachedGroups.containsKey(dataFor) ? cachedGroups.get(dataFor) : new JSONArray());

        currentModel.addAll(currentModel.size(), groups);

        JSONArray json =  OpenGroupObject.toJsonArray(currentModel);

        cachedGroups.put(dataFor, json);
    }

    /**
     * A call that repeats the previous parameters returns onSuccess without fetching, unless
     * forceRefresh is true. The radius argument is sent as the page offset.
     */
    public void loadGroups(int radius, double latitude, double longitude, String query, boolean forceRefresh, final FetchDataCallback callback) {
        // Example: loadGroups(0, 1.5, 2.5, "music", false, cb) fetches, and repeating it calls
        // onSuccess at once. If only the latitude changes, it fetches again unless "music" is
        // already in the map. In that case the cached list is kept and onSuccess is called without
        // a request.
        if (forceRefresh || !query.equals(lastQuery) || radius != lastRadius || latitude != lastLatitude || longitude != lastLongitude) {
            lastQuery = query;
            lastLatitude = latitude;
            lastLongitude = longitude;
            lastRadius = radius;
            // An empty map takes this branch. clearCache also resets the parameters just
            // remembered above, so the next identical call re-enters this block rather than the
            // outer else, and is answered from the map if the fetch stored its key.
            if (cachedGroups == null || cachedGroups.size() == 0) {
                clearCache();
                fetchGroups(query, radius, latitude, longitude, callback);
            } else if (!cachedGroups.containsKey(query))
                fetchGroups(query, radius, latitude, longitude, callback);
            else if (forceRefresh)
                fetchGroups(query, radius, latitude, longitude, callback);
            else
                callback.onSuccess();
        }
        else callback.onSuccess();
    }

    /**
     * Only lists cached under a category's type are searched, and every such list holding the
     * group is updated. Example: usersNum 5 with isIn true becomes 6. The count moves on each call
     * even when isPart already had that value, so two calls with true give 7.
     */
    public void setJoined(String groupId, boolean isIn) {
        for(GroupCategoryObject catObject: categories) {
            String catName = catObject.type;
            if(cachedGroups.containsKey(catName)) {
                ArrayList<OpenGroupObject> groups = OpenGroupObject.fromJsonArray(cachedGroups.get(catName));
                OpenGroupObject thisGroup = null;

                for(OpenGroupObject group: groups) {
                    // Only the first matching group in each list is changed.
                    if(group.groupId.equals(groupId)) {
                        thisGroup = group;
                        break;
                    }
                }

                if(thisGroup != null) {
                    thisGroup.isPart = isIn;
                    if(isIn) thisGroup.usersNum++;
                    else thisGroup.usersNum--;
                    // write the updated copy back into the cache
                    cachedGroups.put(catName, OpenGroupObject.toJsonArray(groups));
                }
            }
        }
    }

    //////////
    //
    // V Private Methods
    //
    ///////////




    private void saveCategories() {
        JSONArray encodedArray = new JSONArray();

        // Encodes the current list in order and replaces the stored array before asking
        // SharedPrefs to persist it.
        for (int i = 0; i < categories.size(); i++) {
            GroupCategoryObject object = categories.get(i);
            JSONObject json = GroupCategoryObject.toJson(object);
            encodedArray.put(json);
        }
        prefs.openGroupCategories = encodedArray;
        prefs.saveOpenGroupCategories();
    }


    private void fetchCategoriesFromServer(final FetchDataCallback callback) {
        requestCategoryPage(callback, 0);

    }

    private void requestCategoryPage(final FetchDataCallback callback, final int offset) {
        // endReached is not read, so only the page requested here, at most PAGE_SIZE categories,
        // is kept.
        ChatGroupNetworker.fetchCategories(offset, PAGE_SIZE, new ChatGroupNetworker.ChatGroupCategoriesCallback() {
            @Override
            public void onCategoriesLoaded(boolean endReached, ArrayList<GroupCategoryObject> categories1) {
                // The reply replaces the whole list rather than merging into it. Here, categories
                // means the outer field, because the parameter is named categories1.
                categories.clear();
                categories.addAll(categories1);
                saveCategories();
                callback.onSuccess();
            }


            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    private void fetchGroups(final String dataFor, final int offset, double latitude, double longitude, final FetchDataCallback callback) {
        ChatGroupNetworker.searchGroupsByCategory(dataFor, PAGE_SIZE, offset, latitude, longitude, new ChatGroupNetworker.ChatGroupSearchCallback() {
            @Override
            public void onGroupsLoaded(boolean endReached, ArrayList<OpenGroupObject> openGroupObjects) {
                // Offset 0 starts a fresh list for this key; any other offset adds a page to the
                // existing list.
                if (offset == 0) {
                    storeGroups(dataFor, openGroupObjects);
                } else {
                    appendGroups(dataFor, openGroupObjects);
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                // On failure, the cached map is left as it was.
                callback.onFailure();
            }
        });
    }
}
