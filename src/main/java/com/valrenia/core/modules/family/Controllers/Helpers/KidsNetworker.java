/*
 * Sends the family module's kid-related requests to the server and reports the outcome through the
 * listener interfaces in KidCallbacks. Each public static method is a thin wrapper that decides
 * which kid fields to send and passes them to the matching NetworkCalls method. That method builds
 * a JSON body carrying the signed-in user's id, sends it through MainApplication.sendRequest, and
 * turns the reply into a callback. A reply whose status is "success" is parsed into a Kid or a
 * plain confirmation, while an "error" status, a JSON parse failure or a Volley error each become
 * the failure callback.
 */
package com.valrenia.core.modules.family.Controllers.Helpers;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.VaccineGroup;
import com.valrenia.core.modules.family.Controllers.KidCallbacks;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KidsNetworker {

    /**
     * Sends all four kid fields and marks the kid as born (unborn false); a null or empty filePath
     * leaves the picture key out of the body.
     */
    public static void createKid(Long dob, String name, boolean isMale, String filePath, final KidCallbacks.KidCreateCallback outerCallback) {
        KidsNetworker.NetworkCalls.postCreateKid( dob,name,isMale,filePath,false, outerCallback);
    }

    /**
     * Same request as updateKidDetails, except isTypeChange is sent as true; any null argument is
     * left out of the body by postUpdateKid.
     */
    public static void updateKidAndType(String kidId, Long dob, String name, Boolean isMale, String filePath, final KidCallbacks.KidUpdateCallback outerCallback) {
        NetworkCalls.postUpdateKid(kidId,dob,name,isMale,filePath,true,outerCallback);
    }


    /**
     * Only the expected date is sent for an unborn kid; name, gender and picture go in as null and
     * unborn is true.
     */
    public static void createUnbornKid(Long dob, final KidCallbacks.KidCreateCallback outerCallback) {
        KidsNetworker.NetworkCalls.postCreateKid(dob,null,null,null,true, outerCallback);
    }

    /**
     * Partial update: only the non-null field is put into the body, so the server receives kidId,
     * isTypeChange false and dob alone.
     */
    public static void updateKidDob(String kidId, Long dob, final KidCallbacks.KidUpdateCallback outerCallback) {
        NetworkCalls.postUpdateKid(kidId,dob,null,null,null,false,outerCallback);
    }

    public static void updateKidGender(String kidId, boolean isMale, final KidCallbacks.KidUpdateCallback outerCallback) {
        NetworkCalls.postUpdateKid(kidId,null,null,isMale,null,false,outerCallback);
    }

    public static void updateKidProfilePic(String kidId, String filePath,final KidCallbacks.KidUpdateCallback outerCallback) {
        NetworkCalls.postUpdateKid(kidId,null,null,null,filePath,false,outerCallback);
    }

    /**
     * Goes to a separate delete route and sends only the user and kid ids.
     */
    public static void deleteKidProfilePic(String kidId,final KidCallbacks.KidProfilePicDeletedCallback outerCallback) {
        NetworkCalls.postDeleteProfilePic(kidId, outerCallback);
    }

    /**
     * Full edit without a type change; a null dob, name or isMale is not sent, so a caller can mix
     * set and unset fields.
     */
    public static void updateKidDetails(String kidId, Long dob, String name, Boolean isMale, String filePath, final KidCallbacks.KidUpdateCallback outerCallback) {
        NetworkCalls.postUpdateKid(kidId,dob,name,isMale,filePath,false,outerCallback);
    }

    public static void fetchVaccines(final KidCallbacks.VaccinationCallBack callBack) {
        NetworkCalls.fetchVaccines(callBack);
    }





    /**
     * Holds the request builders; each one returns before sending anything if building the JSON
     * body throws, so in that case no callback is invoked.
     */
    static class NetworkCalls {
        static void fetchVaccines(final KidCallbacks.VaccinationCallBack callBack){
            String url = Router.Vaccines.raw();
            // GET with an empty JSON body; the reply is expected to hold result.vaccineGroups.
            MainApplication.getInstance().sendRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing result or vaccineGroups key throws JSONException, which is
                        // only printed here, so neither onVaccinesLoaded nor onVaccinesError is
                        // called for a malformed reply.
                        ArrayList<VaccineGroup>vacs = VaccineGroup.fromJSONArray(response.getJSONObject("result").getJSONArray("vaccineGroups"));
                        callBack.onVaccinesLoaded(vacs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callBack.onVaccinesError(error.toString());
                }
            }, null);
        }

        /**
         * Creates a kid with a PUT to the kid URL; the server's copy of the new kid, not the local
         * arguments, is what reaches onCreated.
         */
        static void postCreateKid(Long dob, String name, Boolean isMale, String filePath,boolean unbornKid, final KidCallbacks.KidCreateCallback outerCallback) {
            String url = Router.Kid.kidUrl();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                jsonBody.put("dob",dob);
                jsonBody.put("name",name);
                jsonBody.put("isMale",isMale);
                jsonBody.put("unborn",unbornKid);
                // An empty path is treated like null, so "" never reaches the server as a picture.
                if (filePath!=null && filePath.length()>0) {
                    jsonBody.put("profilepic", filePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Create Volley listeners
            Response.Listener<JSONObject> postListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only "success" and "error" (either case) lead to a callback; any other
                        // status value invokes neither onCreated nor onCreateFailed.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            JSONObject kid = response.getJSONObject("result").getJSONObject("kid");

                            Kid k = Kid.fromJson(kid);
                            outerCallback.onCreated(k);

                        } else if (response.getString("status").equalsIgnoreCase("error")) {
                            Logg.logDebug("Baby creation failure", response.toString());
                            outerCallback.onCreateFailed();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        outerCallback.onCreateFailed();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are logged and reported through onCreateFailed.
                    Logg.logDebug("Create Kid failure", error.toString());
                    outerCallback.onCreateFailed();
                }
            };

            // Create uses PUT, while update and picture deletion use POST, on the same kid URL for
            // create and update.
            MainApplication.getInstance().sendRequest(Request.Method.PUT, url, jsonBody, postListener, errorListener,"");
        }

        /**
         * Updates a kid with a POST; unlike create, each optional field is only put into the body
         * when it is non-null, so unchanged fields are not overwritten with nulls.
         */
        static void postUpdateKid(String kidId, Long dob, String name, Boolean isMale, String filePath,boolean unbornKid, final KidCallbacks.KidUpdateCallback outerCallback) {
            String url = Router.Kid.kidUrl();

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                jsonBody.put("kidId",kidId);
                // The boolean parameter is sent as isTypeChange, which updateKidAndType sets to
                // true and every other wrapper sets to false.
                jsonBody.put("isTypeChange",unbornKid);
                if (dob!=null)
                    jsonBody.put("dob",dob);
                if (name!=null)
                    jsonBody.put("name",name);
                if (isMale!=null)
                    jsonBody.put("isMale",isMale);
                if (filePath!=null && filePath.length()>0) {
                    jsonBody.put("profilepic", filePath);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Create Volley listeners
            Response.Listener<JSONObject> postListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Same status handling as create: the parsed result.kid goes to onUpdated,
                        // "error" or a parse failure goes to onUpdateFailed, any other status
                        // calls nothing.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            JSONObject kid = response.getJSONObject("result").getJSONObject("kid");

                            Kid k = Kid.fromJson(kid);
                            outerCallback.onUpdated(k);
                        } else if (response.getString("status").equalsIgnoreCase("error")) {
                            Logg.logDebug("Baby creation failure", response.toString());
                            outerCallback.onUpdateFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        outerCallback.onUpdateFailed();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike create, a network error is passed on without logging.
                    outerCallback.onUpdateFailed();
                }
            };

            MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonBody, postListener, errorListener,"");
        }

        /**
         * Asks the server to remove a kid's profile picture; success needs no payload, so
         * onDeleted takes no arguments.
         */
        static void postDeleteProfilePic(String kidId, final KidCallbacks.KidProfilePicDeletedCallback outerCallback){
            String url = Router.Kid.deleteProfilePic();
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                jsonBody.put("kidId",kidId);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Create Volley listeners
            Response.Listener<JSONObject> postListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A status other than "success" or "error" calls neither onDeleted nor
                        // onDeleteFailed.
                        if (response.getString("status").equalsIgnoreCase("success")) {
                            outerCallback.onDeleted();
                        } else if (response.getString("status").equalsIgnoreCase("error")) {
                            Logg.logDebug("KID-CONTROLLER", response.toString());
                            outerCallback.onDeleteFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        outerCallback.onDeleteFailed();
                    }
                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    outerCallback.onDeleteFailed();
                }
            };

            MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonBody, postListener, errorListener,"");
        }
    }

}
