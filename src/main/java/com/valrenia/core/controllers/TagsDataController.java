/*
 * Keeps three lists of post categories (chat, forum and peer-to-peer) in memory. It seeds them
 * from SharedPrefs when the single instance is built and refreshes them from the network on
 * demand. Callers go through fetchCategories, which either answers from memory or hands off to one
 * of three fetch methods. Each fetch refills its list in place, writes it back through
 * saveCategories and then reports to the caller's FetchDataCallback. The lists and the two fetch
 * timestamps are shared by every caller of the one instance.
 */
package com.valrenia.core.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.chat.opengroups.Controllers.ChatGroupNetworker;
import com.valrenia.core.modules.peer_to_peer.Controllers.P2PNetworker;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagsDataController {
    private static TagsDataController instance;
    public JSONArray forumJsonArray;
    public JSONArray chatJsonArray;
    public JSONArray peerJsonArray;
    /**
     * Maximum age of the cached lists: one hour of milliseconds. The 1L factor keeps the value a
     * long, matching the long subtraction in fetchCategories.
     */
    private static long cacheDurationMs = 1L* DateUtils.hourMillis;
    private SharedPrefs prefs;
    private ArrayList<PostForumCategory> forumCategories= new ArrayList<>();
    private ArrayList<PostForumCategory> chatCategories= new ArrayList<>();
    private ArrayList<PostForumCategory> peerCategories= new ArrayList<>();
    /**
     * One timestamp serves all three types, so starting a fetch of any type restarts the one-hour
     * window for the other two as well.
     */
    private long lastFetchTime = 0;
    /**
     * Set only when a forum request is actually sent. fetchCategories uses it to reject a forum
     * request that follows the previous one within 1000 ms.
     */
    private long lastForumFetchTime = 0;
    /**
     * Seeds each list from the JSON arrays last written to SharedPrefs, so cached categories can
     * be served before any network call. The public JSON array fields keep the arrays as read here
     * and are not updated by later fetches.
     */
    private TagsDataController() {
        prefs = SharedPrefs.getInstance();
        forumJsonArray = prefs.forumCategories;
        forumCategories = PostForumCategory.listFromJson(forumJsonArray);

        chatJsonArray = prefs.chatCategories;
        chatCategories = PostForumCategory.listFromJson(chatJsonArray);
        peerJsonArray = prefs.p2pCategories;
        peerCategories = PostForumCategory.listFromJson(peerJsonArray);
    }

    /**
     * Lazily creates the instance on the first call. The constructor reads SharedPrefs, so
     * SharedPrefs must be usable by then.
     */
    public static TagsDataController getInstance() {
        if (instance == null) {
            instance = new TagsDataController();
        }
        return instance;
    }

    public enum CategoryType {
        CHAT, FORUM, PEERPEER
    }

    /**
     * Goes to the network when the requested list is null or empty, or when more than
     * cacheDurationMs has passed since lastFetchTime. Otherwise the callback gets the cached list
     * synchronously. Example: the forum list is non-empty and lastFetchTime is two minutes old;
     * onSuccess receives forumCategories itself and no request is made.
     */
    public void fetchCategories(CategoryType categoryType, FetchDataCallback callback) {
        if (isCategoryMissing(categoryType) || (System.currentTimeMillis() - lastFetchTime > cacheDurationMs)) {
            switch (categoryType) {
                case CHAT:
                    fetchChatCategories(callback);
                    break;
                case FORUM:
                    // forum requests closer than a second apart are rejected
                    if(System.currentTimeMillis() - lastForumFetchTime < 1000)
                    {
                        if (callback != null) {
                            callback.onError();
                        }
                        // Returning here skips the lastFetchTime update below, so a rejected forum
                        // call does not extend the cache window. Example: the forum list is still
                        // empty and a first request is pending; a second call 400 ms later reaches
                        // this branch and gets onError.
                        return;
                    }
                    else {
                        lastForumFetchTime = System.currentTimeMillis();
                        fetchForumCategories(callback);
                    }
                    break;
                case PEERPEER:
                    fetchPeerCategories(callback);
                    break;
            }
            // Stamped when the request starts, not when it answers. After a failed fetch, a
            // non-empty list is therefore served from memory until the hour passes.
            lastFetchTime = System.currentTimeMillis();
        } else {
            if (callback != null) {
                switch (categoryType) {
                    case CHAT:
                        callback.onSuccess(chatCategories);
                        break;
                    case FORUM:
                        callback.onSuccess(forumCategories);
                        break;
                    case PEERPEER:
                        callback.onSuccess(peerCategories);
                        break;
                }
            }
        }
    }

    /**
     * A null list and an empty list both count as missing. The default branch is not reached with
     * the three current enum values.
     */
    private boolean isCategoryMissing(CategoryType categoryType) {
        switch (categoryType) {
            case CHAT:
                return chatCategories == null || chatCategories.isEmpty();
            case FORUM:
                return forumCategories == null || forumCategories.isEmpty();
            case PEERPEER:
                return peerCategories == null || peerCategories.isEmpty();
            default:
                return true;
        }
    }

    /**
     * Turns the in-memory list of the given type into a JSONArray with PostForumCategory.toJson.
     * It then stores that array in the matching SharedPrefs field and calls that field's save
     * method.
     */
    private void saveCategories(CategoryType categoryType) {
        JSONArray array = new JSONArray();
        ArrayList<PostForumCategory> source;
        switch (categoryType) {
            case CHAT:
                source = chatCategories;
                break;
            case FORUM:
                source = forumCategories;
                break;
            case PEERPEER:
                source = peerCategories;
                break;
            default:
                // Present only so that source is definitely assigned; every enum value is already
                // handled above.
                source = forumCategories; // Provide a default value
        }
        for (int i = 0; i < source.size(); i++) {
            array.put(PostForumCategory.toJson(source.get(i)));
        }
        switch (categoryType) {
            case FORUM:
                prefs.forumCategories = array;
                prefs.saveForumCategories();
                break;
            case CHAT:
                prefs.chatCategories = array;
                prefs.saveChatCategories();
                break;
            case PEERPEER:
                prefs.p2pCategories = array;
                prefs.saveP2pCategories();
                break;
        }
    }

    /**
     * Sends a GET carrying the current user's id, then replaces the contents of forumCategories
     * with the response's result array.
     */
    private void fetchForumCategories(FetchDataCallback callback) {
        String url = Router.Tags.forumTags();
        JSONObject obj = new JSONObject();

        try {
            obj.put("userId", MainApplication.getInstance().data.userMain.getUserId());

            MainApplication.getInstance().sendRequest(Request.Method.GET, url, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        ArrayList<PostForumCategory> fetchedCategories = new ArrayList<>();
                        // A response without a result key yields an empty list. That empty list
                        // then clears the cached forum list and is saved to SharedPrefs as empty.
                        if (response.has("result")) {
                            JSONArray results = response.getJSONArray("result");
                            fetchedCategories = PostForumCategory.listFromJson(results);
                        }

                        if(forumCategories == null)
                            forumCategories = new ArrayList<>();

                        // Clearing and refilling keeps the same list object. A caller that earlier
                        // received forumCategories from the cache path sees the new entries, while
                        // onSuccess below gets the separate fetched list.
                        forumCategories.clear();
                        forumCategories.addAll(fetchedCategories);
                        saveCategories(CategoryType.FORUM);

                        if (callback != null) {
                            callback.onSuccess(fetchedCategories);
                        }
                        // The forum-tags broadcast goes out only after a parsed response, and only
                        // after the callback. The error paths send nothing.
                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.FORUMTAGS_UPDATED);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    },
                    "Data doesnt exist");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError();
        }
    }

    /**
     * On network error the callback's onError is invoked.
     */
    private void fetchChatCategories(FetchDataCallback callback) {
        // The chat networker answers through its own callback type. The chat list is refilled in
        // place and persisted before the caller's callback runs.
        ChatGroupNetworker.fetchTagCategories(new ChatMainDataHandler.FetchCategoriesCallback() {
            @Override
            public void onCategoriesLoaded(ArrayList<PostForumCategory> categories) {
                if(chatCategories == null)
                    chatCategories = new ArrayList<>();

                chatCategories.clear();
                chatCategories.addAll(categories);
                saveCategories(CategoryType.CHAT);

                if (callback != null) {
                    callback.onSuccess(categories);
                }
            }

            @Override
            public void onCategoriesFailed() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }


    /**
     * Unlike the chat path there is no null guard, so a null peerCategories list throws here;
     * errors are reported to the callback's onError.
     */
    private void fetchPeerCategories(FetchDataCallback callback) {
        // P2PNetworker reports through this class's FetchDataCallback interface. The wrapper
        // refills and saves the peer list before passing the same result on.
        P2PNetworker.fetchTags(new FetchDataCallback() {
            @Override
            public void onSuccess(ArrayList<PostForumCategory> result) {
                peerCategories.clear();
                peerCategories.addAll(result);
                saveCategories(CategoryType.PEERPEER);
                if(callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Carries either a category list or a bare failure with no detail. On the network path
     * onSuccess gets the freshly fetched list; on the cache path it gets the stored list object
     * itself.
     */
    public interface FetchDataCallback {
        void onSuccess(ArrayList<PostForumCategory> result);
        void onError();
    }

    /**
     * Clears selected on each peer category and writes the whole peer list to SharedPrefs after
     * every element. With an empty list nothing is saved.
     */
    public void resetPeerCategorySelection() {
        for(PostForumCategory category: peerCategories) {
            category.selected = false;
            saveCategories(CategoryType.PEERPEER);
        }
    }
}
