/*
 * Supplies the frame and filter layers offered for media editing, keeping an in-memory copy that
 * is loaded from SharedPrefs when the singleton is built. getEditOptions answers from that copy
 * unless the session's last-update time is zero or more than a day old. In that case
 * fetchEditOptions asks the server through requestEditOptions. A successful parse replaces the
 * copy and writes it back through saveEditOptions, and the update time is then stamped, so calls
 * for the next day use the copy.
 */
package com.valrenia.core.modules.mediavault.Controller.Helpers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FilterLayer;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Transformations.FrameLayer;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaEditOptionsController {
    static MediaEditOptionsController instance;
    UserSessionHandler session;
    SharedPrefs prefs;
    EditOptions editOptions;
    /**
     * 86,400,000 ms, one day: 1000 ms × 60 × 60 × 24.
     */
    long cacheDurationMs = 1000 * 60 * 60 * 24;

    private MediaEditOptionsController() {
        prefs = SharedPrefs.getInstance();
        editOptions = EditOptions.fromJson(prefs.editLayerOptions);
        session = UserSessionHandler.getInstance();
    }

    public static MediaEditOptionsController getInstance(){
        if(instance == null){
            instance = new MediaEditOptionsController();
        }
        return instance;
    }

    public void getEditOptions(EditOptionsDataCallback callback){
        Long timeStamp = session.getLastEditOptionsUpdateTime();

        //check if required to refresh data
        if(timeStamp == 0 ||
                System.currentTimeMillis() - timeStamp > cacheDurationMs ) {
            // Example: a stamp 25 hours old gives a gap of 90,000,000 ms, which is above
            // 86,400,000, so the server is asked; at 23 hours the cached copy is used instead.
            fetchEditOptions(callback);
        } else {
            //fetch cached entries
            callback.onLoaded(editOptions);
        }
    }

    public void fetchEditOptions(final EditOptionsDataCallback callback){
        requestEditOptions(new EditOptionsDataCallback() {
            @Override
            public void onLoaded(EditOptions newEditOptions) {
                // requestEditOptions passes null when the response lacks result.options, so the
                // cached copy is kept in that case.
                if(newEditOptions != null){
                    //replace the cached options with the newly loaded ones and persist them
                    editOptions = newEditOptions;
                    saveEditOptions();
                }

                // The time is stamped even when null came back, so a failed parse still defers the
                // next fetch by a day; network errors go to onError and leave the stamp alone.
                session.setLastEditOptionsUpdateTime(System.currentTimeMillis());

                //return the current options; if nothing new was loaded these are the cached ones
                callback.onLoaded(editOptions);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    private void requestEditOptions(final EditOptionsDataCallback callback) {
        String url = Router.MediaVault.editOptions();
        JSONObject params = new JSONObject();
        MainApplication.getInstance().sendRequest(Request.Method.GET, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        EditOptions result = null;
                        try {
                            result = EditOptions.fromJson(response.getJSONObject("result").getJSONObject("options"));
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                        // Also called on a JSON error, with null, so such failures go through
                        // onLoaded rather than onError.
                        callback.onLoaded(result);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The caller gets a fixed message; the VolleyError's details are not
                        // passed on.
                        callback.onError("Some error");
                    }
                }, "Error in fetching my albums");
    }

    private void saveEditOptions() {
        prefs.editLayerOptions = editOptions.toJson();
        prefs.saveEditLayerOptions();
    }

    public static class EditOptions {
        List<FrameLayer> frameLayers = new ArrayList<>();
        List<FilterLayer> filterLayers = new ArrayList<>();

        EditOptions(){

        }

        public static EditOptions fromJson(JSONObject jsonObject) {
            EditOptions retObj = new EditOptions();
            try {
                // A missing key gives an empty list; if parsing frameLayers throws, filterLayers
                // is never read and stays the default empty list.
                retObj.frameLayers = jsonObject.has("frameLayers") ? FrameLayer.fromJsonArray(jsonObject.getJSONArray("frameLayers")) : new ArrayList<FrameLayer>();
                retObj.filterLayers = jsonObject.has("filterLayers") ? FilterLayer.fromJsonArray(jsonObject.getJSONArray("filterLayers")) : new ArrayList<FilterLayer>();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retObj;
        }

        /**
         * Writes the same two keys that fromJson reads, so options saved to prefs load back in the
         * constructor.
         */
        public JSONObject toJson(){
            JSONObject retObj = new JSONObject();
            try {
                retObj.put("frameLayers", FrameLayer.toJsonArray(frameLayers));
                retObj.put("filterLayers", FilterLayer.toJsonArray(filterLayers));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return retObj;
        }


        /**
         * Returns the held list itself, not a copy.
         */
        public Collection<? extends FilterLayer> getFilterLayers() {
            return filterLayers;
        }

        public Collection<? extends FrameLayer> getFrameLayers() {
            return frameLayers;
        }
    }

    public interface EditOptionsDataCallback {
        void onLoaded(EditOptions options);
        void onError(String errorMsg);
    }


}
