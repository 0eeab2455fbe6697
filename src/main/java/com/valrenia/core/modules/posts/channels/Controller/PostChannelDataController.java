/*
 * Keeps one shared, disk-backed list of post channels and serves reads from memory while that list
 * is non-empty and no more than a day old. Otherwise it fetches the full list from the server. The
 * constructor restores the list and the last fetch time from SharedPrefs. Each server response
 * clears and refills the same list object, then persists it through saveChannels. Subscription
 * changes edit the cached entries in place, and only while the cache is fresh. They can then
 * broadcast a channels-updated intent.
 */
package com.valrenia.core.modules.posts.channels.Controller;

import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PostsUpdateBroadcastObj;
import com.valrenia.core.modules.posts.channels.Model.PostChannelObject;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostChannelDataController {

    /**
     * Receives either a channel list or an error; onError fires on a network failure or when the
     * "result" value cannot be read as a JSON array.
     */
    public interface FetchDataCallback {
        void onLoaded(ArrayList<PostChannelObject> data);

        void onError();
    }

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static PostChannelDataController instance;

    /**
     * Callers of the fresh-cache path of getChannels receive this very list, so later refills by
     * clear and addAll change what they hold.
     */
    private ArrayList<PostChannelObject> channels;


    /**
     * One day in milliseconds. The cache is fresh while now minus lastFetchTime is at most this: a
     * fetch at time T is reused at T+23h but refetched at T+25h.
     */
    private static long cacheDuration = DateUtils.dayMillis * 1;
    /**
     * Zero means no fetch is recorded; now minus 0 is far more than a day, so the cache counts as
     * stale.
     */
    private long lastFetchTime = 0;

    /**
     * Holds the stored JSON as read in the constructor; saveChannels writes prefs.postChannels
     * directly and does not change this field.
     */
    public JSONArray savedChannels;
    private SharedPrefs prefs;


    private PostChannelDataController() {
        prefs = SharedPrefs.getInstance();
        channels = new ArrayList<>();
        savedChannels = prefs.postChannels;
        // Replaces the empty list made two lines above with the channels parsed from storage.
        channels = PostChannelObject.listFromJson(savedChannels);
        // The time is stored as a string, and "-1" is mapped to "0" so the cache counts as stale;
        // any other value must parse as a long, or Long.valueOf throws NumberFormatException.
        lastFetchTime = Long.valueOf(SharedPrefs.getInstance().getLastPostChannelFetchTime().equals("-1")
                ? "0" : SharedPrefs.getInstance().getLastPostChannelFetchTime());
    }
    /**
     * Reads a selection flag from SharedPrefs and does not touch the cached channels.
     */
    public boolean isSyncEnabled(){
        return  SharedPrefs.getInstance().getChannelsSelected();
    }
    public static PostChannelDataController getInstance() {
        if (instance == null) {
            instance = new PostChannelDataController();
        }
        return instance;
    }

    /**
     * An empty cache is fetched again even when fresh. The fetch passes all flags false, so the
     * callback gets the full, unfiltered list.
     */
    public void getChannels(final FetchDataCallback callback) {
        if (channels != null && !channels.isEmpty()
                && (System.currentTimeMillis() - lastFetchTime) <= cacheDuration) {
            if (callback != null) {
                callback.onLoaded(channels);
            }
        } else {
            fetchFromServer(false,false,false, callback);
        }
    }

    /**
     * Fetches regardless of cache age with no callback, so the result only refreshes the cache and
     * storage.
     */
    public void refreshChannels() {
        fetchFromServer(false,false,false, null);
    }

    /**
     * Ignores cache age. For example, with three channels where two are subscribed and one of
     * those has ugcDisabled, this returns 1.
     */
    public int countSubscribed(){
        if(channels==null || channels.isEmpty()){
            return 0;
        }else{
            int subscribed =0;
            for(PostChannelObject object : channels){
                if(object.isSubscribed() && object.isUgcEnabled()){
                    subscribed += 1;

                }
            }
            return subscribed;
        }
    }

    /**
     * The fresh path applies the same subscribed-and-UGC filter as countSubscribed. The stale path
     * passes (true, true, false), so fetchFromServer returns the same filter. With a null callback
     * the fresh path skips filtering altogether.
     */
    public void getSubscribedChannels(final FetchDataCallback callback) {
        if (channels != null && !channels.isEmpty()
                && (System.currentTimeMillis() - lastFetchTime) <= cacheDuration) {
            if (callback != null) {
                ArrayList<PostChannelObject> subscribed = new ArrayList<>();
                for (PostChannelObject object : channels) {
                    if (object.isSubscribed() && object.isUgcEnabled()) {
                        subscribed.add(object);
                    }
                }
                callback.onLoaded(subscribed);
            }
        } else {
            fetchFromServer(true, true,false, callback);
        }
    }

    /**
     * Works only while the cache is non-empty and fresh; otherwise nothing changes, nothing is
     * broadcast and nothing is saved. Every channel with a matching tag is updated, not just the
     * first.
     */
    public void setSubscribed(String tag, boolean updateUi) {
        if (channels != null && !channels.isEmpty()
                && (System.currentTimeMillis() - lastFetchTime) <= cacheDuration) {
            for (PostChannelObject object : channels) {
                if (object.getTag().equals(tag)) {
                    object.setSubscribed(true);
                }
            }
            if(updateUi){
                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.channelsUpdated().toPartialIntent());
            }
            // Persists the whole list, not just the changed channel.
            saveChannels();
        }
    }
    /**
     * Mirrors setSubscribed, with the same freshness precondition.
     */
    public void setUnsubscribed(String tag, boolean updateUi) {
        if (channels != null && !channels.isEmpty()
                && (System.currentTimeMillis() - lastFetchTime) <= cacheDuration) {
            for (PostChannelObject object : channels) {
                if (object.getTag().equals(tag)) {
                    object.setSubscribed(false);
                }
            }
            if(updateUi){
                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.channelsUpdated().toPartialIntent());
            }
            saveChannels();
        }
    }



    /**
     * onNotFound covers both a missing tag and a failed fetch.
     */
    public interface FetchChannelDataCallback {
        void onLoaded(PostChannelObject object);

        void onNotFound();
    }

    /**
     * A fresh cache is scanned and the first tag match wins. A stale cache triggers a full fetch
     * and the returned list is scanned instead; fetch errors become onNotFound, so callers cannot
     * tell them apart from a missing tag.
     */
    public void getChannel(final String tag, final FetchChannelDataCallback callback) {
        if (channels != null && !channels.isEmpty()
                && (System.currentTimeMillis() - lastFetchTime) <= cacheDuration) {
            for (PostChannelObject object : channels) {
                if (object.getTag().equals(tag)) {
                    if (callback != null) {
                        callback.onLoaded(object);
                    }
                    return;
                }
            }
            if (callback != null) {
                callback.onNotFound();
            }
        } else {
            fetchFromServer(false, false,false, new FetchDataCallback() {
                @Override
                public void onLoaded(ArrayList<PostChannelObject> data) {
                    for (PostChannelObject object : data) {
                        if (object.getTag().equals(tag)) {
                            if (callback != null) {
                                callback.onLoaded(object);
                            }
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.onNotFound();
                    }
                }

                @Override
                public void onError() {
                    if (callback != null) {
                        callback.onNotFound();
                    }
                }
            });
        }
    }


    /**
     * Serializes every cached channel in order into a new array and stores it in prefs; channels
     * must be non-null here.
     */
    private void saveChannels() {
        JSONArray data = new JSONArray();
        ArrayList<PostChannelObject> channelToSave = channels;
        for (int i = 0; i < channelToSave.size(); i++) {
            data.put(channelToSave.get(i).toJson());
        }
        prefs.postChannels = data;
        prefs.savePostChannels();
    }

    // Fetches all channels, caches them, and hands the callback the list filtered by the given flags.
    private void fetchFromServer(final boolean getSubscribedChannels, final boolean getUgcSubscribed,
                                 final boolean excludeAutoGroupTagChannel,final FetchDataCallback callback) {

        // The fetch time is stamped and persisted before the request is sent. If the request
        // fails, a non-empty existing list is still treated as fresh for the next day.
        lastFetchTime = System.currentTimeMillis();
        final SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.setLastPostChannelFetchTime(lastFetchTime + "");

        PostNetworker.fetchAllChannels(new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject objectResponse) {
                if (channels == null) {
                    channels = new ArrayList<>();
                }
                try {
                    // A response without "result" gives an empty list, which empties the cache. A
                    // non-array "result" makes getJSONArray throw before clear runs, so the cache
                    // stays as it was.
                    ArrayList<PostChannelObject> data = objectResponse.has("result")
                            ? PostChannelObject.listFromJson(objectResponse.getJSONArray("result")) : new ArrayList<PostChannelObject>();
                    // The list is refilled in place rather than replaced, keeping the shared
                    // reference described at the field.
                    channels.clear();
                    channels.addAll(data);
                    saveChannels();

                    // The flags map to results as follows: all false gives the full list;
                    // excludeAutoGroupTagChannel gives channels that are not default-subscribed;
                    // (true, false) gives subscribed channels; (true, true) gives subscribed
                    // channels that are also UGC-enabled.
                    if(getSubscribedChannels || getUgcSubscribed || excludeAutoGroupTagChannel){

                        // Filters on isDefaultSubscribed, not on isAutoGroupTag.
                        ArrayList<PostChannelObject> postsOnlyChannels = new ArrayList<>();
                        for(PostChannelObject object : data){
                            if(!object.isDefaultSubscribed()){
                                postsOnlyChannels.add(object);
                            }
                        }
                        // This flag is checked first, so it takes precedence over the other two.
                        if(excludeAutoGroupTagChannel){
                            if (callback != null) {
                                callback.onLoaded(postsOnlyChannels);
                            }
                            return;
                        }

                        ArrayList<PostChannelObject> selectedList = new ArrayList<>();

                        for(PostChannelObject object : data){
                                if(object.isSubscribed()){
                                    selectedList.add(object);
                                }
                        }
                        ArrayList<PostChannelObject> ugcEnabledList = new ArrayList<>();

                        // The UGC filter runs on the subscribed subset, so both conditions must
                        // hold.
                        for (PostChannelObject object : selectedList) {
                            if (object.isUgcEnabled()) {
                                ugcEnabledList.add(object);
                            }
                        }

                        if(getSubscribedChannels  && !getUgcSubscribed){
                            if (callback != null) {
                                callback.onLoaded(selectedList);
                            }
                            return;
                        }
                        if(getSubscribedChannels && getUgcSubscribed) {
                            if (callback != null) {
                                callback.onLoaded(ugcEnabledList);
                            }
                            return;
                        }
                    }else{
                        if (callback != null) {
                            callback.onLoaded(data);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            // Network failure is forwarded unchanged; lastFetchTime has already been advanced.
            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * Sends the given strings to the server and replaces the cache with the channel list in the
     * response. Errors are ignored, and lastFetchTime is not touched.
     */
    public void updateChannelsOnServer(ArrayList<String> data) {
        PostNetworker.updateMyChannels(data, new ValreniaCallbacks.JSONObjectCallback() {
            @Override
            public void onResult(JSONObject objectResponse) {
                // The broadcast is sent before the cache below is replaced and saved.
                LocalBroadcastHandler.send(PostsUpdateBroadcastObj.Builder.channelsUpdated().toPartialIntent());
                if (channels == null) {
                    channels = new ArrayList<>();
                }
                try {
                    ArrayList<PostChannelObject> data = objectResponse.has("result")
                            ? PostChannelObject.listFromJson(objectResponse.getJSONArray("result")) : new ArrayList<PostChannelObject>();
                    channels.clear();
                    channels.addAll(data);
                    saveChannels();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

}
