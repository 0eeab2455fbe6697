/*
 * Caches group details by groupId in memory, loaded from and written back to the JSON array
 * prefs.chatGroupsDictionary. requestGroup answers from the cache, starting a background refresh
 * when an entry is older than 48 hours, or calls fetchGroup on a miss. fetchGroup merges
 * concurrent fetches of one id: callbacks collect in pendingCallbacks and a single GET is sent.
 * The result, a parsed group or an "Unknown Group" placeholder, goes to every waiting callback on
 * the main thread, which also removes the pending entry so a later fetch contacts the server
 * again. updateGroup fills in non-empty fields on a cached group and saves.
 */
package com.valrenia.core.controllers;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.DictionaryChatGroup;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupDictionaryController {
    private static ChatGroupDictionaryController instance = null;

    /**
     * Public, so changes made from outside are not saved until saveGroups runs.
     */
    public HashMap<String, DictionaryChatGroup> groups = new HashMap<>();
    /**
     * A key being present means a server request for that id is in flight; its list holds the
     * callbacks waiting for that request.
     */
    public HashMap<String, ArrayList<DictionaryCallback>> pendingCallbacks = new HashMap<>();

    private SharedPrefs prefs = SharedPrefs.getInstance();

    private ChatGroupDictionaryController() {
        loadGroups(prefs.chatGroupsDictionary);
    }

    public static ChatGroupDictionaryController getInstance() {
        if (instance == null) {
            instance = new ChatGroupDictionaryController();
        }
        return instance;
    }

    public interface DictionaryCallback {
        void onResult(DictionaryChatGroup dictionaryUser);
    }

    /**
     * Replaces the whole cache; if two entries share a groupId, the later one wins.
     */
    private void loadGroups(JSONArray jsonArray) {
        ArrayList<DictionaryChatGroup> lis = DictionaryChatGroup.fromJsonArray(jsonArray);
        groups.clear();
        for (DictionaryChatGroup g : lis) {
            groups.put(g.groupId, g);
        }
    }

    /**
     * Rebuilds and saves the whole array each time, so the cost grows with the number of cached
     * groups.
     */
    public void saveGroups() {
        prefs.chatGroupsDictionary = new JSONArray();
        for (String id : groups.keySet()) {
            DictionaryChatGroup group = groups.get(id);
            prefs.chatGroupsDictionary.put(groups.get(id).toJson());
        }
        prefs.saveChatGroupsDictionary();
    }

    /**
     * Does nothing for groups that are not cached. Empty arguments keep the current values, and a
     * type of "unknown" is ignored, so updateGroup(id, "", "", "New", "unknown", null) changes
     * only the name.
     */
    public void updateGroup(String groupId, String groupPic, String coverPic, String name, String type, String address) {
        DictionaryChatGroup group = getGroup(groupId);
        if(group==null) return;

        if(!StringUtils.isEmpty(groupPic)){
            group.groupPic = groupPic;
        }

        if(!StringUtils.isEmpty(coverPic)){
            group.coverPic = coverPic;
        }

        if(!StringUtils.isEmpty(name)){
            group.name = name;
        }

        if(!StringUtils.isEmpty(type) && !type.equals("unknown")){
            group.type = type;
        }

        if(!StringUtils.isEmpty(address)){
            group.address = address;
        }


        groups.put(groupId,group);
        saveGroups();

    }

    public DictionaryChatGroup getGroup(String id) {
        if (groups.containsKey(id))
            return groups.get(id);
        else
            return null;
    }

    public boolean hasGroup(String id) {
        return groups.containsKey(id);
    }

    /**
     * Removes spaces from the id first, so "ab 12" is looked up as "ab12". A hit, even a stale one
     * or a cached placeholder, is returned to the callback at once on the caller's thread. A miss
     * is answered later on the main thread.
     */
    public void requestGroup(String userId, DictionaryCallback callback) {
        String id = userId.replace(" ", "");

        Logg.logDebug("ChatGroupDICTIONARY", "Requested for user : " + id);


        if (groups.containsKey(id)) {
            Logg.logDebug("ChatGroupDICTIONARY", "user : " + id + " already there in dictionary");

            DictionaryChatGroup dbUser = groups.get(id);
            // 1000 * 3600 * 48 = 172,800,000 ms (48 hours), which fits in an int. The refresh only
            // updates the cache for later calls.
            if (System.currentTimeMillis() - dbUser.timeFetched > 1000 * 3600 * 48) {
                Logg.logDebug("ChatGroupDICTIONARY", "updating entry user : " + id + " as cache time expired");

                // UPDATE ENTRY

                fetchGroup(id, new DictionaryCallback() {
                    @Override
                    public void onResult(DictionaryChatGroup dictionaryUser) {

                    }
                });
            }

            if (callback != null) callback.onResult(dbUser);
        } else {
            fetchGroup(id, callback);
        }
    }

    /**
     * Forces a server fetch with an empty callback; if a fetch for this id is already pending, no
     * second request is sent.
     */
    public void refreshGroup(String id) {
        fetchGroup(id, new DictionaryCallback() {
            @Override
            public void onResult(DictionaryChatGroup dictionaryUser) {
            }
        });
    }

    public synchronized void fetchGroup(final String groupId, final DictionaryCallback callback) {

        // if fetching from server is already in progress, we don't want to make a duplicate request
        if (pendingCallbacks.containsKey(groupId)) {
            Logg.logDebug("ChatGroupDICTIONARY", "user : " + groupId + " request already send to server and waiting for result");
            if (callback != null) {
                pendingCallbacks.get(groupId).add(callback);
            }
        } else {
            final ArrayList<DictionaryCallback> list = new ArrayList<>();
            if (callback != null) {
                list.add(callback);
            }

            // Registered before the request is sent, so calls arriving while it runs join this
            // list instead of sending their own.
            pendingCallbacks.put(groupId, list);

            Logg.logDebug("ChatGroupDICTIONARY", "user : " + groupId + " requesting server for result");

            /**
             * Request server
             */

            requestGroupFromServer(groupId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A JSON null result is JSONObject.NULL, whose toString is "null". A
                        // missing "result" key makes get throw and ends in the catch below.
                        if (response.get("result").toString().equals("null")) {
                            Logg.logDebug("ChatGroupDICTIONARY", "Server : no user of id : " + groupId);
                            Logg.logDebug("ERROR", "User does not exist");

                            // This placeholder is cached with type "unknown", so requestGroup
                            // serves it for 48 hours instead of asking again.
                            DictionaryChatGroup dictionaryObject = DictionaryChatGroup.unavailable();
                            dictionaryObject.groupId = groupId;
                            dictionaryObject.name = "Unknown Group";
                            dictionaryObject.type = "unknown";
                            dictionaryObject.timeFetched = System.currentTimeMillis();

                            groups.put(groupId, dictionaryObject);
                            saveGroups();

                            final DictionaryChatGroup unknownGroup = dictionaryObject;

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is removed on the main thread, so requests for this
                                    // id that arrive before this runs are also answered here.
                                    ArrayList<DictionaryCallback> callbackList = pendingCallbacks.remove(groupId);
                                    if (callbackList == null) {
                                        return; // nothing to do
                                    }

                                    for (DictionaryCallback cb : callbackList) {
                                        cb.onResult(unknownGroup);
                                    }
                                }
                            });

                        } else {
                            // The requested id overrides any id in the response, so the cache key
                            // and groupId always match.
                            DictionaryChatGroup dictionaryObject = DictionaryChatGroup.fromJson(response.getJSONObject("result"));
                            dictionaryObject.groupId = groupId;
                            dictionaryObject.timeFetched = System.currentTimeMillis();

                            groups.put(groupId, dictionaryObject);
                            saveGroups();

                            final DictionaryChatGroup fetchedGroup = dictionaryObject;

                            Logg.logDebug("ChatGroupDICTIONARY", "Server : got details of groupId : " + groupId + " = " + dictionaryObject.toJson().toString());

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<DictionaryCallback> callbackList = pendingCallbacks.remove(groupId);
                                    if (callbackList == null) {
                                        return; // nothing to do
                                    }

                                    for (DictionaryCallback cb : callbackList) {
                                        cb.onResult(fetchedGroup);
                                    }

                                }
                            });

                        }

                    } catch (JSONException e) {
                        // On a parse error the placeholder goes to the callbacks but is not cached,
                        // so the next request retries the server.
                        e.printStackTrace();
                        sendUnavailable(groupId);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                    ToastMain.showToast("getDataForGroup request failed", null);

                    // A network error gives callbacks the same placeholder without caching it, so
                    // the next request retries.
                    sendUnavailable(groupId);
                }
            });


        }


    }

    /**
     * Builds a placeholder that is never stored in groups and delivers it to the waiting callbacks
     * on the main thread.
     */
    private void sendUnavailable(final String groupId) {
        final DictionaryChatGroup unavailableGroup = DictionaryChatGroup.unavailable();
        unavailableGroup.groupId = groupId;
        unavailableGroup.name = "Unknown Group";
        unavailableGroup.timeFetched = System.currentTimeMillis();

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                ArrayList<DictionaryCallback> callbackList = pendingCallbacks.remove(groupId);
                if (callbackList == null) {
                    return; // nothing to do
                }

                for (DictionaryCallback cb : callbackList) {
                    cb.onResult(unavailableGroup);
                }

            }
        });
    }


    private void requestGroupFromServer(String groupId, Response.Listener<JSONObject> responseListener, final Response.ErrorListener errorListener) {
        String url = Router.Chat.groupDictionary(groupId);

        JSONObject jsonObject = new JSONObject();
        // A GET to Router.Chat.groupDictionary(groupId) with an empty JSON body.
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, jsonObject, responseListener, errorListener, null);
    }


}
