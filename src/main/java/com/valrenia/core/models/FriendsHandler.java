/*
 * Static helpers that run the five friend actions against the server: unfriend, accept, cancel,
 * send and reject a request. Each one builds a JSON body from the signed-in user's id, read
 * through the application singleton, and the other user's id. It sends that body through the
 * application's request methods. On success it notifies the caller's FriendsHandlerCallBack, logs
 * an event and calls broadcastFriendStatus with the new FriendStatus, which is how other screens
 * learn of the change. On failure it calls onFailure, and every action except sending also shows a
 * toast. Only unfriend asks the user to confirm first, through a dialog.
 */
package com.valrenia.core.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.controllers.NetworkController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains methods which handles sending friend requests and other callbacks.
 */

public class FriendsHandler {

    /**
     * Shows the unfriend dialog and fires the unfriend request once it is confirmed.
     * @param friendId
     * @param friendName
     */
    public static void unfriend(final String friendId, final String friendName, final Activity activity, final FriendsHandlerCallBack callback) {
        // The request is built only inside onPositive, so nothing is sent if the user backs out;
        // onNegative does nothing.
        DialogUtils.showUnfriendDialog(activity, friendName, new DialogUtils.DialogUtilsBinaryCallback() {
            @Override
            public void onPositive() {
                // onSuccess fires as soon as the user confirms, before the server answers. If the
                // request later fails, the same callback also gets onFailure, so a caller can see
                // both calls for one unfriend.
                callback.onSuccess();
                String url = Router.Friend.unfriend();
                JSONObject jsonObject = new JSONObject();
                try {
                    // If userMain is null this chain throws a NullPointerException, which the
                    // JSONException catch below does not handle; the same holds for every action
                    // in this class.
                    jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
                    jsonObject.put("friendUserId", friendId);
                    MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Logg.logDebug("UnFriendRequest success",response.toString());
                            FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.sentUnfriendRequest, "friendId", friendId);
                            // The unfriended status is broadcast with a null feature id, so
                            // receivers get no CALLING_ACTIVITY_KEY extra.
                            broadcastFriendStatus(friendId, FriendObject.FriendStatus.FRIEND_UNFRIENDED, null);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callback.onFailure();
                            Logg.logDebug("SERVER ERROR","UnFriendRequest"+error.getLocalizedMessage());
                            ToastMain.showToast("UnFriendRequest send failed", "UnFriend Request failed. Please try again");
                        }
                    }, "UnFriendRequest Failed!");
                } catch (JSONException e) {
                    // Reaching here means no request went out, yet the callback has already had
                    // onSuccess and will get no onFailure.
                    e.printStackTrace();
                }

            }

            @Override
            public void onNegative() {

            }
        });

    }


    /**Fires the confirm friend request and shows toast on failure
     * @param friendId
     */
    public static void confirmFriendRequest(final String friendId, final Activity activity, final FriendsHandlerCallBack callback) {
        // Accepting an incoming request posts to the friends root with the other user as
        // requesterId, the same key that deleteFriendRequest uses for rejecting.
        String url = Router.Friend.friendsRoot();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            jsonObject.put("requesterId", friendId);
            MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Unlike unfriend, success is reported only after the server responds.
                    callback.onSuccess();
                    Logg.logDebug("ConfirmFriend success", response.toString());
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.requestConfirmed, "friendId", friendId);
                    broadcastFriendStatus(friendId, FriendObject.FriendStatus.REQUEST_ACCEPTED, null);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure();
                    Logg.logDebug("SERVER ERROR", "confirmFriend" + error.getLocalizedMessage());
                    ToastMain.showToast("confirmFriend send failed", "Confirm Friend Request failed. Please try again");
                }
            }, "Confirm Friend Request Failed!");
        } catch (JSONException e) {
            // If the body can't be built, no request is sent and the callback is never called, so
            // a caller waiting on it gets neither onSuccess nor onFailure; cancel, send and delete
            // behave the same way.
            e.printStackTrace();
        }
    }

    /**Fires the cancel friend request and shows toast on failure
     * @param friendId
     */
    public static void cancelFriendRequest(final String friendId, final Activity activity, final FriendsHandlerCallBack callback, final FeatureId callingActivityId) {
        // Cancelling a request this user sent puts the other user's id in the URL rather than the
        // body, and sends it as DELETE with only userId in the body.
        String url = Router.Friend.friendRequestTo(friendId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            MainApplication.getInstance().sendRequest(Request.Method.DELETE, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onSuccess();
                    Logg.logDebug("CancelFriendRequest success",response.toString());
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.requestCancelled, "friendId", friendId);
                    // NONE tells receivers that no request is pending either way, and the caller's
                    // feature id is attached so they can tell which screen started the cancel.
                    broadcastFriendStatus(friendId, FriendObject.FriendStatus.NONE, callingActivityId);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure();
                    Logg.logDebug("SERVER ERROR","DeleteRequest"+error.getLocalizedMessage());
                    ToastMain.showToast("CancelFriendRequest send failed", "Cancel Friend Request failed. Please try again");
                }
            }, "CancelFriendRequest Failed!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send Friend Request
     * @param friendId and its {@link FriendObject.FriendStatus} are broadcasted to {@link LocalBroadcastHandler}
     */
    public static void sendFriendRequest(final String friendId, final Activity activity, final FriendsHandlerCallBack callback, final FeatureId callingActivityId) {

        // Sending uses PUT with the other user as requesteeId, and goes through
        // sendRequestWithDialog, which takes a DialogCallback after the error message.
        String url = Router.Friend.friendsIndex();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            jsonObject.put("requesteeId", friendId);
            MainApplication.getInstance().sendRequestWithDialog(Request.Method.PUT, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onSuccess();
                    Logg.logDebug("SendFriendRequest success",response.toString());
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.sentFriendRequest, "friendId", friendId);
                    broadcastFriendStatus(friendId, FriendObject.FriendStatus.REQUEST_SENT, callingActivityId);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // This error path shows no toast, unlike the other actions: only onFailure and
                    // a debug log run here.
                    callback.onFailure();
                    Logg.logDebug("SERVER ERROR","SendFriendRequest"+error.getLocalizedMessage());
                }
            }, "Failed to send friend request", new NetworkController.DialogCallback() {
                @Override
                public void onPopup(PopupData popupData) {
                    // When popup data is handed back, its button is wired to open
                    // CommunityGuidelines from the given activity. The data is then shown in a
                    // GenericBigDialog tagged with the FRIENDS feature.
                    popupData.button.setClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            Intent intent = new Intent(activity, CommunityGuidelines.class);
                            activity.startActivity(intent);
                        }
                    });
                    new GenericBigDialog(activity, FeatureId.FRIENDS)
                            .bindPopupData(popupData)
                            .setConfirmButtonVisible(true)
                            .showDialog(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**Deletes the incoming friend request and shows toast on failure
     * @param friendId
     */
    public static void deleteFriendRequest(final String friendId, final Activity activity, final FriendsHandlerCallBack callback) {
        // Rejecting an incoming request posts to the reject route with the other user as
        // requesterId.
        String url = Router.Friend.reject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MainApplication.getInstance().data.userMain.getUserId());
            jsonObject.put("requesterId", friendId);
            MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    callback.onSuccess();
                    Logg.logDebug("DeleteRequest success", response.toString());
                    FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.requestConfirmed, "friendId", friendId);
                    // REQUEST_DELETED is broadcast with a null feature id, like unfriend and
                    // confirm.
                    broadcastFriendStatus(friendId, FriendObject.FriendStatus.REQUEST_DELETED, null);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onFailure();
                    Logg.logDebug("SERVER ERROR","DeleteRequest"+error.getLocalizedMessage());
                    ToastMain.showToast("DeleteRequest send failed", "Delete Friend Request failed. Please try again");
                }
            }, "DeleteRequest Failed!");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //broadcasts the updated friend status locally
    public static void broadcastFriendStatus(String friendId, FriendObject.FriendStatus friendStatus, FeatureId callingActivityId) {
        // Every friend action publishes through this one action string. Receivers read the other
        // user's id under "profileId", and the FriendObject.FriendStatus enum, stored as a
        // Serializable extra, under "status".
        Intent intent = new Intent(LocalBroadcastHandler.FRIEND_STATUS_UPDATED);
        intent.putExtra("profileId", friendId);
        intent.putExtra("status", friendStatus);
        // Within this class only cancelFriendRequest and sendFriendRequest pass a feature id; the
        // other three pass null. A null id leaves the extra out rather than storing null.
        if (callingActivityId != null) {
            intent.putExtra(Constants.CALLING_ACTIVITY_KEY, callingActivityId);
        }
        LocalBroadcastHandler.send(intent);
    }

    /**
     * Callers implement this to react to each action's outcome; with unfriend, both methods can be
     * called for one action.
     */
    public interface FriendsHandlerCallBack {
        void onSuccess();
        void onFailure();
    }
}
