/*
 * Offers the report and moderation menus for group members, questions and posts, and opens the
 * report-abuse screen for a given item. Each menu builder fills a dialog with labelled items whose
 * click handlers pass a fixed integer code to the caller's callback, so the caller decides what
 * each choice does. The menu builders also log which menu was opened. Two enums carry the
 * lowercase product and item kinds that are passed to the report screen's intent builder.
 */
package com.valrenia.core.modules.reportspam.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.valrenia.core.R;
import com.valrenia.core.activities.reportabuse.ReportAbuseActivity;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.Builders.EditEntityDialog;
import com.valrenia.core.utils.Dialogs.Builders.ListDialog;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.views.SingleClickListener;

import org.json.JSONException;

public class ReportSpamController {

    /**
     * Builds the member menu from top to bottom and reports these codes: 0 for View Profile, 1 for
     * Chat, 2 for Report, 3 for Remove from Group and 4 for the admin toggle. Codes stay fixed
     * whatever items are hidden, so a user without Chat still gets 2 for Report.
     */
    public static void showGroupMemberOptions(Activity activity, boolean canAdmin, boolean isAdmin, final DialogUtils.GenericDialogCallback callback) {
        FlurryObject.logEventWithValue(FlurryObject.App.ReportSpam.options, "activity", "group_member");
        ListDialog listDialog = new ListDialog(activity);
        listDialog.addItem("View Profile", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.onResult(0);
            }
        });
        try {
            // If the stored user data has no int "userPoints", the exception is caught, Chat is
            // left out, and the rest of the menu is still built and shown.
            int userPoints = SharedPrefs.getInstance().userData.getInt("userPoints");
            if(userPoints > 40) { // chat is only offered above 40 user points
                listDialog.addItem("Chat", new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        callback.onResult(1);
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        listDialog.addItem("Report", new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.onResult(2);
            }
        });
        // Both admin items appear only together, and only when the caller says the viewer may
        // administer the group.
        if(canAdmin) {
            listDialog.addItem("Remove from Group", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    callback.onResult(3);
                }
            });
            // One slot serves both directions. The label follows the member's current admin state,
            // but the click always reports 4, so the caller must decide whether to add or remove.
            listDialog.addItem(isAdmin ? "Remove as Admin":"Add as Admin", new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    callback.onResult(4);
                }
            });
        }

        listDialog.show();

    }

    /**
     * Reports 0 for Report Question and 2 for Answer Question. Code 1 is never sent from this
     * menu.
     */
    public static void showQuestionOptions(Activity activity, final boolean forAns, final DialogUtils.GenericDialogCallback genericDialogCallback) {
        FlurryObject.logEventWithValue(FlurryObject.App.ReportSpam.options,"activity","question");
        ListDialog listDialog = new ListDialog(activity);
        listDialog.addItemWithIcon("Report Question", ContextCompat.getDrawable(activity,R.drawable.reportspam_icon), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                genericDialogCallback.onResult(0);
            }
        });
        listDialog.addItemWithIcon("Answer Question", ContextCompat.getDrawable(activity,R.drawable.write_answer_icon), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                genericDialogCallback.onResult(2);
            }
        });

        listDialog.show();
    }

    /**
     * The string each constant holds is what toString returns, so passing a constant where text is
     * expected yields for example "post_comment" rather than the constant name.
     */
    public enum SPAM_ITEM_TYPE {
        USER("user"),
        THREAD("thread"),
        ANSWER("answer"),
        COMMENT("comment"),
        MESSAGE("message"),
        GROUP("group"),
        POST("post"),
        POST_COMMENT("post_comment")
        ;

        private final String value;

        SPAM_ITEM_TYPE(String value) {
            this.value = value;
        }


        @Override
        public String toString() {
            return value;
        }

        /**
         * Does a linear scan for an exact, case-sensitive match. Any unknown text, or null, falls
         * back to USER instead of throwing.
         */
        public static SPAM_ITEM_TYPE fromString(String value) {
            for(SPAM_ITEM_TYPE t:values()) {
                if(t.value.equals(value))
                    return t;
            }
            return USER;
        }
    }

    public enum SPAM_PRODUCT_TYPE {
        GLOBAL("global"),
        FORUM("forum"),
        CHAT("chat"),
        FEED("feed")
        ;

        private final String value;

        SPAM_PRODUCT_TYPE(String value) {
            this.value = value;
        }


        @Override
        public String toString() {
            return value;
        }

        /**
         * Uses the same exact-match scan, but unmatched or null input falls back to GLOBAL.
         */
        public static SPAM_PRODUCT_TYPE fromString(String value) {
            for(SPAM_PRODUCT_TYPE t:values()) {
                if(t.value.equals(value))
                    return t;
            }
            return GLOBAL;
        }
    }

    public static void startReportAbuse(SPAM_PRODUCT_TYPE product_type, SPAM_ITEM_TYPE item_type, String item_id, Context context) {
        Intent intent = new ReportAbuseActivity.IntentBuilder().setProductType(product_type).setItemType(item_type).setItemId(item_id).build(context);
        context.startActivity(intent);

    }

    public static void showPostOptions(View anchorView, final Activity activity, final boolean isMySaved, final FeatureId productType, final DialogUtils.GenericDialogCallback callback, final String productName) {
        // Returns silently without showing or logging anything when there is no activity or it is
        // finishing.
        if( (activity == null) || ( (activity != null) && (activity.isFinishing()) ) ) {
            return;
        }
        // A null feature is logged as "post_null" instead of failing on getKey.
        FlurryObject.logEventWithValue(FlurryObject.App.ReportSpam.options,"activity","post_"+(productType != null? productType.getKey():"null"));
        final EditEntityDialog editEntityDialog = new EditEntityDialog(activity);
        // The first item's label and the logged button text both follow isMySaved, but the click
        // reports 0 either way. With productName "Post" the log text is "Save Post" or "Remove
        // from saved Posts".
        editEntityDialog.addItem((isMySaved?activity.getResources().getString(R.string.post_remove_from_saved_post):activity.getResources().getString(R.string.post_save_post)), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.LeftNav.SavePost.optionsSaved,"button_text",(isMySaved?"Remove from saved "+productName+"s":"Save "+productName));
                callback.onResult(0);
            }
        });
        editEntityDialog.addItem(activity.getResources().getString(R.string.post_report_post), new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                callback.onResult(1);
            }
        });
        // Without an anchor view, the dialog is placed by gravity alone.
        if(anchorView != null) {
            editEntityDialog.anchorTo(anchorView);
        }
        editEntityDialog.setGravity(Gravity.LEFT | Gravity.TOP);
        editEntityDialog.showIfNotEmpty(true);
    }
}
