/*
 * Joins an open chat group through a POST request sent with a progress dialog and reports the
 * outcome through a callback. Before the request it checks the network and rejects an empty group
 * id. On success it records the user action, parses the returned group and any popup, broadcasts a
 * join event locally, adds the group to favorites and passes the group on. Server failures and
 * popup responses both report failure; a popup is shown as a dialog whose button opens the
 * community guidelines.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.chatscreen.curategroups.ChatGroupEditorObject;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.Dialogs.Builders.GenericBigDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInviteController {

    /**
     * The callback may be null; when given it is called once with false for offline, a parse
     * error, a request error or a popup, and it is not called for an empty group id.
     */
    public static void joinOpenGroup(final String groupId, final Activity activity, final Callback callback) {

        if (!NetworkUtils.isNetworkAvailable()) {
            Dialog dialog = DialogUtils.showLoadingDialog(activity, "Woops! You seem to be offline! Please check your internet connection.", false);
            // The failure is reported before the offline dialog is shown, so the caller can react
            // while the dialog is up.
            if (callback != null) {
                callback.onResult(false, null, null);
            }
            dialog.show();
            return;
        }

        // An empty id only shows a toast and returns without calling the callback; the caller gets
        // no result.
        if (groupId.isEmpty()) {
            ToastMain.showToast("Invalid Group Id!", null);
            return;
        }

        String url = Router.OpenGroup.joinGroup();
        JSONObject request = new JSONObject();

        try {
            request.put("groupId", groupId);
        } catch (JSONException e) {
            ToastMain.showToast(null, "Some error in joining this open group");
            e.printStackTrace();
            return;
        }

        Logg.logError("MAIN", "Sending  Join open group request");

        // The extra arguments are the error text for the dialog and a popup handler the network
        // layer calls instead of the listeners when the server sends a popup.
        MainApplication.getInstance().sendRequestWithDialog(Request.Method.POST, url, request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logForcedError("MAIN", "Successfully joined open group  : " + response.toString());
                // The join is recorded before the response is parsed, so it is logged even if
                // parsing then fails.
                UserSessionHandler.getInstance().recordUserAction(UserAction.CHAT_JOIN_GROUP, true);

                try {
                    JSONObject resultData = response.getJSONObject("result");
                    ChatGroupEditorObject group = ChatGroupEditorObject.fromJson(resultData);
                    // A missing popupContent gives a null popup, and the callback still reports
                    // success.
                    PopupData popup = resultData.has("popupContent") ? PopupData.fromJson(resultData.getJSONObject("popupContent")) : null;

                    // Other screens learn about the join from this local broadcast of the group id
                    // and "ACTION_JOIN"; it and the favorite are skipped if parsing throws first.
                    Intent intent = new Intent(LocalBroadcastHandler.GROUP_ACTION);
                    intent.putExtra("GROUP_ID", groupId);
                    intent.putExtra("ACTION_TYPE", "ACTION_JOIN");
                    LocalBroadcastHandler.send(intent);

                    ChatMainDataHandler.getInstance().addFavorite(groupId);

                    if (callback != null) {
                        callback.onResult(true, group, popup);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, null, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("ERROR", "Failed to join open group : " + error.getLocalizedMessage());
                if (callback != null) {
                    callback.onResult(false, null, null);
                }
            }
        }, "Error joining group", new NetworkController.DialogCallback() {
            @Override
            public void onPopup(PopupData popupData) {
                // The popup's button is set here to open the community guidelines screen,
                // replacing any listener it already had.
                popupData.button.setClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Intent intent = new Intent(activity, CommunityGuidelines.class);
                        activity.startActivity(intent);
                    }
                });
                if (callback != null) {
                    callback.onResult(false, null, null);
                }
                // The caller hears of the failure before the dialog is shown.
                new GenericBigDialog(activity, FeatureId.CHAT).bindPopupData(popupData).setConfirmButtonVisible(true).showDialog(true);
            }
        });

    }

    /**
     * On failure both group and popup are null; on success popup may still be null.
     */
    public interface Callback {
        void onResult(boolean success, ChatGroupEditorObject group, PopupData popup);
    }
}
