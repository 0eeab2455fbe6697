/*
 * Keeps a process-wide cache of user profiles keyed by user id. The cache is loaded from shared
 * preferences when the singleton is first built and written back in full after server updates.
 * requestUser and requestUsers answer from memory for entries younger than 24 hours and otherwise
 * go to the server through fetchUserFromServer or fetchUsersFromServer. Single-user fetches share
 * one in-flight request per id through pendingCallbacks. Ids the server does not know are stored
 * as "Unknown" placeholders, so they are not requested again until those entries expire.
 */
package com.valrenia.core.controllers;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.DictionaryUser;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDictionaryController {

    private SharedPrefs prefs;

    public HashMap<String, DictionaryUser> users = new HashMap<>(); //keeps key as user id

    /**
     * Rebuilds prefs.userDictionary from every cached entry and persists it, so the stored array
     * mirrors the whole map rather than only the changed users.
     */
    public void saveUsers() {
        prefs.userDictionary = new JSONArray();
        for (String userId : users.keySet()) {
            DictionaryUser user = users.get(userId);
            prefs.userDictionary.put(users.get(userId).toJson());
        }
        prefs.saveUserDictionary();
    }

    public interface DictionariesCallback {
        void onUsers(ArrayList<DictionaryUser> userArray);
    }

    public interface DictionaryCallback {
        void onUser(DictionaryUser user);
    }


    private static UserDictionaryController instance;
    /**
     * Lazily creates the single instance on first call; building it parses the stored dictionary.
     */
    public static UserDictionaryController getInstance() {
        if (instance==null) {
            instance = new UserDictionaryController();
        }
        return instance;
    }

    private UserDictionaryController () {
        this.prefs = SharedPrefs.getInstance();
        loadUsers(prefs.userDictionary);
    }

    private void loadUsers(JSONArray array) {
        ArrayList<DictionaryUser> usersArray = DictionaryUser.fromJsonArray(array);
        users.clear();
        for(DictionaryUser user : usersArray) {
            users.put(user.userId, user);
        }
    }

    public DictionaryUser getUser(String userId) {
        if (users.containsKey(userId))
            return users.get(userId);
        else return null;
    }

    public boolean hasUser(String userId) {
        return users.containsKey(userId);
    }

    public DictionaryUser peekUser(String userId) {
        return users.get(userId);
    }

    /**
     * Maps each user id that has a single-user request in flight to every callback waiting on it.
     * While an id is present here no new request is sent, and the entry is removed when the
     * response or error is handled.
     */
    public HashMap<String, ArrayList<DictionaryCallback>> pendingCallbacks = new HashMap<>();

    public void prefetchUser(String userId) {
        requestUser(userId, new DictionaryCallback() {
            @Override
            public void onUser(DictionaryUser user) {

            }
        });
    }

    public void requestUser(String userID, DictionaryCallback mCallback) {
        // Spaces are stripped, so " ab c" and "abc" share one cache entry and one pending request.
        final String userId = userID.replace(" ","");
        Logg.logDebug("DICTIONARY","Requested for user : " + userId);

        // A cached entry is delivered synchronously on the caller's thread, while a miss is
        // answered later on the main looper, so callers must accept either timing.
        if (users.containsKey(userId)) {
            Logg.logDebug("DICTIONARY","user : " + userId + " already there in dictionary");
            DictionaryUser user = users.get(userId);
            final long cacheInvalidTime = 86400000L;

            // An entry fetched 25 hours ago gives 90000000 > 86400000 and is refreshed; one
            // fetched exactly 24 hours ago is still treated as fresh here.
            boolean cacheExpired = System.currentTimeMillis() - user.timeFetched > cacheInvalidTime ? true : false;

            //if cache expired,- start request in next cycle, attach empty listener
            if (cacheExpired) {
                Logg.logDebug("DICTIONARY", "updating entry user : " + userId + " as cache time expired");
                // The refresh runs with a no-op callback, so the caller below still receives the
                // old entry, and the new data reaches only later callers, through the map.
                fetchUserFromServer(userId, new DictionaryCallback() {
                    @Override
                    public void onUser(DictionaryUser user) {
                    }
                });
            }

            //deliver result in same cycle w/o request. whatever is in memory fresh or old
            mCallback.onUser(user);
        }
        else {
            fetchUserFromServer(userId, mCallback);
        }
    }

    public void fetchUserFromServer(final String userId, final DictionaryCallback caller) {
        // A second request for an id already in flight only queues its callback; every queued
        // callback then receives the same user object once the response is parsed.
        if (pendingCallbacks.containsKey(userId)) {
            Logg.logDebug("DICTIONARY", "user : " + userId + " request already send to server and waiting for result");
            pendingCallbacks.get(userId).add(caller);
        }
        else {
            //no request pending for this id yet
            ArrayList<DictionaryCallback> empty = new ArrayList<>();
            empty.add(caller);
            pendingCallbacks.put(userId, empty);

            Logg.logDebug("DICTIONARY", "user : " + userId + " requesting server for result");
            sendUserRequest(userId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A JSON null result, or the string "null", marks an id the server does
                        // not know; a missing "result" key throws JSONException and lands in the
                        // catch below.
                        if (response.get("result").toString().equals("null")) {
                            Logg.logDebug("DICTIONARY", "Server : no user of id : " + userId);
                            Logg.logDebug("ERROR", "User does not exist");
                            // The placeholder uses the id as its email and is stamped now, so this
                            // unknown id is not requested again for 24 hours.
                            final DictionaryUser user = DictionaryUser.unavailable();
                            user.userId = userId;
                            user.name = "Unknown";
                            user.email = userId;
                            user.timeFetched = System.currentTimeMillis();
                            users.put(userId, user);
                            saveUsers();
                            // The pending list is taken and removed only when the posted runnable
                            // runs, so callers that queued while the post was waiting are answered
                            // too.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (DictionaryCallback callback : pendingCallbacks.remove(userId)) {
                                        callback.onUser(user);
                                    }
                                }
                            });

                        }
                        else {
                            final DictionaryUser user = DictionaryUser.fromJson(response.getJSONObject("result"));
                            user.timeFetched = System.currentTimeMillis();
                            users.put(userId, user);
                            saveUsers();
                            Logg.logDebug("DICTIONARY", "Server : got details of userid : " + userId + " = " + user.toJson().toString());

                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (DictionaryCallback callback : pendingCallbacks.remove(userId)) {
                                        callback.onUser(user);
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        // On a parse failure or a network error the pending entry is removed
                        // without calling the queued callbacks, and the next request for this id
                        // goes to the server again.
                        pendingCallbacks.remove(userId);
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pendingCallbacks.remove(userId);
                    Logg.logDebug("SERVER ERROR", ""+error.getLocalizedMessage());
                    // The text is passed as the developer message, so the toast appears only in
                    // local dev builds.
                    ToastMain.showToast("getDataForUser request failed",null);

                }
            });
        }
    }

    private void sendUserRequest(String userId, Response.Listener<JSONObject> done, Response.ErrorListener error) {
        // Fetches one user by GET; the id travels in the URL built by Router, and the params
        // object is empty.
        String url = Router.User.dictionary(userId);
        JSONObject params = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params, done, error, null);
    }

    /**
     * Answers from memory only if every id has a fresh entry; otherwise the whole set goes to
     * fetchUsersFromServer, which re-checks the cache and asks the server only for missing or
     * stale ids. An empty set is answered at once with an empty list.
     */
    public void requestUsers(Set<String> ids, DictionariesCallback mCallback) {
        ArrayList<DictionaryUser> userArray = new ArrayList<>();

        Logg.logDebug("DICTIONARY", "fetchUsersandExecute user count: "+ids.size());
        for (String id : ids) {
            String userId = id.replace(" ","");
            if (users.containsKey(userId)) {
                Logg.logDebug("DICTIONARY","user : " + userId + " already there in dictionary");
                DictionaryUser user = users.get(userId);
                final long cacheInvalidTime = 86400000L;

                // This check uses >=, so an entry exactly 24 hours old counts as stale here, while
                // fetchUsersFromServer uses > and treats the same entry as fresh.
                boolean cacheExpired = System.currentTimeMillis() - user.timeFetched >= cacheInvalidTime ? true : false;

                if (cacheExpired) {
                    Logg.logDebug("DICTIONARY", "updating entry user : " + userId + " as cache time expired");
                }
                else
                    userArray.add(user);
            }
        }

        // The count comparison works because each id adds at most one entry: with ids {"a", "b"}
        // and only "a" fresh, 1 != 2 and the server path runs.
        if (userArray.size() == ids.size()) {
            mCallback.onUsers(userArray);
        }
        else {
            fetchUsersFromServer(ids, mCallback);
        }
    }

    public void fetchUsersFromServer (final Set<String> userIds, final DictionariesCallback caller) {
        // Ids to ask the server for: those missing from the cache or older than 24 hours.
        final Set<String> hitId = new HashSet<>();
        // Starts with the fresh cached users, then gets server answers and unknown placeholders
        // appended, so the caller receives one combined list.
        final ArrayList<DictionaryUser> result = new ArrayList<>();

        for (String id : userIds) {
            String userId = id.replace(" ", "");
            if (users.containsKey(userId)) {
                Logg.logDebug("DICTIONARY", "user : " + userId + " already there in dictionary");
                DictionaryUser user = users.get(userId);
                final long cacheInvalidTime = 86400000L;

                boolean cacheExpired = System.currentTimeMillis() - user.timeFetched > cacheInvalidTime ? true : false;

                //if cache expired, fetch it again from the server
                if (cacheExpired) {
                    Logg.logDebug("DICTIONARY", "updating entry user : " + userId + " as cache time expired");
                    hitId.add(userId);
                }
                else
                    result.add(user);
            }
            else {
                hitId.add(userId);
            }
        }

        Logg.logDebug("DICTIONARY", "requesting server for result");
        sendUsersRequest(hitId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray usersArray = response.getJSONArray("result");


                    Set<String> resultIds = new HashSet<>();
                    for (DictionaryUser user : DictionaryUser.fromJsonArray(usersArray)) {
                        user.timeFetched = System.currentTimeMillis();
                        // Server entries are keyed by the userId they carry, not by the requested
                        // id, so a requested id missing from these keys is treated as unknown
                        // below.
                        String usersRawHandle = user.userId;
                        resultIds.add(usersRawHandle);
                        users.put(usersRawHandle, user);
                        result.add(user);
                    }
                    hitId.removeAll(resultIds);

                    //add unknownusers
                    for (String id : hitId) {
                        Logg.logDebug("DICTIONARY", "Server : no user of id : " + id);
                        Logg.logDebug("ERROR", "User does not exist");
                        final DictionaryUser user = DictionaryUser.unavailable();
                        user.userId = id;
                        user.name = "Unknown";
                        user.email = id;
                        // 64800000 ms is 18 hours, so under the 24-hour limit this placeholder
                        // expires 6 hours after it is created and the id is requested again.
                        user.timeFetched = System.currentTimeMillis() - 64800000L; //mark cache expired after 6 hours
                        users.put(id, user);
                        result.add(user);
                    }
                    saveUsers();
                    deliverUsers(caller, result);

                } catch (JSONException e) {
                    // Parse failures and network errors still answer the caller with whatever the
                    // list holds by then: the fresh cached users plus any server users parsed
                    // before the failure.
                    deliverUsers(caller, result);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliverUsers(caller, result);
                Logg.logDebug("SERVER ERROR", ""+error.getLocalizedMessage());
                ToastMain.showToast("getDataForUser request failed",null);
            }
        });
    }

    /**
     * Posts to the main looper, so answers from the fetch path reach the caller on the main thread
     * after the current task.
     */
    private void deliverUsers(final DictionariesCallback caller, final ArrayList<DictionaryUser> users) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                caller.onUsers(users);
            }
        });
    }

    /**
     * Sends the ids in a POST body as a JSON array under "userIds"; the request goes out even if
     * building that array throws.
     */
    private void sendUsersRequest(Set<String> uniqueUserIds, Response.Listener<JSONObject> done, Response.ErrorListener error) {
        String url = Router.User.dictionaryUsers();
        JSONObject params = new JSONObject();
        try {

            JSONArray array = new JSONArray();
            for (String uid : uniqueUserIds)
                array.put(uid);
            params.put("userIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MainApplication.getInstance().sendRequest(Request.Method.POST, url, params, done, error, null);
    }
}
