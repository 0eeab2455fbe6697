/*
 * Keeps a dictionary of item summaries keyed by share id, backed by SharedPrefs so that it
 * survives restarts. getItem serves cached entries at once and refreshes entries older than a day
 * in the background. Cache misses go through requestItem, which merges concurrent requests for the
 * same id into one server call. pendingCallbacks holds the waiting callbacks for each id until the
 * answer, an empty result or an error arrives. Every change to the cache is saved back to prefs.
 */
package com.valrenia.core.modules.peer_to_peer.Controllers;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.peer_to_peer.Model.DictionaryP2PItem;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerPeerItemDictionaryController {


    /**
     * Entries keyed by share id, filled from prefs at construction and later from server answers.
     * An id with no item on the server is cached as a placeholder.
     */
    public HashMap<String, DictionaryP2PItem> itemCache = new HashMap<>();
    /**
     * Callbacks waiting on an in-flight request. A key being present means a request for that id
     * has already been sent.
     */
    public HashMap<String, ArrayList<DictionaryCallback>> pendingCallbacks = new HashMap<>();

    private static PeerPeerItemDictionaryController instance;

    public static PeerPeerItemDictionaryController getInstance() {
        if (instance == null) {
            instance = new PeerPeerItemDictionaryController();
        }
        return instance;
    }

    private SharedPrefs prefs = SharedPrefs.getInstance();

    /**
     * The constructor reads prefs.itemDictionary, so the first getInstance call loads the saved
     * cache.
     */
    private PeerPeerItemDictionaryController() {
        loadItems(prefs.itemDictionary);
    }

    /**
     * Clears the map before filling it; when several saved entries share a shareId, the last one
     * wins.
     */
    private void loadItems(JSONArray savedItemCache) {
        ArrayList<DictionaryP2PItem> dictionaryP2PItems = DictionaryP2PItem.fromJsonArray(savedItemCache);
        itemCache.clear();
        for (DictionaryP2PItem item : dictionaryP2PItems) {
            itemCache.put(item.shareId, item);
        }
    }

    /**
     * Rebuilds the whole saved array from the map on every call, so its cost grows with the size
     * of the cache.
     */
    public void saveItems() {
        prefs.itemDictionary = new JSONArray();
        for (String id : itemCache.keySet()) {
            DictionaryP2PItem item = itemCache.get(id);
            prefs.itemDictionary.put(itemCache.get(id).toJson());
        }
        prefs.saveItemDictionary();
    }

    public void getItem(String itemId, DictionaryCallback callback) {

        // Spaces are stripped so that ids with stray spaces reach the same cache entry and the
        // same request.
        itemId = itemId.replace(" ", "");

        Logg.logDebug("DICTIONARY", "Requested for item : " + itemId);
        if (itemCache.containsKey(itemId)) {
            Logg.logDebug("DICTIONARY", "item : " + itemId + " already there in dictionary");
            DictionaryP2PItem item = itemCache.get(itemId);

            //its older than 1 day, refresh the value
            if ((System.currentTimeMillis() - item.timeFetched) > (1 * 3600 * 24 * 1000)) {
                requestItem(itemId, new DictionaryCallback() {
                    @Override
                    public void onResult(DictionaryP2PItem item) {

                    }

                    @Override
                    public void onError() {

                    }
                });
            }
            callback.onResult(item);
        } else {
            requestItem(itemId, callback);
        }
    }

    /**
     * The first request for an id creates the waiting list and sends the request; later ones are
     * appended and wait for that same answer.
     */
    public void requestItem(final String itemId, final DictionaryCallback callback) {
        if (pendingCallbacks.containsKey(itemId)) {
            Logg.logDebug("DICTIONARY", "item : " + itemId + " request already send to server and waiting for result");

            ArrayList<DictionaryCallback> callbacks = pendingCallbacks.get(itemId);
            callbacks.add(callback);
        } else {

            ArrayList<DictionaryCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(itemId, callbacks);
            final Response.Listener sucessHandler = new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // get throws when result is absent, and that case ends in the catch below.
                        if (response.get("result").toString().equals("null")) {
                            //there is no item with this id
                            Logg.logDebug("DICTIONARY", "Server : no item of id : " + itemId);
                            Logg.logDebug("ERROR", "User does not exist");
                            // The placeholder is cached and saved like a real item, so the id is
                            // not requested again until the entry is a day old.
                            final DictionaryP2PItem item = DictionaryP2PItem.notAvailable();

                            item.shareId = itemId;
                            item.name = "Unknown";
                            item.timeFetched = System.currentTimeMillis();
                            itemCache.put(itemId, item);
                            saveItems();
                            Handler mainHandler = new Handler(Looper.getMainLooper());

                            // Callbacks are delivered on the main looper. The waiting list is
                            // removed only when the runnable runs, so requests arriving in between
                            // join it and receive the same item.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //send the same result to every pending request


                                    ArrayList<DictionaryCallback> callbacks = pendingCallbacks.remove(itemId);
                                    for (DictionaryCallback dictionaryCallback : callbacks) {
                                        dictionaryCallback.onResult(item);
                                    }
                                }
                            });
                        } else {
                            final DictionaryP2PItem item = DictionaryP2PItem.fromJson(response.getJSONObject("result"));
                            item.timeFetched = System.currentTimeMillis();
                            itemCache.put(itemId, item);

                            saveItems();
                            Logg.logDebug("DICTIONARY", "Server : got details of itemid : " + itemId + " = " + item.toJson().toString());

                            Handler mainHandler = new Handler(Looper.getMainLooper());

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //send the same result to every pending request
                                    ArrayList<DictionaryCallback> callbacks = pendingCallbacks.remove(itemId);
                                    for (DictionaryCallback dictionaryCallback : callbacks) {
                                        dictionaryCallback.onResult(item);
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error every pending request hears about it.
                        ArrayList<DictionaryCallback> failedCallbacks = pendingCallbacks.remove(itemId);
                        for (DictionaryCallback dictionaryCallback : failedCallbacks) {
                            dictionaryCallback.onError();
                        }
                    }

                }
            };

            // Network errors also show a toast, then fail every waiting callback and clear the id,
            // so a later call sends a fresh request.
            Response.ErrorListener errorHandler = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logg.logDebug("SERVER ERROR", error.getLocalizedMessage() + "");
                    ToastMain.showToast("getDataForUser request failed", null);
                    ArrayList<DictionaryCallback> failedCallbacks = pendingCallbacks.remove(itemId);
                    for (DictionaryCallback dictionaryCallback : failedCallbacks) {
                        dictionaryCallback.onError();
                    }
                }
            };
            Logg.logDebug("DICTIONARY", "item : " + itemId + " requesting server for result");

            requestItemFromServer(itemId, sucessHandler, errorHandler);
        }
    }

    /**
     * Sends a GET with an empty body to the dictionary URL for this id.
     */
    private void requestItemFromServer(String itemId, Response.Listener<JSONObject> sucessHandler, Response.ErrorListener errorHandler) {
        String url = Router.Peer2Peer.dictionary(itemId);
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), sucessHandler, errorHandler, null);
    }


    public interface DictionaryCallback {
        void onResult(DictionaryP2PItem item);

        void onError();
    }


}
