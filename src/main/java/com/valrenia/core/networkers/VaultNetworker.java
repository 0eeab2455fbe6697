/*
 * Talks to the media vault server: listing, reading, creating, editing and deleting albums,
 * listing and updating media, and saving locally picked media. Each call in the nested
 * NetworkCalls class builds a JSON body, POSTs it through the application-wide request helper,
 * reads the "result" object of the reply and reports through a callback type from VaultController
 * or BaseTasks, while the public static methods at the bottom only forward to it. Every call that
 * changes albums asks VaultMyCollectionsController to prefetch albums again once a reply has
 * arrived, so the shared album list follows the server. Parse failures and network errors are
 * reported in different ways per call.
 */
package com.valrenia.core.networkers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultMyCollectionsController;
import com.valrenia.core.modules.mediavault.Controller.Helpers.VaultUtils;
import com.valrenia.core.modules.mediavault.Controller.Uploader.BaseTasks;
import com.valrenia.core.modules.mediavault.Objects.AlbumObj;
import com.valrenia.core.modules.mediavault.Objects.LocalMediaObj;
import com.valrenia.core.modules.mediavault.Objects.ServerMediaObj;
import com.valrenia.core.modules.mediavault.VaultController;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaultNetworker {

    /**
     * Does the work behind every public method; each method here is independent and keeps no state
     * between calls.
     */
    static class NetworkCalls{


        /**
         * Loads one page of the user's albums; count is the page size and offset the number
         * already loaded.
         */
        static void getAlbums(int count, int offset, final VaultController.AlbumCallback callback){
            String api = Router.MediaVault.getV86Albums();
            JSONObject data = new JSONObject();
            try {
                data.put("count",count);
                data.put("offset",offset);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    ArrayList<AlbumObj> albums = new ArrayList<AlbumObj>();
                    // Starts as true so that a reply that cannot be parsed stops paging instead of
                    // asking again.
                    boolean endReached = true;
                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONArray albumsArr = result.getJSONArray("albums");
                        // Read before the albums are parsed, so if the array is present but
                        // "endReached" is missing, albums stays empty and endReached stays true.
                        endReached = result.getBoolean("endReached");
                        albums = AlbumObj.fromJsonArray(albumsArr);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Runs after both a good parse and a failed one: a bad reply looks to the
                    // caller like an empty last page, not an error. The callback is not
                    // null-checked here.
                    callback.onAlbumsLoaded(albums,endReached);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Only network-level failures reach onAlbumsError, and always with the same
                    // fixed text.
                    callback.onAlbumsError("Some error");
                }
            },"Error in fetching my albums");
        }


        /**
         * Fetches one album by id; the last argument to sendRequest is null here while the other
         * calls pass an error text.
         */
        static void getAlbum(String albumId, final VaultController.SingleAlbumCallback callback){
            String api = Router.MediaVault.v86AlbumDetails();
            JSONObject data = new JSONObject();
            try {
                data.put("albumId", albumId);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AlbumObj album = null;
                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONObject albumObj = result.getJSONObject("album");
                        Logg.logDebug("VAULT-API","Server Response : "+albumObj.toString());
                        album = AlbumObj.fromJson(albumObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // When the reply lacks result.album or AlbumObj.fromJson throws, album is
                    // still null here, so onAlbumLoaded can receive null and callers must check
                    // for it.
                    callback.onAlbumLoaded(album);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callback.onAlbumError("Some error");
                }
            },null);
        }

        /**
         * Sends only the fields that are set: a null name or null timestamp is left out, so
         * passing just a name renames the album without touching its date.
         */
        static void editAlbumDetails(String albumId, String name, Long timestamp, final VaultController.SingleAlbumCallback callback){
            String api = Router.MediaVault.updateAlbum();
            JSONObject data = new JSONObject();
            try {
                data.put("albumId", albumId);
                if (timestamp!=null)
                    data.put("date",timestamp);
                if (name!=null)
                    data.put("name",name);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AlbumObj album = null;
                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONObject albumObj = result.getJSONObject("album");
                        Logg.logDebug("VAULT-API","Server Response : "+albumObj.toString());
                        album = AlbumObj.fromJson(albumObj);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // As in getAlbum, a parse failure reaches the callback as a null album rather
                    // than as an error.
                    callback.onAlbumLoaded(album);
                    // Refreshes the shared album list after any reply, even one that could not be
                    // parsed; a network error skips this refresh.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callback.onAlbumError("Some error");
                }
            },"Error in fetching my albums");
        }

        /**
         * Loads one page of media in an album, paged by count and offset like getAlbums.
         */
        static void getAlbumMedia(String albumId,int count, int offset, final VaultController.MediaMetworkCallback callback){
           String api = Router.MediaVault.getV86Media();
            JSONObject data = new JSONObject();
            try {
                data.put("albumId",albumId);
                data.put("count",count);
                data.put("offset",offset);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    List<ServerMediaObj> mediaList = new ArrayList<ServerMediaObj>();
                    // Defaults to true so a broken reply ends paging; as in getAlbums, a missing
                    // "endReached" also leaves mediaList empty.
                    boolean endReached = true;
                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONArray mediaArr = result.getJSONArray("media");
                        endReached = result.getBoolean("endReached");
                        Logg.logDebug("VAULT-API","Server Response : " + endReached + " : " + mediaArr.toString());
                        mediaList = ServerMediaObj.fromDataJsonArray(mediaArr);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Called after success and after a parse failure alike, the latter looking
                    // like an empty final page.
                    callback.onMediaLoaded(mediaList,endReached);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callback.onMediaError("Some error");
                }
            },"Error in fetching my albums");
        }

        /**
         * Sends the current data of each given server media item in one request under "mediaArr".
         */
        static void updateMedia(List<ServerMediaObj> mediaList,final VaultController.MediaUpdateCallback callback){
            // An empty list finishes at once with onMediaUpdated and sends nothing; the list
            // itself must not be null because size() is called on it.
            if (mediaList.size() == 0){
                if (callback!=null)
                    callback.onMediaUpdated();
                return;
            }
            String api = Router.MediaVault.updateMedia();
            JSONObject data = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                for (ServerMediaObj obj : mediaList){
                    arr.put(obj.getDataJson());
                }
                data.put("mediaArr",arr);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The try only guards the debug log; the callback below fires for any reply
                    // that arrives, even one with no "result".
                    try {
                        Logg.logDebug("VAULT-API","saved in node : "+ response.getJSONObject("result").toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (callback!=null){
                        callback.onMediaUpdated();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The Volley error's message is both logged and handed to onMediaUpdateFailed.
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onMediaUpdateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in updating Media");
        }

        /**
         * Creates an album from existing server media; the body's "mediaIds" array is built from
         * VaultUtils.getServerMediaNames of the given list, and a null name is left out.
         */
        static void createAlbum(String albumName,List<ServerMediaObj> media,final VaultController.AlbumCreateCallback callback){
            String api = Router.MediaVault.createAlbum();
            JSONObject data = new JSONObject();
            try {
                JSONArray mediaId = JSONUtils.toJsonArray(VaultUtils.getServerMediaNames(media));
                data.put("mediaIds",mediaId);
                if (albumName!=null)
                    data.put("name",albumName);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        // The new album's id must come back as result.albumId; if it is missing,
                        // the caller gets onAlbumCreateFailed instead of onAlbumCreated.
                        String albumId = result.getString("albumId");
                        if (callback!=null)
                            callback.onAlbumCreated(albumId);
                        Logg.logDebug("VAULT-API","created album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                        callback.onAlbumCreateFailed("Error decoding albumId");
                    }
                    // Refresh runs after success and after a parse failure, but not after a
                    // network error.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumCreateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in creating album");
        }

        /**
         * Builds the same body as createAlbum plus a "date" taken from timeStamp; the date is a
         * primitive and is always sent.
         */
        static void createAlbumOnDate(String albumName,long timeStamp,List<ServerMediaObj> media,final VaultController.AlbumCreateCallback callback){
            // Uses the monthly-album endpoint; this endpoint is the only thing that sets it apart
            // from createAlbumWithDate, which sends the same body.
            String api = Router.MediaVault.createMonthlyAlbum();
            JSONObject data = new JSONObject();
            try {
                JSONArray mediaId = JSONUtils.toJsonArray(VaultUtils.getServerMediaNames(media));
                data.put("mediaIds",mediaId);
                 data.put("date",timeStamp);
                if (albumName!=null)
                    data.put("name",albumName);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        String albumId = result.getString("albumId");
                        if (callback!=null)
                            callback.onAlbumCreated(albumId);
                        Logg.logDebug("VAULT-API","created album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                            callback.onAlbumCreateFailed("Error decoding albumId");
                    }
                    // As in createAlbum, the shared album list is refreshed once any reply has
                    // been received.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumCreateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in creating album");
        }

        /**
         * Same body and reply handling as createAlbumOnDate, posted to the milestone-creation
         * endpoint instead.
         */
        static void createAlbumWithDate(String albumName,long timeStamp,List<ServerMediaObj> media,final VaultController.AlbumCreateCallback callback){
            String api = Router.MediaVault.createV86Milestone();
            JSONObject data = new JSONObject();
            try {
                JSONArray mediaId = JSONUtils.toJsonArray(VaultUtils.getServerMediaNames(media));
                data.put("mediaIds",mediaId);
                data.put("date",timeStamp);
                if (albumName!=null)
                    data.put("name",albumName);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        String albumId = result.getString("albumId");
                        if (callback!=null)
                            callback.onAlbumCreated(albumId);
                        Logg.logDebug("VAULT-API","created album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                            callback.onAlbumCreateFailed("Error decoding albumId");
                    }
                    // Refreshes the album list after any reply, parsed or not.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumCreateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in creating album");
        }

        /**
         * Updates an existing album's date, and its name when one is given; unlike
         * editAlbumDetails the date cannot be left out here.
         */
        static void updateAlbum(String albumId,String albumName,long timeStamp,final VaultController.AlbumUpdateCallback callback){
            String api = Router.MediaVault.updateV86Milestone();
            JSONObject data = new JSONObject();
            try {
                data.put("albumId",albumId);
                data.put("date",timeStamp);
                if (albumName!=null)
                    data.put("name",albumName);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Success only needs a "result" object in the reply; none of its fields
                        // are read or passed on.
                        JSONObject result = response.getJSONObject("result");
                        if (callback!=null)
                            callback.onAlbumUpdated();
                        Logg.logDebug("VAULT-API","created album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                            callback.onAlbumUpdateFailed("Error decoding albumId");
                    }
                    // The album list is refreshed even when the update reply could not be parsed.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumUpdateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in updating album");
        }

        /**
         * Asks the server to create the album for a month and year, sent as the integers given
         * with no range check here.
         */
        static void createMonthAlbum(int month,int year,final VaultController.AlbumCreateCallback callback){
            String api = Router.MediaVault.createMilestone();
            JSONObject data = new JSONObject();
            try {
                data.put("albumMonth",month);
                data.put("albumYear",year);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        // The reply's albumId is what the caller receives, since the request
                        // itself carries no album id.
                        String albumId = result.getString("albumId");
                        if (callback!=null)
                            callback.onAlbumCreated(albumId);
                        Logg.logDebug("VAULT-API","created album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                            callback.onAlbumCreateFailed("Error decoding albumId");
                    }
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumCreateFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in creating album");
        }

        /**
         * Deletes an album by id; the same refresh as the create calls follows any reply.
         */
        static void deleteAlbum(String albumId,final VaultController.AlbumDeleteCallback callback){
            String api = Router.MediaVault.deleteAlbum();
            JSONObject data = new JSONObject();
            try {
                data.put("albumId",albumId);
            }catch (JSONException e){e.printStackTrace();}
            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        // The id passed to onAlbumDeleted is the one the server echoes back, which
                        // shadows the albumId parameter inside this block.
                        String albumId = result.getString("albumId");
                        if (callback!=null)
                            callback.onAlbumDeleted(albumId);
                        Logg.logDebug("VAULT-API","deleted album in server : " + result.toString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback!=null)
                            callback.onAlbumDeleteFailed("Error decoding albumId");
                    }
                    // Runs even when the echoed id could not be read, so the list is refreshed
                    // after a failed parse too.
                    VaultMyCollectionsController.getInstance().prefetchAlbums();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Logg.logError("VAULT-API", "Error could not delete : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onAlbumDeleteFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error in deleting album");
        }


        /**
         * Turns local media into server media objects and saves them in one request; the reply's
         * saved media are handed to onSaved.
         */
        public static void saveLocalMedia(List<LocalMediaObj> mediaList,final BaseTasks.SaveCallback callback){


            Logg.logDebug("VAULT-API", "Pre-Save Stage : " + LocalMediaObj.toDataJsonArray(mediaList).toString());


            // keyed by unique id so each local media is sent only once
            Map<String,ServerMediaObj> idMediaMap = new HashMap<>();
            for (LocalMediaObj ml:mediaList){
                // Each local item is converted with ServerMediaObj.Builder.fromLocal before being
                // sent; a later item with the same unique id replaces the earlier one, so three
                // items where two share an id send two entries.
                ServerMediaObj m = ServerMediaObj.Builder.fromLocal(ml);
                idMediaMap.put(ml.getUniqueId(), m);
            }



            final String api = Router.MediaVault.saveMedia();
            JSONObject data = new JSONObject();
            try {
                JSONArray arr = new JSONArray();
                // HashMap values come out in no fixed order, so the order of "mediaArr" need not
                // match the order of mediaList.
                for (ServerMediaObj obj : idMediaMap.values()){
                    arr.put(obj.getDataJson());
                }
                data.put("mediaArr", arr);
            }catch (JSONException e){e.printStackTrace();}

            Logg.logDebug("VAULT-API", "Pre-Save Stage 2 : " + data.toString());

            MainApplication.getInstance().sendRequest(Request.Method.POST, api, data, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The saved items are read from result.media; if that path is missing,
                        // onSaveFailed gets a message starting with "Error parsing : ".
                        JSONArray jArr = response.getJSONObject("result").getJSONArray("media");
                        List<ServerMediaObj> sMedia = ServerMediaObj.fromDataJsonArray(jArr);
                        Logg.logDebug("VAULT-API", "saved in node : " + jArr.toString(4));
                        // The success toast is shown before the callback runs, whether or not a
                        // callback was passed.
                        ToastMain.showToast("Saved in server", null);
                        if (callback!=null){
                            callback.onSaved(sMedia);
                        }
                    } catch (JSONException e) {
                        if (callback!=null){
                            callback.onSaveFailed("Error parsing : "+ e.getLocalizedMessage());
                        }
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure shows an error toast and also reaches onSaveFailed with
                    // the Volley error's message.
                    ToastMain.showToast(null, "Error while saving. Please check internet");
                    Logg.logError("VAULT-API", "Error could not save : " + volleyError.getLocalizedMessage());
                    if (callback!=null){
                        callback.onSaveFailed(volleyError.getLocalizedMessage());
                    }
                }
            },"Error while saving. Please check internet");
        }



    }

    /**
     * Public entry points: each forwards its arguments unchanged to the NetworkCalls method of the
     * same name, so all behaviour lives there.
     */
    static public void getAlbums(int count, int offset, final VaultController.AlbumCallback callback){
        NetworkCalls.getAlbums(count,offset,callback);
    }

    static public void getAlbumMedia(String albumId,int count,int offset,final VaultController.MediaMetworkCallback callback){
        NetworkCalls.getAlbumMedia(albumId, count, offset, callback);
    }

    /**
     * An empty list completes at once without a request, as handled in NetworkCalls.updateMedia.
     */
    static public void updateMedia(List<ServerMediaObj> mediaID,final VaultController.MediaUpdateCallback callback){
        NetworkCalls.updateMedia(mediaID,callback);
    }

    static public void createAlbum(String albumName,List<ServerMediaObj> mediaId,final VaultController.AlbumCreateCallback callback){
        NetworkCalls.createAlbum(albumName, mediaId, callback);
    }

    /**
     * Differs from createAlbumWithDate only in the endpoint the request is posted to.
     */
    static public void createAlbumOnDate(String albumName,long timeStamp,List<ServerMediaObj> mediaId,final VaultController.AlbumCreateCallback callback){
        NetworkCalls.createAlbumOnDate(albumName, timeStamp, mediaId, callback);
    }

    static public void createAlbumWithDate(String albumName,long timeStamp,List<ServerMediaObj> mediaId,final VaultController.AlbumCreateCallback callback){
        NetworkCalls.createAlbumWithDate(albumName, timeStamp, mediaId, callback);
    }

    static public void updateAlbum(String albumId,String albumName,long timeStamp,final VaultController.AlbumUpdateCallback callback){
        NetworkCalls.updateAlbum(albumId, albumName, timeStamp, callback);
    }

    public static void createMonthAlbum(int month,int year,final VaultController.AlbumCreateCallback callback){
        NetworkCalls.createMonthAlbum(month,year,callback);
    }

    public static void getAlbum(String albumId,final VaultController.SingleAlbumCallback callback){
        NetworkCalls.getAlbum(albumId,callback);
    }

    /**
     * Pass null for name or timestamp to leave that field unchanged on the server.
     */
    public static void editAlbumDetails(String albumId, String name, Long timestamp,final VaultController.SingleAlbumCallback callback){
        NetworkCalls.editAlbumDetails(albumId,name,timestamp,callback);
    }

    public static void deleteAlbum(String albumId,final VaultController.AlbumDeleteCallback callback){
        NetworkCalls.deleteAlbum(albumId, callback);
    }

    /**
     * Unlike the other wrappers its callback parameter is not final, which has no effect because
     * it is only passed on.
     */
    public static void saveLocalMedia(List<LocalMediaObj> mediaList,BaseTasks.SaveCallback callback){
        NetworkCalls.saveLocalMedia(mediaList, callback);
    }
}
