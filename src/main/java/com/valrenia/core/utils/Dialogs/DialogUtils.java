/*
 * Static helpers that build, show and time the app's dialogs, plus a few network checks and a
 * delete request. Many methods chain setters on a builder class and end with a show call that
 * depends on the activity still being usable. The result comes back as a TSDialog, so callers can
 * dismiss it later. Button clicks are wired to a DialogUtilsBinaryCallback, to analytics events or
 * to direct actions. The internet checks return false when NetworkUtils reports no network and
 * show a toast, a loading-style notice or an image notice. Timed notices post their dismissal
 * through a Handler and recheck the activity first.
 */
package com.valrenia.core.utils.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.blockedusers.BlockedUsersActivity;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.family.Controllers.Helpers.KidsNetworker;
import com.valrenia.core.modules.family.Controllers.KidCallbacks;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.networkers.PostNetworker;
import com.valrenia.core.utils.Dialogs.Builders.BigDialog2;
import com.valrenia.core.utils.Dialogs.Builders.DismissableDialog;
import com.valrenia.core.utils.Dialogs.Builders.LoadingDialog;
import com.valrenia.core.utils.Dialogs.Builders.SampleToggleDialog;
import com.valrenia.core.utils.Dialogs.Builders.SampleYesNoDialog;
import com.valrenia.core.utils.Dialogs.Builders.SimpleNotifyDialog;
import com.valrenia.core.utils.Dialogs.Builders.SimpleYesNoDialog2;
import com.valrenia.core.utils.Dialogs.Builders.SmallListDialog;
import com.valrenia.core.utils.Dialogs.Builders.ValreniaDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.views.RefClickListener;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
    static String tag;

    /**
     * Show loading spinner dialog
     *
     * @param message        Message in loading dialog
     * @param scrollInfinite Show spinner or not
     * @return TSDialog loading dialog
     */
    public static TSDialog showLoadingDialog(Activity context, String message, boolean scrollInfinite) {
        // Passes cancellable as true; a caller that needs a loader the user cannot cancel must use
        // showLoadingDialogWithOptions instead.
        return showLoadingDialogWithOptions(context, message, scrollInfinite, true);
    }

    /**
     * Show loading spinner dialog
     *
     * @param message        Message in loading dialog
     * @param scrollInfinite Show spinner or not
     * @return TSDialog loading dialog
     */
    public static TSDialog showLoadingDialogWithOptions(Activity context, String message, boolean scrollInfinite, boolean cancellable) {
        TSDialog dialog;
        // This branch builds the dialog without showing it, for a null or invalid activity.
        if (context == null || ActivityUtils.isActivityInvalid(context)) {
            dialog = new LoadingDialog(context)
                    .setMessage(message)
                    .setProgressVisible(scrollInfinite);
        } else {
            // Reached only for a valid, non-null activity; this is the one path that honours the
            // cancellable flag.
            dialog = new LoadingDialog(context)
                    .setMessage(message)
                    .setProgressVisible(scrollInfinite)
                    .showDialog(cancellable);
        }
        // Both branches return the builder's result, so the return value alone does not tell the
        // caller whether the dialog is on screen.
        return dialog;
    }

    /**
     * Called by showNoInternetDialogIfOffline after the offline dialog has been created, so the
     * caller can stop its own work.
     */
    public interface DialogNoInternetCallback {
        public void onNoInternet();
    }

    /**
     * While online this returns null and never touches callback. When offline it shows the timed
     * no-internet dialog and then calls callback, which must be non-null in that case.
     */
    public static TSDialog showNoInternetDialogIfOffline(Activity activity, final DialogNoInternetCallback callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            TSDialog dialog = showNoInternetDialog(activity);
            callback.onNoInternet();
            return dialog;
        }
        return null;
    }

    /***
     * Checks the Internet availability through Network Utils and shows a toast if NO:
     *
     * @return Boolean: If Internet is available or not
     */

    public static boolean checkInternetToast() {
        // The toast goes through ToastMain with a null first argument, so no activity is needed; a
        // true result means the network is available.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastMain.showToast(null, "No Internet");
            return false;
        }
        return true;
    }

    /***
     * Checks the Internet availability through Network Utils and displays a Message Box if NO:
     *
     * @return Boolean: If Internet is available or not
     */

    public static boolean checkInternetDialog(final Activity activity) {
        // The dialog closes itself after 3000 ms inside showNoInternetDialog, so callers only need
        // the false result to stop.
        if (!NetworkUtils.isNetworkAvailable()) {
            showNoInternetDialog(activity);
            return false;
        }
        return true;
    }

    /***
     * Checks the Internet availability through Network Utils and displays a Message Box if NO:
     *
     * @return Boolean: If Internet is available or not
     */

    public static boolean checkInternetNotifyDialog(final Activity activity) {
        // Uses the same test as checkInternetDialog but shows the image-style offline notice,
        // which closes after 2200 ms.
        if (!NetworkUtils.isNetworkAvailable()) {
            showOfflineNotifyDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Reuses the loading dialog with its spinner off (scrollInfinite false) and the no-internet
     * string resource as its message. The activity must be non-null because its resources are read
     * before anything else.
     */
    public static TSDialog showNoInternetDialog(final Activity activity) {
        TSDialog dialog = showLoadingDialog(activity, activity.getResources().getString(R.string.no_internet_dialog_string), false);
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecking the activity after the 3000 ms delay avoids dismissing against a
                // finished activity. TSDialog.dismiss also skips a dialog that is no longer
                // showing, so an earlier manual dismiss is harmless.
                if (ActivityUtils.isActivityInvalid(activity)) return;
                dialog.dismiss();
            }
        }, 3000);
        return dialog;
    }

    /**
     * Shows msg as a toast at once and returns an AlertDialog builder carrying the same message,
     * not yet created or shown; the caller decides whether to show it.
     */
    public static AlertDialog.Builder buildMessageDialog(Context context, String msg, boolean toast) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        ToastMain.showToast(msg);
        return builder;
    }

    /**
     * The button click logs source, the screen that started the add-kid flow. It then resolves the
     * ADD_KID deep link and starts it for result with request code 2005, which the launching
     * activity must match in onActivityResult.
     */
    public static TSDialog showAddKidDialog(final Activity activity, String title, String description, final String source) {
        return new ValreniaDialog(activity)
                .setImage(R.drawable.baby_default)
                .setHeader(title)
                .setMessage(description)
                .setButtonListener(new RefClickListener<Activity>(activity) {
                    @Override
                    public void onTargetClick(View v, Activity context) {

                        Bundle params = new Bundle();

                        FlurryObject.logEventWithValue(FlurryObject.App.Signup.ParentType.creatingNewKid, "Source", source);
                        params.putString("parentType", MainApplication.getInstance().data.userMain.parentType.getKey());
                        context.startActivityForResult(MainApplication.getMainController().getDeeplinkController()
                                .resolveIntent(context, new ContentNode(FeatureId.ADD_KID)), 2005);
                    }
                })
                .showIfAlive(true);
    }

    /**
     * Shows a small popup pinned to the top-right corner. Its single button either opens the
     * blocked-users screen or toggles vaccine notifications, chosen by the text of buttonText.
     */
    public static Dialog showBlockedUsersDialog(final Activity activity, final int mouse_x, final int mouse_y, final String buttonText) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_show_blocked_users_dialog);

        TextView text = (TextView) dialog.findViewById(R.id.show_blocked_users);
        text.setText(buttonText);
        Button dialogButton = (Button) dialog.findViewById(R.id.show_blocked_users);
        FontsController.applyTypeface(dialogButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        // This is a case-sensitive substring test: "Show Blocked users" opens the blocked list,
        // while "show blocked users" falls through to the vaccine toggle.
        if(buttonText.contains("Blocked")){
            dialogButton.setOnClickListener(new RefClickListener<Activity>(activity) {
                @Override
                public void onTargetClick(View v, Activity requiredObject) {
                    // RefClickListener hands the activity to onTargetClick, which launches the
                    // screen before the popup closes.
                    requiredObject.startActivity(new Intent(requiredObject, BlockedUsersActivity.class));
                    dialog.dismiss();
                }
            });
        }else {
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserSettingsHandler userSettingsHandler = UserSettingsHandler.getInstance();
                    // The match is a whole-word test, so only a label containing the word "on"
                    // enables.
                    if(buttonText.matches("(?is).*\\bon\\b.*")){
                        // The (?i) flag makes the test ignore case, so "Turn ON" enables. "Turn
                        // off" and "Done" both disable, because the "on" inside "Done" is not a
                        // separate word.
                        userSettingsHandler.enableVaccineNotification();
                        dialog.dismiss();
                    }else {
                        userSettingsHandler.disableVaccineNotification();
                        dialog.dismiss();
                    }
                    // Sent after either branch, so listeners hear of the change whether
                    // notifications were enabled or disabled.
                    LocalBroadcastHandler.sendAction(LocalBroadcastHandler.VACCINE_NOTIFICATION);
                }
            });
        }
        // With TOP|RIGHT gravity, x and y are offsets from the top-right corner. The passed
        // coordinates only choose between two fixed offsets: (40,160) when both are zero and (5,5)
        // otherwise.
        WindowManager.LayoutParams mWindowAttributes = dialog.getWindow().getAttributes();
        mWindowAttributes.gravity = Gravity.TOP | Gravity.RIGHT;
        if ((mouse_x == 0) && (mouse_y == 0)) {
            mWindowAttributes.x = 40;
            mWindowAttributes.y = 160;
        } else {
            mWindowAttributes.x = 5;
            mWindowAttributes.y = 5;
        }

        // With a null or finishing activity, the dialog is still built and returned, just not
        // shown.
        if(activity != null && !activity.isFinishing())
            dialog.show();

        return dialog;
    }


    /**
     * Kinds of content deleteEntity can remove; every value except NONE selects a route there.
     */
    public enum EntityToModify {
        ANSWER, THREAD, REPLY, POST, POSTCOMMENT, KID, PREGNANCY, P2PITEM, NONE
    }

    /**
     * A class rather than an interface, so callers override only onDeleted; the default does
     * nothing.
     */
    public static class DialogUtilsCallback
    {
        public void onDeleted(String id){}
    }

    /**
     * Chooses the DELETE URL by entity kind, with KID and PREGNANCY sharing the kidById route, and
     * sends an empty JSON body through MainApplication.sendRequest. On success the original id is
     * handed back to callback, which must then be non-null. On failure the error is only logged
     * and toasted, and the callback hears nothing.
     */
    public static void deleteEntity(final String id, final EntityToModify entity, final DialogUtilsCallback callback) {
        String url = "";
        if (entity == EntityToModify.THREAD) {
            url = Router.Thread.threadQuery(id);
        } else if (entity == EntityToModify.ANSWER) {
            url = Router.Answer.answerById(id);
        } else if (entity == EntityToModify.REPLY) {
            url = Router.Comment.commentById(id);
        } else if (entity == EntityToModify.POST) {
            url = PostNetworker.getPostUrl(id);
        } else if (entity == EntityToModify.POSTCOMMENT) {
            url = PostNetworker.getCommentUrl(id);
        } else if (entity == EntityToModify.KID) {
            url = Router.Kid.kidById(id);
        } else if (entity == EntityToModify.PREGNANCY) {
            url = Router.Kid.kidById(id);
        } else if (entity == EntityToModify.P2PITEM) {
            url = Router.Peer2Peer.itemById(id);
        }
        JSONObject params = new JSONObject();

        Response.Listener<JSONObject> successCallback = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logg.logDebug("delete Entity success", response.toString());
                callback.onDeleted(id);
            }
        };

        Response.ErrorListener failureCallback = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logg.logDebug("SERVER ERROR", "delete Entity: " + error.getLocalizedMessage());
                ToastMain.showToast("delete Entity send failed", null);
            }
        };
        MainApplication.getInstance().sendRequest(Request.Method.DELETE, url, params, successCallback, failureCallback, null);
    }

    public interface GenericDialogCallback {
        public void onResult(Integer option);
    }

    /**
     * Returns the view's bounds in screen coordinates; a null view gives an all-zero Rect.
     * Example: a 50x30 view at screen position (100,200) gives left 100, top 200, right 150,
     * bottom 230.
     */
    public static Rect getScreenRect(View v) {

        Rect r = new Rect();
        int[] location = new int[2];

        if (v == null) {
            return r;
        }

        v.getLocationOnScreen(location);

        r.left = location[0];
        r.top = location[1];
        r.right = r.left + v.getWidth();
        r.bottom = r.top + v.getHeight();

        return r;
    }

    /**
     * Builds a full-screen loader with no title bar and returns it without showing it, so the
     * caller must call show(). When mini is set only the third line is visible; otherwise the
     * first two lines get fixed text and the third is hidden.
     */
    public static Dialog showMainLoader(final Context mContext, boolean mini) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.main_screen_loader);

        TextView line1 = (TextView) dialog.findViewById(R.id.h_line1);
        TextView line2 = (TextView) dialog.findViewById(R.id.h_line2);
        TextView line3 = (TextView) dialog.findViewById(R.id.h_line3);

        FontsController.applyTypeface(line1, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(line2, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
        FontsController.applyTypeface(line3, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));

        if (mini) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
        } else {
            line1.setText("100,000 moms like YOU");
            line2.setText("are on Valrenia!");
            line3.setVisibility(View.GONE);

        }
        // Copying the current attributes first keeps the window's other settings, so only width
        // and height change to MATCH_PARENT.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    /**
     * Nothing is built when the activity is invalid. Otherwise, constructing DismissableDialog
     * with popupData is the whole action, and nothing is returned to the caller.
     */
    public static void showPopup(Activity activity, PopupData popupData) {

        if (ActivityUtils.isActivityInvalid(activity)) {
            Logg.logError("Dialog", "Activity is finishing. No dialog show");
            return;
        }

        new DismissableDialog(activity, popupData);
    }

    public static TSDialog showContinueDialog(final Activity activity) {
        return new BigDialog2(activity)
                .setButtonText("Continue")
                .setButtonListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                })
                .showIfActive(true);
    }

    /**
     * Logs the chosen answer under the unfriend popup event before forwarding to callback, which
     * must be non-null.
     */
    public static TSDialog showUnfriendDialog(final Activity activity, String username, final DialogUtilsBinaryCallback callback) {
        return new SampleYesNoDialog(activity)
                .setProfileName("Do you want to unfriend " + username + " ?")
                .setYesButton("YES", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.unfriendPopup, "ButtonClicked", "Yes");
                        callback.onPositive();
                    }
                })
                .setNoButton("NO", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEventWithValue(FlurryObject.App.UserProfile.unfriendPopup, "ButtonClicked", "No");
                        callback.onNegative();

                    }
                })
                .showIfAlive(true);
    }

    /**
     * Same shape as showUnfriendDialog, with a fixed question and the cancel-request analytics
     * event.
     */
    public static TSDialog showCancelRequestDialog(final Activity activity, final DialogUtilsBinaryCallback callback) {
        return new SampleYesNoDialog(activity)
                .setProfileName("Cancel Request?")
                .setYesButton("YES", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Utils.cancelRequestPopup, "ButtonClicked", "Yes");
                        callback.onPositive();
                    }
                })
                .setNoButton("NO", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        FlurryObject.logEventWithValue(FlurryObject.App.Utils.cancelRequestPopup, "ButtonClicked", "No");
                        callback.onNegative();

                    }
                })
                .showIfAlive(true);
    }

    /**
     * The only yes/no helper here that accepts a null callback: both buttons return early without
     * it.
     */
    public static TSDialog showContactConfirmDialog(final Activity activity, String phoneNo, final DialogUtilsBinaryCallback callback) {

        return new SimpleYesNoDialog2(activity)
                .setMessage("We will contact you on this number")
                .setNumber(phoneNo)
                .setYesButton("CONFIRM", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if(callback == null)return;
                        callback.onPositive();
                    }
                })
                .setNoButton("CANCEL", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if(callback == null)return;
                        callback.onNegative();
                    }
                })

                .showIfAlive(true);

    }

    /**
     * Plain YES/NO confirmation; callback must be non-null because both clicks call it directly.
     */
    public static TSDialog showYesNoDialog(final Activity activity, String msg, final DialogUtilsBinaryCallback callback) {
        return new SampleYesNoDialog(activity)
                .setProfileName(msg)
                .setYesButton("YES", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onPositive();
                    }
                })
                .setNoButton("NO", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onNegative();
                    }
                })
                .showIfAlive(true);
    }

    /**
     * Two-outcome result used by the yes/no helpers; which user action leads to onNegative depends
     * on each helper.
     */
    public interface DialogUtilsBinaryCallback {
        public void onPositive();

        public void onNegative();
    }

    /**
     * Asks for the kid's gender, sets kid.isMale locally and then sends the update through
     * KidsNetworker with mUpdateCallback. Because the field is set first, a failed request still
     * leaves the local kid changed.
     */
    public static TSDialog showKidGenderDialog(final Activity activity, final Kid kid, final DialogUtilsBinaryCallback callback) {
        KidCallbacks.KidUpdateCallback mUpdateCallback = new KidCallbacks.KidUpdateCallback() {
            @Override
            public void onUpdated(Kid updatedKid) {
                // onPositive needs all of these: a returned kid that is syncable and has missing
                // data, followed by a successful user-data refresh. Any other successful update, a
                // failed refresh or a swallowed JSONException reaches neither callback method.
                if (updatedKid != null && updatedKid.isSyncable() && updatedKid.hasMissingData()) {
                    try {
                        MainApplication.getInstance().data.kidHandler.fetchUserData(MainApplication.getInstance().data.userMain.getUserId(), new KidHandler.UpdateCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    callback.onPositive();
                                }
                            }
                        });
                    } catch (JSONException ignore) {

                    }
                }
            }

            @Override
            public void onUpdateFailed() {
                callback.onNegative();
            }
        };
        return new SampleToggleDialog(activity)
                .setDialogText("Please select your kid's gender")
                .setFirstOptionLabel("Boy")
                .setSecondOptionLabel("Girl")
                .setCancelButton("CANCEL", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    }
                })
                .setSubmitButton("SUBMIT", new SampleToggleDialog.ToggleCallback() {
                    @Override
                    public void onOptionSelected(SampleToggleDialog.Option option) {
                        switch (option) {
                            case FIRST:
                                kid.isMale = true;
                                KidsNetworker.updateKidGender(kid.kidId, true, mUpdateCallback);
                                break;
                            case SECOND:
                                kid.isMale = false;
                                KidsNetworker.updateKidGender(kid.kidId, false, mUpdateCallback);

                                break;
                            // Submitting without a choice goes through the same failure path as a
                            // rejected update, so the caller receives onNegative.
                            case NONE:
                                mUpdateCallback.onUpdateFailed();
                                break;
                        }
                    }
                })
                .showDialogIf(true);
    }

    /**
     * Generic two-button form of showYesNoDialog with labels supplied by the caller;
     * showDiscardDialog is built on it.
     */
    public static TSDialog showTwoButtonDialog(final Activity activity, final String message, final DialogUtilsBinaryCallback callback, final String positiveButtonTitle, final String negativeButtonTitle) {
        return new SampleYesNoDialog(activity)
                .setProfileName(message)
                .setYesButton(positiveButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onPositive();
                    }
                })
                .setNoButton(negativeButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onNegative();
                    }
                })
                .showIfAlive(true);
    }

    public static TSDialog showDiscardDialog(final Activity activity, final String message, final DialogUtilsBinaryCallback callback) {
        return showTwoButtonDialog(activity, message, callback, "Discard", "Cancel");
    }

    /**
     * Offers a single "Copy text" item. The analytics payload is built by string concatenation,
     * with a null text or feature sent as an empty string, and is logged once on opening and again
     * on copy.
     */
    public static TSDialog showCopyDialog(final Activity activity, final String text, final FeatureId feature) {

        final SmallListDialog listDialog = new SmallListDialog(activity);


        String params = "{\"CopiedText\":\"" + (text == null ? "" : text) + "\", \"Feature\":\"" + (feature == null ? "" : feature.getKey()) + "\"}";
        FlurryObject.logEventWithValue(FlurryObject.App.CopyDialog.inflate, "Params", params);

        listDialog.addItem("Copy text", new RefClickListener<Activity>(activity) {
            @Override
            public void onTargetClick(View v, Activity context) {
                String params = "{\"CopiedText\":\"" + (text == null ? "" : text) + "\", \"Feature\":\"" + (feature == null ? "" : feature.getKey()) + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.CopyDialog.inflate, "Params", params);
                // Copies through the clicked activity's clipboard service, confirms with a toast
                // and closes the list.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Question", text);
                clipboard.setPrimaryClip(clip);
                ToastMain.showToast(null, "Copied text");
                listDialog.dismiss();
            }
        }).showIfNotEmpty(true);

        return listDialog;
    }

    /**
     * This one shows and dismisses only while the activity is valid, and it dismisses after
     * 2200 ms on the calling thread's Looper.
     */
    public static TSDialog showOfflineNotifyDialog(Activity activity) {
        final TSDialog dialog = new SimpleNotifyDialog(activity, R.layout.image_text_dialog)
                .setHeading("Whoops!")
                .setMessage("It seems that you aren't connected to the internet. Please try again!")
                .setImage(R.drawable.no_internet_cloud);
        if (!ActivityUtils.isActivityInvalid(activity)) dialog.show();
        // The dismissal is posted even when the dialog was never shown; TSDialog.dismiss then does
        // nothing because isShowing is false.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityInvalid(activity)) return;
                dialog.dismiss();
            }
        }, 2200);
        return dialog;
    }

    /**
     * Shows message as the heading beside the grumpy-kid image; both buttons forward to callback,
     * which must be non-null.
     */
    public static TSDialog showGrumpyDialog(final Activity activity, String message, final DialogUtilsBinaryCallback callback, final String positiveButtonTitle, final String negativeButtonTitle) {
        return new SimpleNotifyDialog(activity, R.layout.image_text_dialog)
                .setHeading(message)
                .setImage(R.drawable.grumpy_kid)
                .setYesButton(positiveButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onPositive();
                    }
                })
                .setNoButton(negativeButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onNegative();
                    }
                })
                .showIfAlive(true);
    }

    /**
     * Like showGrumpyDialog, but the text goes in the message slot, the image is the update
     * picture, and setDismissable(false) is applied.
     */
    public static TSDialog showUpdateDialog(final Activity activity, String message, final DialogUtilsBinaryCallback callback, final String positiveButtonTitle, final String negativeButtonTitle) {
        return new SimpleNotifyDialog(activity, R.layout.image_text_dialog)
                .setMessage(message)
                .setImage(R.drawable.update_now_image)
                .setDismissable(false)
                .setYesButton(positiveButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onPositive();
                    }
                })
                .setNoButton(negativeButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onNegative();
                    }
                })
                .showIfAlive(true);
    }

    /**
     * Builds first and shows separately, so setCancelable(false) is in place before the dialog
     * appears; Dialog.setCancelable(false) stops the back key from cancelling it.
     */
    public static TSDialog showConfirmDialog(final Activity activity, String message, final DialogUtilsBinaryCallback callback, final String positiveButtonTitle, final String negativeButtonTitle) {
        TSDialog dialog = new SampleYesNoDialog(activity)
                .setProfileName(message)
                .setYesButton(positiveButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onPositive();
                    }
                })
                .setNoButton(negativeButtonTitle, new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onNegative();
                    }
                });
        dialog.setCancelable(false);
        // showIfActive skips showing when the activity is null or finishing; the dialog is
        // returned either way.
        dialog.showIfActive(activity);
        return dialog;
    }

}
