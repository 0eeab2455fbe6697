/*
 * Builds and shows a popup from a PopupData record. The popup type picks the layout and the image
 * cache options. The record then fills the title, message, image and action button. Everything
 * runs in the constructor: it sets up a separate Dialog and wires the close cross. It then adds
 * either the two rate-and-review buttons or one action button, whose tap runs a per-type action
 * such as a share sheet, the media vault or a deep-linked screen. Some types also get an inline
 * grid of share targets from setupShareGrid, whose taps go to the contacts flow in
 * launchShareForType or to a direct plain-text share.
 */
package com.valrenia.core.utils.Dialogs.Builders;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.referralscreens.PageReferFragmentAdapter;
import com.valrenia.core.controllers.FontsController;
import com.valrenia.core.controllers.ImageLoaders.MImageLoader;
import com.valrenia.core.controllers.TextHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.models.PopupData;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.TSDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.ReferralAppUtils;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.views.ShareExternalDialog.ShareExternalDialogBuilder;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;

public class DismissableDialog extends TSDialog {

    static String TAG = "DismissableDialog";
    static final int layoutResId = com.valrenia.core.R.layout.dialog_opengroup_help;
    /**
     * Kept from the constructor so click handlers and showAddFriendsDialog can cast it back to
     * Activity when creating share sheets; it is the activity passed in.
     */
    private final Context context;

    /**
     * All work happens here and the popup is already showing when the constructor returns.
     * popupData.popupType is dereferenced unconditionally, and popupData.button is used by every
     * type except rate-and-review.
     */
    public DismissableDialog(Activity activity, final PopupData popupData) {
        super(activity);
        context = activity;
        // The window actually shown is this local Dialog, not the TSDialog instance itself; every
        // listener below captures it in order to dismiss it.
        final Dialog dialog = new Dialog(activity);
        // Every case of the switch, default included, assigns options, so the image loader never
        // receives this initial null.
        DisplayImageOptions options = null;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background visible
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        // Only GAMIFICATION_LEVEL_UP changes this, so every other type hands UNKNOWN to the share
        // sheets that call setFeature.
        FeatureId dialogFeature = FeatureId.UNKNOWN;
        // Each case sets the content view first. It must come before any findViewById, including
        // those inside setupShareGrid and the SOFT_UPDATE image lookup, or those lookups find
        // nothing.
        switch (popupData.popupType) {
            case GAMIFICATION_LEVEL_UP:
                dialog.setContentView(com.valrenia.core.R.layout.dismissable_3_line_dialog);
                // Gamification, birthday and update popups cache images on disk only. The prompt
                // layouts further down cache in memory as well.
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                dialogFeature = FeatureId.GAMIFICATION_DIALOG;
                break;

            case GAMIFICATION_BADGE:
                dialog.setContentView(com.valrenia.core.R.layout.gamification_badge_dialog);
                // Badge popups show the default gamification drawable while loading, for an empty
                // URI and on failure, so a missing or broken badge URL still shows a picture.
                options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.gamification_default)
                        .showImageOnLoading(R.drawable.gamification_default)
                        .showImageOnFail(R.drawable.gamification_default)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            // Both types share one layout. Further down, the image URL is forced empty only for
            // updateApp.
            case HAPPY_BIRTHDAY:
            case UPDATE_APP:
                dialog.setContentView(com.valrenia.core.R.layout.dismissable_3_line_dialog);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            case LOCAL_BABYMONTHLY:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                // true puts a Contacts entry ahead of the app targets in the inline share grid.
                setupShareGrid(dialog, activity, popupData, true);
                break;

            case LOCAL_EXPECTINGMONTHLY:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                setupShareGrid(dialog, activity, popupData, true);

                break;

            case VIRALITY_POST_CREATED:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            case VIRALITY_POST_LIKED:
                // Virality inflate events are logged as the popup is built. The share choice is
                // logged separately when the user taps.
                FlurryObject.logEvent(FlurryObject.App.Virality.postLikesInflate);
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                setupShareGrid(dialog, activity, popupData, true);
                break;

            case VIRALITY_CHATGROUP_JOINED:
                FlurryObject.logEvent(FlurryObject.App.Virality.groupInflate);
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                // false: group-join popups list only app targets in the grid, with no Contacts
                // entry.
                setupShareGrid(dialog, activity, popupData, false);
                break;

            case VIRALITY_RATE_AND_REVIEW:
                FlurryObject.logEvent(FlurryObject.App.Virality.rateReviewInflate);
                // This layout is wired through chat_button and rate_button below instead of the
                // badge views used by all other types.
                dialog.setContentView(R.layout.rate_review_popup);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            case SOFT_UPDATE:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();

                // SOFT_UPDATE starts with a local drawable. If popupImageUrls is non-empty the
                // loader later replaces it; if it is empty, the image view is hidden instead.
                ImageView imageView1 = (ImageView) dialog.findViewById(R.id.dismissible_image);
                imageView1.setImageDrawable(activity.getResources().getDrawable(R.drawable.update_now_image));
                break;

            case STICKER_LOCKED:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            case CHAT_GROUP_INTIMATED:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;

            default:
                dialog.setContentView(R.layout.dismissible_prompts);
                options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true).build();
                break;
        }

        // Copied into a final local so the anonymous click listener can capture the value chosen
        // by the switch.
        final FeatureId feature = dialogFeature;
        dialog.findViewById(R.id.cross_badge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the soft-update popup records a cancel event; the popup closes for every
                // type.
                if("softUpdate".equals(PopupData.Type.toValue(popupData.popupType)))
                FlurryObject.logEvent(FlurryObject.App.Popup.cancelSoftUpdate);
                dialog.dismiss();
            }
        });

        // Rate-and-review has its own two-button layout, so the generic title, message, image and
        // button filling is skipped for it.
        if (popupData.popupType.equals(PopupData.Type.VIRALITY_RATE_AND_REVIEW)) {
            dialog.findViewById(R.id.chat_button).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Virality.rateReviewFeedback);
                    ContentNode _node = new ContentNode(FeatureId.FEEDBACK);
                    // The feedback screen is resolved through the deep link controller from a
                    // feature-only ContentNode. It is started before the popup is dismissed.
                    Intent intent = MainApplication.getInstance().getMainController().getDeeplinkController().resolveIntent(activity, _node);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.rate_button).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    FlurryObject.logEvent(FlurryObject.App.Virality.rateReviewPlaystore);
                    ActivityUtils.openInPlayStore(activity);
                    dialog.dismiss();
                }
            });
        } else {
            TextView badgeButton = (TextView) dialog.findViewById(R.id.badgedialog_button);
            RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.dialog_button);
            TextView badgeMessage = (TextView) dialog.findViewById(R.id.badgedialog_text);

            // The button row is hidden when the label is null, empty or only whitespace; setText
            // still receives the raw label either way.
            if (popupData.button.getLabel() != null && !"".equals(popupData.button.getLabel().trim()))
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);

            badgeButton.setText(popupData.button.getLabel());

            // The message uses a weaker test than the button: only null or exactly empty hides it.
            // So a message of "  " stays visible, while a label of "  " hides the button.
            if ((popupData.popupMessage != null) && !("".equals(popupData.popupMessage))) {
                badgeMessage.setText(popupData.popupMessage);
                badgeMessage.setVisibility(View.VISIBLE);
            } else {
                badgeMessage.setVisibility(View.GONE);
            }
            TextView badgeTitle = (TextView) dialog.findViewById(R.id.badgedialog_title);
            TextView badgeSmallTitle = (TextView) dialog.findViewById(R.id.badgedialog_smalltitle);
            ImageView badgeImage = (ImageView) dialog.findViewById(R.id.dismissible_image);

            // Only the title is null-checked, so a layout may omit badgedialog_title. The small
            // title and image views have no such check and must exist in the chosen layout.
            if (badgeTitle != null) {
                if ((popupData.popupTitle != null) && !("".equals(popupData.popupTitle))) {
                    badgeTitle.setText(popupData.popupTitle);
                    badgeTitle.setVisibility(View.VISIBLE);
                } else {
                    badgeTitle.setVisibility(View.GONE);
                }
            }

            // An empty small title is still shown; only null hides it. For level-up popups the
            // level number is also read from this text when the button is tapped.
            if (popupData.popupSmallTitle != null) {
                badgeSmallTitle.setText(popupData.popupSmallTitle);
                badgeSmallTitle.setVisibility(View.VISIBLE);
            } else {
                badgeSmallTitle.setVisibility(View.GONE);
            }
            // Only the first URL is used. For updateApp the URL is swapped for an empty string, so
            // the loader gets an empty URI and the type's options decide what appears.
            if (popupData.popupImageUrls != null && popupData.popupImageUrls.size() > 0) {
                String userCoverUrl = "";
                if (!"updateApp".equals(PopupData.Type.toValue(popupData.popupType))) {
                    userCoverUrl = popupData.popupImageUrls.get(0);
                }
                MImageLoader.getInstance().displayImage(
                        userCoverUrl,
                        badgeImage, options);
            } else {
                badgeImage.setVisibility(View.GONE);
            }
            // Light Roboto is applied to the small title, button and message; the title keeps the
            // layout's font.
            FontsController.applyTypeface(badgeSmallTitle, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(badgeButton, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            FontsController.applyTypeface(badgeMessage, FontsController.getInstance().getTypeface(FontsController.FONT_ROBOTO_LIGHT));
            layout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // This tap switch is separate from the layout switch, so types such as
                    // VALRENIA_FRIENDS and SIGNUP have actions here while using the default
                    // layout.
                    switch (popupData.popupType) {
                        case GAMIFICATION_LEVEL_UP:
                            // The level comes from the digits of the small title: "Level 12" gives
                            // "12" and so 12. A small title with no digits makes parseInt throw
                            // NumberFormatException.
                            String levelStr = popupData.popupSmallTitle.replaceAll("[^0-9]", "");
                            int level = Integer.parseInt(levelStr);
                            new ShareExternalDialogBuilder()
                                    .setTitle("Share")
                                    .setSeeMoreLimit(3)
                                    .setIncludeValrenia(false)
                                    .setTextGenerator(TextHandler.GamificationLevelOld.createLevelShare("" + level))
                                    .setSubjectGenerator(TextHandler.GamificationLevelOld.createLevelShortShare("" + level))
                                    .setFeature(feature)
                                    .createDialog((Activity) context).show();
                            dialog.dismiss();
                            break;

                        case LOCAL_BABYMONTHLY:
                            // The media vault opens for the first kid. With no kid nothing opens,
                            // but the popup is still dismissed.
                            Kid kid = MainApplication.getInstance().data.kidHandler.getFirstKid();
                            if (kid != null) {
                                Intent intent = new MediaVault.IntentBuilder()
                                        .setEnabled(false)
                                        .forKid(kid)
                                        .build(context);
                                activity.startActivity(intent);
                            }
                            dialog.dismiss();

                            break;

                        case LOCAL_EXPECTINGMONTHLY:
                            Kid expectingKid = MainApplication.getInstance().data.kidHandler.getFirstKid();
                            if (expectingKid != null) {
                                Intent intent = new MediaVault.IntentBuilder()
                                        .setEnabled(false)
                                        .forKid(expectingKid)
                                        .build(context);
                                activity.startActivity(intent);
                            }

                            break;

                        case VIRALITY_POST_LIKED:
                        case VIRALITY_POST_CREATED:
                            // Both post types share one sheet; the log event tells them apart by
                            // the type's wire value.
                            if("liked_post".equals(PopupData.Type.toValue(popupData.popupType)))
                                FlurryObject.logEvent(FlurryObject.App.Virality.postLikesShare);
                            else
                                FlurryObject.logEvent(FlurryObject.App.Virality.postCreatedShare);
                            new ShareExternalDialogBuilder()
                                    .setTitle("Share")
                                    .setSeeMoreLimit(3)
                                    .setTextGenerator(TextHandler.SelfPost.createSelfPostShare(popupData.shareId))
                                    .setSubjectGenerator(TextHandler.SelfPost.createSelfPostIntroShare(popupData.shareId))
                                    .setFeature(feature)
                                    .setIncludeValrenia(false)
                                    .addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startGroupInvite(activity, popupData.shareId);
                                        }
                                    }).createDialog((Activity) context).show();

                            dialog.dismiss();
                            break;

                        case VIRALITY_CHATGROUP_JOINED:
                            FlurryObject.logEvent(FlurryObject.App.Virality.groupShare);
                            // Opens the add-friends sheet, using shareId as the group id and
                            // groupName in the invite text.
                            showAddFriendsDialog(activity, popupData.shareId, popupData.groupName);
                            break;

                        case CHAT_GROUP_INTIMATED:
                            // Only logs and closes; no group action runs on this tap.
                            Logg.logDebug(TAG, "Leave group clicked");
                            dialog.dismiss();
                            break;

                        case VALRENIA_FRIENDS:
                            new ShareExternalDialogBuilder()
                                    .setTitle("Share via")
                                    .setSeeMoreLimit(3)
                                    .setIncludeValrenia(false)
                                    .setTextGenerator(TextHandler.GamificationBadgeDefault.createDefaultBadgeShare())
                                    .setSubjectGenerator(TextHandler.GamificationBadgeDefault.createDefaultBadgeEarnedShare())
                                    .createDialog((Activity) context).show();
                            dialog.dismiss();

                            break;

                        case SIGNUP:
                            ContentNode _node = new ContentNode(FeatureId.SELF_PROFILE);
                            // The profile intent is started and the popup is closed.
                            Intent signupIntent = MainApplication.getInstance().getMainController().getDeeplinkController().resolveIntent(context, _node);
                            activity.startActivity(signupIntent);
                            dialog.dismiss();
                            break;

                        default:
                            // Without a content node the tap returns early and the popup stays
                            // open.
                            if(popupData.contentNode == null)
                                return;
                            Intent intent = MainApplication.getInstance().getMainController().getDeeplinkController().resolveIntent(activity, popupData.contentNode);
                            // Started for result with the default request code. The host activity
                            // can tell this apart from shares sent from the grid, which use
                            // requestCodeFourth.
                            activity.startActivityForResult(intent, Constants.requestCodeDefault);
                            dialog.dismiss();
                            break;
                    }
                }
            });
        }

        // Shown only after the layout, views and every listener are in place.
        dialog.show();
    }

    /**
     * Builds the invite screen intent for the given id. It has a phone-only tab, the GROUP_INVITE
     * action, the CREATE_GROUP_ACTIVITY caller, and share text made of a fixed prefix plus the
     * id's invite deep link. The post sheet also calls it, passing a post id.
     */
    private void startGroupInvite(Activity activity, String id) {
        Intent _intent = new InviteGeneralActivity.IntentBuilder()
                .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                .setShareText("Join this group : " + Router.DeepLink.inviteLink(id))
                .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.GROUP_INVITE)
                .setGroupId(id)
                .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.CREATE_GROUP_ACTIVITY)
                .createIntent(context);
        activity.startActivity(_intent);
    }

    /**
     * Opens a share sheet whose text and subject are group invite messages built from name and id,
     * plus a Contacts option leading to startGroupInvite. Each app choice fires the select
     * callback, which logs a friends-invite event.
     */
    public void showAddFriendsDialog(Activity activity, final String id, String name) {
        ShareExternalDialogBuilder externalDialogBuilder = new ShareExternalDialogBuilder()
                .setTitle("Add friends from")
                .setIncludeValrenia(false)
                .setSeeMoreLimit(3)
                .setTextGenerator(TextHandler.InviteGroup.createGroupInviteMessage(name, id, false))
                .setSubjectGenerator(TextHandler.InviteGroup.createGroupEmailInviteMessage(name, id, false))
                .addCustomOption("Contacts", R.drawable.invite_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startGroupInvite(activity, id);
                    }
                }).
                        setSelectCallback(new ShareExternalDialogBuilder.OnSelectCallback() {
                            @Override
                            protected void onOptionSelected(ShareExternalDialogBuilder.ShareOption option) {
                                String params;
                                // Concatenated by hand. For example, user 42 choosing an app with
                                // identifier X gives {"UserId":"42", "CallingActivity":"<FRIENDS
                                // key>", "AppChosen":"X"}.
                                params = "{\"UserId\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\", \"CallingActivity\":\"" + FeatureId.FRIENDS.getKey() + "\", \"AppChosen\":\"" + option.getIdentifier() + "\"}";
                                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Friends.FriendsFragment.inviteFriendsUsing, "params", params);
                            }
                        });


        // Shown on the activity stored by the constructor. The activity parameter is used only by
        // the Contacts option.
        externalDialogBuilder.createDialog((Activity) context).show();
    }

    /**
     * Fills apps_grid in the prompt layout with share targets and makes the grid and its share_via
     * label visible. The dialog's content view must already be set. Static, so it depends only on
     * its arguments.
     */
    public static void setupShareGrid(final Dialog dialog, final Activity activity, final PopupData popupData, final boolean contactsAllowed){

        // Candidate apps handed to collectReferralPackages; only the entries it adds to shareItems
        // show up in the grid.
        ArrayList<ReferralAppUtils.ReferringApp> appsPackage = new ArrayList<ReferralAppUtils.ReferringApp>();

        appsPackage.add(ReferralAppUtils.ReferringApp.GMAIL);
        appsPackage.add(ReferralAppUtils.ReferringApp.FACEBOOK);
        appsPackage.add(ReferralAppUtils.ReferringApp.WHATSAPP);

        GridView grid = (GridView) dialog.findViewById(R.id.apps_grid);

        dialog.findViewById(R.id.share_via).setVisibility(View.VISIBLE);
        grid.setVisibility(View.VISIBLE);

        // The adapter and the click handler both read this list, so a tapped grid position maps
        // straight to its entry. An optional "Contacts" comes first, then the app entries.
        final ArrayList<String> shareItems = new ArrayList<String>();
        if(contactsAllowed)
            shareItems.add("Contacts");
        ReferralAppUtils.collectReferralPackages(shareItems, appsPackage);

        final PageReferFragmentAdapter pageReferFragmentAdapter = new PageReferFragmentAdapter(activity, shareItems, R.layout.share_list_item);
        grid.setAdapter(pageReferFragmentAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String shareItem = shareItems.get(position);
                FlurryObject.logEventWithValue(FlurryObject.App.Popup.share, "Appchosen", shareItem);
                // "Contacts", matched ignoring case, goes to the in-app invite flow keyed by the
                // popup type's wire value. Every other entry is used as a package name for a
                // direct ACTION_SEND.
                if(shareItem.equalsIgnoreCase("Contacts")){
                    launchShareForType(activity, PopupData.Type.toValue(popupData.popupType), popupData.shareId, shareItem);
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setType("text/plain");
                    // Limiting the intent to the chosen package sends straight to that app without
                    // a chooser.
                    shareIntent.setPackage(shareItem);
                    // Types with no case here send the intent without subject or text extras.
                    switch (popupData.popupType) {
                        case LOCAL_EXPECTINGMONTHLY:
                            // Age is read from the digits of the title; a title without "month" counts in years
                            int month;
                            // "3 months" gives digits "3" and stays 3. "2 years" gives 2, which
                            // becomes 24. A title with no digits gives 0. The "month" test is
                            // case-sensitive, so "3 Months" counts as 36.
                            String monthStr = popupData.popupTitle.replaceAll("[^0-9]", "");
                            if (!monthStr.isEmpty()) month = Integer.parseInt(monthStr);
                            else month = 0;
                            if (!(popupData.popupTitle.contains("month")))
                                month = month * 12;
                            // Text is generated per target app through fromPackageName, so each
                            // app can receive different wording.
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    TextHandler.ExpectingMonthlyBirthday.createExpectingBirthdayShare(month).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    TextHandler.ExpectingMonthlyBirthday.createMonthlyExpectingShare(month).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            break;
                        case GAMIFICATION_LEVEL_UP:
                        case LOCAL_BABYMONTHLY:
                            // Same month rule but with no empty guard: "1 year" gives 12, while a
                            // title without digits makes parseInt throw.
                            int monthInt = Integer.parseInt(popupData.popupTitle.replaceAll("[^0-9]", ""));
                            if (!(popupData.popupTitle.contains("month")))
                                monthInt = monthInt * 12;
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    TextHandler.BabyMonthlyBirthday.createBirthdayShare(monthInt).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    TextHandler.BabyMonthlyBirthday.createMonthlyBirthdayShare(monthInt, popupData.babyName).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            break;
                        case VIRALITY_POST_CREATED:
                        case VIRALITY_POST_LIKED:
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    TextHandler.SelfPost.createSelfPostIntroShare(popupData.shareId).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    TextHandler.SelfPost.createSelfPostShare(popupData.shareId).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            break;
                        case VIRALITY_CHATGROUP_JOINED:
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    TextHandler.InviteGroup.createGroupEmailInviteMessage(popupData.groupName, popupData.shareId, false).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    TextHandler.InviteGroup.createGroupInviteMessage(popupData.groupName, popupData.shareId, false).generate(ReferralAppUtils.ReferringApp.fromPackageName(shareItem)));
                            break;
                    }
                    // The action is set last. The request code lets the host tell these share
                    // results apart from the action button's default request code.
                    shareIntent.setAction(Intent.ACTION_SEND);
                    activity.startActivityForResult(shareIntent, Constants.requestCodeFourth);
                }
            }
        });
    }


    /**
     * Switches on the popup type's wire value. A null type throws, and values other than the three
     * cases do nothing.
     */
    private static void launchShareForType(Activity activity, String type, String id, String selectedItem) {
        switch (type) {
            case "liked_post":
            case "post_created":
                // Posts open the phone-only invite screen with self-post text generated for no
                // particular app. The post id is passed through setGroupId.
                Intent i = new InviteGeneralActivity.IntentBuilder()
                        .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                        .setShareText(TextHandler.SelfPost.createSelfPostShare(id).generate(ReferralAppUtils.ReferringApp.UNKNOWN))
                        .setGroupId(id)
                        .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.POST_SHARE)
                        .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP)
                        .createIntent(activity);
                activity.startActivity(i);
                break;

            case "babyNotifications":
                String shareMessage = "";
                // Expecting parents get the due-date template and all others the birthday
                // template. Each is passed the profile share URL, with the user's id put in place
                // of XXXXXX, plus three empty strings.
                boolean isExpecting = MainApplication.getInstance().data.userMain.parentType == Constants.ParentType.EXPECTING;
                if (isExpecting) {
                    shareMessage = StringUtils.formatTemplate(Constants.dueDateShareMessage,
                            Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.getUserId()), "", "", "");
                } else {
                    shareMessage = StringUtils.formatTemplate(Constants.babyBirthdayShareMessage,
                            Constants.getProfileShareUrlTemplate().replace("XXXXXX", MainApplication.getInstance().data.userMain.getUserId()), "", "", "");
                }

                activity.startActivity(new InviteGeneralActivity.IntentBuilder()
                        .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                        .setShareText(shareMessage)
                        .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.BIRTHDAY_SHARE)
                        .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.DISMISSIBLE_POPUP)
                        .createIntent(activity));

                break;
        }

    }

}
