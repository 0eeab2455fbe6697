/*
 * Uploads locally stored social friends that are not yet synced to the server in one PUT request,
 * and marks them synced when the server reports success. The single instance takes its DbPrefs
 * only when the application instance exists, and it sets the shared enabled flag.
 */
package com.valrenia.core.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.SocialFriend;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFriendsController {

    private static SocialFriendsController instance;
    private DbPrefs dbPrefs;
    /**
     * Static, but set by the constructor; since pushSocialFriends needs an instance, the flag is
     * always set by the time it is read.
     */
    private static Boolean enabled;
    static String TAG = "SocialFriendsController";

    /**
     * dbPrefs stays null when the application instance is null, which makes pushSocialFriends
     * return at once.
     */
    private SocialFriendsController(Context context) {
        if (context != null) {
            dbPrefs = DbPrefs.getInstance();
        }
        enabled = true;
    }

    public static SocialFriendsController getInstance() {
        if (instance == null) {
            instance = new SocialFriendsController(MainApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns false only when there are no unsynced friends. It returns true when disabled, when
     * dbPrefs is missing, when the request is sent, and when building the request throws, so the
     * result says nothing about whether the server accepted the list.
     */
    public boolean pushSocialFriends() {

        if (!enabled || dbPrefs == null) {
            return true;
        }

        final ArrayList<SocialFriend> friends = dbPrefs.getUnsyncedSocialFriends();
        if(friends.size()<=0) {
            return false;
        }

        Logg.logForcedError("MAIN", "Pushing Friends to server : ");
        String url = Router.SocialFriends.socialFriendsUrl();
        try {
            JSONObject friendsJson = SocialFriend.toFriendsJson(friends, MainApplication.getInstance().data
                    .userMain
                    .getUserId());

            MainApplication.getInstance().sendRequest
                    (
                            Request.Method.PUT,
                            url,
                            friendsJson,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    Logg.logInfo("MAIN", "Successfully pushed 100 social friends to server : " + response.toString());
                                    try {
                                        // Only a status of "success", in any letter case, marks
                                        // this exact batch synced; anything else leaves the
                                        // friends unsynced, so the next push sends them again.
                                        if (response.has("status") && response.getString("status").equalsIgnoreCase
                                                ("success")) {
                                            dbPrefs.markSocialFriendsSynced(friends);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Logg.logError("ERROR", "Failed to push 100 social friends to server : " +
                                            error
                                                    .getLocalizedMessage());
                                }
                            },
                            null
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
