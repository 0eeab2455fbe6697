/*
 * A lazily created singleton that keeps the forum feed, the peer-to-peer items and the post feed,
 * storing each list as a JSON array in SharedPrefs. Each getter re-parses the stored array and
 * replaces the cached list, so a read reflects the stored data rather than the last list given to
 * a setter. Each setter replaces the cache and saves at once. The three save methods follow one
 * pattern: serialize every item, assign the array to a SharedPrefs field, then call that field's
 * save method.
 */
package com.valrenia.core.models;

import com.valrenia.core.modules.forum.Model.ForumFeedDataObject;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.storage.SharedPrefs;

import java.util.List;

import org.json.JSONArray;

public class AppData {


    private static AppData instance;
    private final SharedPrefs prefs = SharedPrefs.getInstance();
    private List<ForumFeedDataObject> forumFeedItems;
    private List<PeerToPeerItem> peerToPeerItems;
    private List<PostFeedDataObject> postFeedItems;

    private AppData() {

    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    private void saveForumFeed() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        JSONArray json = new JSONArray();
        // Reads the cached list, which the matching setter assigns just before calling this
        // method.
        for (ForumFeedDataObject item : forumFeedItems) {
            json.put(item.toJson());
        }
        // Assigns the array to the prefs field first, then asks SharedPrefs to save it.
        prefs.allThreads = json;
        prefs.saveAllThreads();
    }

    private void savePeerToPeer() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        JSONArray json = new JSONArray();
        for (PeerToPeerItem item : peerToPeerItems) {
            json.put(PeerToPeerItem.toJson(item));
        }
        prefs.allItems = json;
        prefs.saveAllItems();
    }

    private void savePostFeed() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        JSONArray json = new JSONArray();
        for (PostFeedDataObject item : postFeedItems) {
            json.put(item.toJson());
        }
        prefs.allPosts = json;
        prefs.saveAllPosts();
    }

    public List<ForumFeedDataObject> getForumFeed() {
        // Re-parsed from prefs.allThreads on every call, replacing whatever was cached.
        forumFeedItems = ForumFeedDataObject.listFromJson(prefs.allThreads);
        return forumFeedItems;
    }

    public void setForumFeed(List<ForumFeedDataObject> forumFeedItems) {
        this.forumFeedItems = forumFeedItems;
        saveForumFeed();
    }

    public List<PeerToPeerItem> getPeerToPeer() {
        peerToPeerItems = PeerToPeerItem.fromJsonArray(prefs.allItems);
        return peerToPeerItems;
    }

    public void setPeerToPeer(List<PeerToPeerItem> items) {
        this.peerToPeerItems = items;
        savePeerToPeer();
    }

    public List<PostFeedDataObject> getPostFeed() {
        postFeedItems = PostFeedDataObject.listFromJson(prefs.allPosts);
        return postFeedItems;
    }

    /**
     * For example, a list [wish, postA, postB] whose first item has type "wish_by_time_of_day" is
     * stored as [postA, postB]. An empty list is stored as is.
     */
    public void setPostFeed(List<PostFeedDataObject> list) {


        /* handling the special case of wish_by_time: the leading wish item is not stored */

        if (!list.isEmpty() && "wish_by_time_of_day".equals(list.get(0).type)) {
            // subList returns a view backed by the caller's list, so later changes to that list
            // show through the cache.
            this.postFeedItems = list.subList(1, list.size());
        }
        else {
            this.postFeedItems = list;
        }

        savePostFeed();
    }
}
