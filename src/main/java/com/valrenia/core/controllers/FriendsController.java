/*
 * Keeps an in-memory list of the current user's friend ids, cached in shared preferences and
 * refreshed from the server. The constructor first fills the list from the cache, then starts a
 * network fetch if the user is logged in. A successful response keeps only entries whose status
 * parses to FRIEND, replaces the list and writes it back to preferences, so the cache and memory
 * stay in step. A static flag stops a second fetch from starting while one is pending.
 */
package com.valrenia.core.controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.FriendObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsController {

    private static String TAG = "FRIENDSCONTROLLER";

    SharedPrefs sharedPrefs = SharedPrefs.getInstance();

    /*--SINGLETON INSTANCE--*/
    private static FriendsController instance;

    /*--FLAGS--*/
    public static Boolean fetchInProgress = false;

    /**
     * Holds user ids in server order; isFriend scans it linearly, and it is cleared and refilled
     * rather than reassigned.
     */
    public List<String> friendIds = new ArrayList<>();

    /*--CONSTRUCTORS--*/
    private FriendsController() {
        // The cache is loaded before any fetch so that isFriend can answer straight away, even
        // offline or while logged out.
        loadFriendsFromPrefs();
        if (MainApplication.getInstance().data.userMain.isLoggedIn() == true)
            fetchMyFriendsList();
    }

    public static FriendsController getInstance() {
        if (instance == null)
            instance = new FriendsController();
        return instance;
    }


    /*--HELPERS--*/
    public void fetchMyFriendsList() {

        // A second call made while a request is pending returns without sending anything; it is
        // not queued.
        if (fetchInProgress) return;

        Logg.logDebug(TAG, "fetchMyFriendsList called...!");
        String url = Router.Friend.allFriends();
        JSONObject request = new JSONObject();
        try {
            request.put("profileId", MainApplication.getInstance().data.userMain.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The flag is set only after the request body is built and is cleared in both the success
        // and the error listener, so one failed call does not block later fetches.
        fetchInProgress = true;

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                fetchInProgress = false;
                Logg.logDebug(TAG, "fetchMyFriendsList success : ");

                try {
                    JSONObject result = response.getJSONObject("result");
                    JSONArray list = result.getJSONArray("list");
                    ArrayList<String> friends = new ArrayList<>();
                    for (int index = 0; index < list.length(); index++) {
                        // An entry with no friendStatus key is parsed as "none", so it is left out
                        // unless "none" maps to FRIEND.
                        String friendsStatusString = list.getJSONObject(index).has("friendStatus") ? list.getJSONObject(index).getString("friendStatus") : "none";
                        FriendObject.FriendStatus friendStatus = FriendObject.parseFriendStatus(friendsStatusString);
                        if (friendStatus == FriendObject.FriendStatus.FRIEND) {
                            friends.add(list.getJSONObject(index).getString("userId"));
                        }
                    }
                    // The list is replaced only after every entry is read; a JSONException partway
                    // through leaves the previous list and the cache as they were.
                    replaceFriends(friends);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchInProgress = false;
                Logg.logError("SERVER ERROR", error.getLocalizedMessage() + "");

                ToastMain.showToast("fetchMyFriendsList failed", null);
            }
        }, null);
    }

    public boolean isFriend(String userId) {
        return friendIds.contains(userId);
    }

    /**
     * Every replacement is persisted at once, so the next cold start loads the same ids.
     */
    private void replaceFriends(ArrayList<String> replacedFriends) {
        friendIds.clear();
        friendIds.addAll(replacedFriends);
        saveFriendsToPrefs();
    }

    private void loadFriendsFromPrefs() {
        friendIds.clear();
        // An entry that cannot be read as a string is logged and skipped, so the loaded list may
        // be shorter than the stored array.
        for (int i = 0; i < sharedPrefs.friendUserIds.length(); i++) {
            try {
                friendIds.add(sharedPrefs.friendUserIds.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveFriendsToPrefs() {
        JSONArray jsonArray = new JSONArray();
        for(String userId : friendIds) {
            jsonArray.put(userId);
        }
        sharedPrefs.friendUserIds = jsonArray;
        sharedPrefs.saveFriendList();
    }
}
