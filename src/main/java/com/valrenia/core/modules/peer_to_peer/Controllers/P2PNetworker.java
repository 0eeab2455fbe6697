/*
 * Sends the peer-to-peer marketplace requests: creating and editing posts, marking items sold or
 * unsold, fetching one item or a user's items, searching recommended items and loading category
 * tags. The public static methods only forward to NetworkCalls. NetworkCalls builds a JSON body
 * with org.json, sends it through MainApplication's request helpers and turns each Volley answer
 * into a callback call. Most bodies carry the signed-in user's id, read from MainApplication. Some
 * calls also raise status-bar notifications or local broadcasts after the callback has run.
 */
package com.valrenia.core.modules.peer_to_peer.Controllers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.StatusbarNotificationDisplayer;
import com.valrenia.core.controllers.TagsDataController;
import com.valrenia.core.controllers.ValreniaCallbacks;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.localbroadcast.Objects.PeerPeerUpdateBroadcast;
import com.valrenia.core.models.PostForumCategory;
import com.valrenia.core.modules.mediavault.Objects.MediaObj;
import com.valrenia.core.modules.peer_to_peer.Model.BasicLocation;
import com.valrenia.core.modules.peer_to_peer.Model.PeerToPeerItem;
import com.valrenia.core.utils.NetworkResponseCallBack;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PNetworker {

    public static void createPost(final PeerToPeerItem item, final ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.createPost(item, callback);
    }

    public static void editPost(final PeerToPeerItem item, final ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.editPost(item, callback);
    }

    /**
     * true goes to the sold endpoint and false to unsold, through markItemSold and
     * markItemUnsold.
     */
    public static void setItemStatus(String itemId, boolean status, ValreniaCallbacks.JSONObjectCallback callback) {
        if (status) {
            NetworkCalls.markItemSold(itemId, callback);
        } else {
            NetworkCalls.markItemUnsold(itemId, callback);
        }
    }

    public static void fetchItem(String itemId, ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.fetchItem(itemId, callback);
    }

    /**
     * page is sent unchanged as the offset field, unlike searchItems, which converts a page number
     * into an offset.
     */
    public static void fetchItems(int count, int page, String userId, ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.fetchItems(count, page, userId, callback);
    }

    /**
     * Here page comes before count, and the call passes them on in NetworkCalls' own count, page
     * order.
     */
    public static void searchItems(BasicLocation location, String category, int page, int count, ValreniaCallbacks.JSONObjectCallback callback) {
        NetworkCalls.searchItems(location, category, count, page, callback);
    }

    public static void fetchTags(TagsDataController.FetchDataCallback callback) {
        NetworkCalls.fetchTags(callback);
    }


    /**
     * Each method builds its body, sends one request and maps the response or error onto the
     * caller's callback. If building the body throws a JSONException, fetchTags and fetchItems
     * report onError. createPost, editPost, markItemSold, markItemUnsold and searchItems instead
     * return without sending and without calling the callback.
     */
    static class NetworkCalls {
        static void fetchTags(final TagsDataController.FetchDataCallback callback) {
            // GET to the tags URL with the user id in the body.
            String url = Router.Tags.peer2PeerTags();

            JSONObject body = new JSONObject();
            try {
                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                MainApplication.getInstance().sendRequest(Request.Method.GET, url, body, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            ArrayList<PostForumCategory> categories = new ArrayList<>();
                            // An answer without a result key yields an empty list through
                            // onSuccess, while a result that is not a JSON array makes
                            // getJSONArray throw and goes to onError.
                            if (response.has("result")){
                                categories = PostForumCategory.listFromJson(response.getJSONArray("result"));
                            }
                            callback.onSuccess(categories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError();
                    }
                }, "Data doesnt exist");


            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError();
            }

        }

        /**
         * Creates a post with a PUT to the peer-to-peer URL. toJson is called on
         * item.getLocation() without a check, so the location must be non-null; new items are
         * checked for location in uploadPost before they get here.
         */
        static void createPost(final PeerToPeerItem item, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.peer2PeerUrl();

            JSONObject body = new JSONObject();
            try {

                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                body.put("posterId", item.getPoster());
                // itemId is put even when it is null. org.json removes a key that is put with a
                // null value, so a new item is sent with no itemId at all.
                body.put("itemId", item.getItemId());

                // Media goes out twice: here as a JSON array under medias, and further down as the
                // raw list under images.
                if (item.getMedias() != null && !item.getMedias().isEmpty()) {
                    body.put("medias", MediaObj.toJsonArray(item.getMedias()));
                }

                JSONArray tagid = new JSONArray();
                // Sends only the first category. An empty list sends no category.
                if (item.getCategories() != null && !item.getCategories().isEmpty() && item.getCategories().get(0) != null) {
                    tagid.put(item.getCategories().get(0));
                }

                // categories is always present, as an empty array when there is no non-null first
                // category.
                body.put("categories", tagid);

                body.put("description", item.getDescription());
                body.put("name", item.getName());
                body.put("price", item.getPrice());
                body.put("usedState", item.getUsedState());
                body.put("location", item.getLocation().toJson());
                // timestamp is the value prepareItem set just before the upload.
                body.put("timestamp", item.getTimestamp());

                if (item.getMedias() != null && item.getMedias().size() > 0) {
                    body.put("images", item.getMedias());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            // On success the callback runs first, then a status-bar notification is raised with
            // false, marking a create. An error also raises the upload-failed notification.
            MainApplication.getInstance().sendRequest(Request.Method.PUT, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    callback.onResult(response);
                    StatusbarNotificationDisplayer.getInstance().showP2pUploadNotification(item.getItemId(), false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                    StatusbarNotificationDisplayer.getInstance().showUploadFailedNotification();
                }
            }, "");

        }

        /**
         * Builds the same body as createPost without the images key and sends it as a POST to the
         * same URL, so the request method is what separates an edit from a create.
         */
        static void editPost(final PeerToPeerItem item, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.peer2PeerUrl();

            JSONObject body = new JSONObject();
            try {

                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                body.put("posterId", item.getPoster());
                body.put("itemId", item.getItemId());

                if (item.getMedias() != null && !item.getMedias().isEmpty()) {
                    body.put("medias", MediaObj.toJsonArray(item.getMedias()));
                }

                JSONArray tagid = new JSONArray();
                if (item.getCategories() != null && !item.getCategories().isEmpty() && item.getCategories().get(0) != null) {
                    tagid.put(item.getCategories().get(0));
                }

                body.put("categories", tagid);

                body.put("description", item.getDescription());
                body.put("name", item.getName());
                body.put("price", item.getPrice());
                body.put("usedState", item.getUsedState());
                body.put("location", item.getLocation().toJson());
                body.put("timestamp", item.getTimestamp());

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            MainApplication.getInstance().sendRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // result is read only as a check. A response without a result object goes
                        // to onError, while a valid response passes the whole response, not
                        // result, to the callback. Errors raise no failed notification here.
                        JSONObject result = response.getJSONObject("result");
                        callback.onResult(response);
                        StatusbarNotificationDisplayer.getInstance().showP2pUploadNotification(item.getItemId(), true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "");

        }

        /**
         * Calls the sold endpoint and broadcasts sold.
         */
        static void markItemSold(final String itemId, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.sold();

            JSONObject body = new JSONObject();
            try {

                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                body.put("itemId", itemId);

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            MainApplication.getInstance().sendRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The same check applies: without a result object the caller gets onError
                        // and no sold broadcast goes out.
                        JSONObject result = response.getJSONObject("result");
                        callback.onResult(response);
                        LocalBroadcastHandler.send(PeerPeerUpdateBroadcast.Builder.sold(itemId).toIntent());


                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "");

        }

        /**
         * Mirrors markItemSold against the unsold endpoint and broadcasts unsold after the
         * callback.
         */
        static void markItemUnsold(final String itemId, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.unsold();

            JSONObject body = new JSONObject();
            try {

                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                body.put("itemId", itemId);

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            MainApplication.getInstance().sendRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response without a result object ends in onError, with no unsold
                        // broadcast.
                        JSONObject result = response.getJSONObject("result");
                        callback.onResult(response);
                        LocalBroadcastHandler.send(PeerPeerUpdateBroadcast.Builder.unsold(itemId).toIntent());


                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError();
                }
            }, "");

        }

        /**
         * GETs the complete item for the current user with an empty body. The response must hold a
         * result object, yet the callback still receives the whole response.
         */
        static void fetchItem(String itemId, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.completeForUser(itemId);

            JSONObject body = new JSONObject();

            MainApplication.getInstance().sendRequestWithCallback(Request.Method.GET, url, body, new NetworkResponseCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject object = response.getJSONObject("result");
                        callback.onResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    callback.onError();
                }
            }, null, null);
        }

        /**
         * Posts count and the raw page as offset to the items URL for userId. Unlike the other
         * fetches, it hands only the inner result object to the callback.
         */
        static void fetchItems(int count, int page, String userId, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.itemsForUser(userId);

            JSONObject body = new JSONObject();
            try {
                body.put("count", count);
                body.put("offset", page);
                MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, body, new NetworkResponseCallBack() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            callback.onResult(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        callback.onError();
                    }
                }, "Data doesnt exist", null);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError();
            }
        }


        /**
         * Searches recommended items. Categories, latitude and longitude are added only when
         * present, and all numbers are sent as strings.
         */
        static void searchItems(BasicLocation longLat, String tagId, int count, int page, final ValreniaCallbacks.JSONObjectCallback callback) {
            String url = Router.Peer2Peer.recommended();

            JSONObject body = new JSONObject();
            try {
                body.put("userId", MainApplication.getInstance().data.userMain.getUserId());


                // The array is built before the check on tagId, but it is attached only when tagId
                // is non-empty.
                JSONArray tagids = new JSONArray();
                tagids.put(tagId);

                if (tagId != null && ! tagId.isEmpty()) {
                    body.put("categories", tagids);
                }

                if (longLat != null && longLat.latitude != null){
                    body.put("latitude",  longLat.latitude +"");
                }
                if (longLat != null && longLat.longitude != null){
                    body.put("longitude",  longLat.longitude +"");
                }

                // page is 1-based: with count 20, page 1 gives offset 0 and page 3 gives (3 - 1) *
                // 20 = 40.
                int offset = (page -1) * count;

                body.put("offset", offset+"");
                body.put("count", count+"");

            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }


            MainApplication.getInstance().sendRequestWithCallback(Request.Method.POST, url, body, new NetworkResponseCallBack() {
                @Override
                public void onResponse(JSONObject response) {
                    // No result check here; every answer reaches the callback as it is.
                    callback.onResult(response);
                }

                @Override
                public void onError(VolleyError error) {
                    callback.onError();
                }
            }, null, null);

        }
    }
}
