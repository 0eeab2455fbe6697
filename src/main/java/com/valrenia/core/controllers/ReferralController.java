/*
 * Validates and claims a referral code against the server in two steps. validateReferralCode
 * checks connectivity and the code's length locally, then asks the server whether the code is
 * valid. Only on a valid answer does it call claimReferral, which refuses the user's own code and
 * then sends the claim request. Results reach the caller through the Callback interface, and on
 * success the credits-changed local broadcast goes out first.
 */
package com.valrenia.core.controllers;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralController {

    /**
     * The offline, empty and wrong-length checks each show a message and return without calling
     * the callback; each response and error path after the request is sent calls onResult.
     */
    public static void validateReferralCode(final String referralCode, final Activity activity, final Callback callback) {
        /* Check if the user has internet */
        if(!NetworkUtils.isNetworkAvailable())
        {
            DialogUtils.showLoadingDialog(activity ,"Woops! You seem to be offline! Please check your internet connection.", false)
                    .show();
            return;
        }
        /* If the user input was empty */
        if(referralCode.isEmpty())
        {
            ToastMain.showToast("Please enter a referral code!", null);
            return;
        }
        // Only the length is checked locally, so any six characters pass: "AB12CD" goes on to the
        // server, while "12345" stops here.
        if(referralCode.length()!=6) {
            ToastMain.showToast(null,"Enter valid 6 digit referral code");
            return;
        }

        /* Ask the server whether the code is valid before claiming it */
        String checkValidUrl = Router.Referrals.isValid(referralCode);
        ToastMain.showToast("Checking validity of referral code you entered",null);
        // GET request with an empty JSON body.
        MainApplication.getInstance().sendRequest
                (
                        Request.Method.GET,
                        checkValidUrl,
                        new JSONObject(),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                Logg.logDebug("check validity  success",response.toString());
                                try
                                {
                                    JSONObject result = response.getJSONObject("result");
                                    // A missing "valid" key counts as invalid rather than
                                    // throwing; a missing "result" object throws JSONException,
                                    // which is reported as failure.
                                    boolean valid = result.has("valid") && result.getBoolean("valid");
                                    if(valid)
                                    {
                                        // A valid code goes straight on to the claim, and the
                                        // claim's own callback calls deliver the result instead of
                                        // this method.
                                        claimReferral(referralCode,callback);
                                    }
                                    else
                                    {
                                        callback.onResult(false,null);
                                        ToastMain.showToast(null,"Invalid referral code entered");
                                    }

                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    callback.onResult(false,null);
                                }
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                                callback.onResult(false,null);
                            }
                        }, "Some error occurred in Claiming referral"
                );
    }

    public static void claimReferral(final String referralCode, final Callback callback)
    {
        // Rejects the user's own code before any request, with an exact, case-sensitive
        // comparison.
        if(MainApplication.getInstance().data.userMain.referralCode.equals(referralCode)){
            ToastMain.showToast(null, "You can't refer yourself");
            callback.onResult(false, null);
            return;
        }
        String url = Router.Referrals.claim(referralCode);
        MainApplication.getInstance().sendRequest
                (
                        Request.Method.GET,
                        url,
                        new JSONObject(),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                Logg.logDebug("claimReferral success", response.toString());
                                try
                                {
                                    JSONObject result = response.getJSONObject("result");
                                    // A missing "success" key counts as failure; the server's
                                    // errMessage is shown when present, otherwise a generic
                                    // message.
                                    boolean success = result.has("success") && result.getBoolean("success");
                                    if(success)
                                    {
                                        // Credits listeners are told before the caller, and the
                                        // caller receives the whole result object.
                                        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.CREDITS_CHANGED);
                                        callback.onResult(true,result);
                                    }
                                    else
                                    {
                                        ToastMain.showToast(result.has("errMessage")?result.getString("errMessage"):"Unknown Error",null);
                                        callback.onResult(false, null);
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    callback.onResult(false,null);
                                }
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error)
                            {
                                Logg.logDebug("SERVER ERROR", "" + error.getLocalizedMessage());
                                callback.onResult(false,null);
                            }
                        }, "Some error in claiming referral"
                );
    }

    /**
     * result is non-null only for a successful claim; every failure passes null.
     */
    public interface Callback{
        void onResult(boolean success, JSONObject result);
    }
}
