/*
 * Abstract base for deeplink controllers that turn a ContentNode into an Intent for the screen it
 * names. Subclasses implement resolveIntent and build the result with the protected helpers below;
 * each helper returns an Intent and starts nothing itself. Many helpers read optional flags from
 * the node's JSON extras and treat a null node, a null payload or a missing or non-boolean key as
 * false. Several fall back to the nav drawer opened on a feature node when an id is null or a flag
 * is off. Some helpers also read app-wide state: the first kid and the user id from
 * MainApplication data, and the FTUE card display state.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.WebView.GenericWebView;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.usersearch.UserSearchActivity;
import com.valrenia.core.activities.forum.AnswerDetailActivity;
import com.valrenia.core.activities.forum.ForumMainActivity;
import com.valrenia.core.activities.forum.ThreadDetailActivity;
import com.valrenia.core.activities.gamification.BadgesLevelsActivity;
import com.valrenia.core.activities.gamification.RewardsActivity;
import com.valrenia.core.activities.groupdetails.GroupDetailsActivity;
import com.valrenia.core.activities.invite_general.InviteGeneralActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.notificationscreen.AnnouncementActivity;
import com.valrenia.core.activities.notificationscreen.NotificationsActivity;
import com.valrenia.core.activities.postscreen.PostDetailActivity;
import com.valrenia.core.activities.referralscreens.PhoneVerificationActivity;
import com.valrenia.core.activities.settings.CommunityGuidelines;
import com.valrenia.core.activities.settings.SettingsActivity;
import com.valrenia.core.activities.utility_activities.ToBeKilledActivity;
import com.valrenia.core.activities.utility_activities.UpdateCityLocationActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.chat.opengroups.Activities.OpenGroupActivity;
import com.valrenia.core.modules.family.Activities.vaccinationscreen.StartVaccinationActivity;
import com.valrenia.core.modules.forum.Sessions.SessionsListActivity;
import com.valrenia.core.modules.mediavault.MediaVault;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PBuySellActivity;
import com.valrenia.core.modules.peer_to_peer.Activities.P2PItemDetailActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreateMediaPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.CreatePollPostActivity;
import com.valrenia.core.modules.posts.post_creation.Activities.PostCreationBaseActivity;
import com.valrenia.core.modules.services.Activities.ServiceCategoriesActivity;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueCardController;
import com.valrenia.core.modules.useractions.ftue.FtueCardActivity;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTracker_ContainerActivity;
import com.valrenia.core.modules.welcome.Activities.WelcomeSignupActivity;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Dialogs.DialogBaseActivity;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so subclasses share no state through it; every helper works only from its
 * arguments and the global singletons it reads.
 */
public abstract class BaseDeeplinkController {
    /**
     * Subclasses map the node to the Intent for its target screen, usually by choosing one of the
     * helpers below from the node's feature and ids.
     */
    public abstract Intent resolveIntent(Context context, ContentNode contentNode);

    /**************************************************************************************************
     * HELPER METHODS
     *  Only applicable for derived classes of BaseDeeplinkController class
     */
    protected Intent createWebViewIntent(Context context, String url) {
        // The url goes into the extra as given; unlike createAnnouncementIntent, nothing here
        // checks that it is a web URL.
        Intent intent = new Intent(context, GenericWebView.class);
        intent.putExtra(GenericWebView.EXTRA_URL, url);
        return intent;
    }

    protected Intent createDialogIntent(Context context) {
        return new Intent(context, DialogBaseActivity.class);
    }

    protected Intent createMediaVaultUploadIntent(Context context, String hashTags, boolean showOptions, boolean enableFtue, UserAction ftueAction) {
        // Opens the vault upload flow for the first kid in app data; showOptions drives
        // setEnabled, and the FTUE flag and action are passed as a pair.
        return new MediaVault.IntentBuilder()
                .setEnabled(showOptions)
                .forKid(MainApplication.getInstance().data.kidHandler.getFirstKid())
                .setEnabledWithAction(enableFtue, ftueAction)
                .build(context);
    }

    protected Intent createMemoryLaneAddPhotoIntent(Context context, ContentNode contentNode) {
        boolean showOptions = false;
        boolean enableFtue = false;
        if(contentNode != null){
        JSONObject payload = contentNode.getExtras();
        if (payload != null) {
            try {
                // The has() check keeps a missing showOptions key at false without throwing.
                // enableFtue uses a bare getBoolean, so a missing key throws and is caught;
                // showOptions was already set by then. Example: {"showOptions":true} gives
                // showOptions true and enableFtue false. If showOptions is present but not a
                // boolean, the throw skips the enableFtue read, so both stay false.
                showOptions = (payload.has("showOptions") && payload.getBoolean("showOptions"));
                enableFtue = payload.getBoolean(FtueActionGenerator.enableFtueKey);
            } catch (JSONException ignore) {
            }
        } }
        // No hashtags are passed, and the FTUE action is always MEMORYLANE_ADD_PHOTO whether or
        // not enableFtue is true.
        return createMediaVaultUploadIntent(context, null, showOptions, enableFtue, UserAction.MEMORYLANE_ADD_PHOTO);
    }

    /**
     * contentNode, its feature and its subContentId must be non-null here. A switch on a null
     * String throws NullPointerException.
     */
    protected Intent createParentTrackerIntent(Context context, ContentNode contentNode) {
        Intent trackerIntent = new Intent(context, ParentTracker_ContainerActivity.class);
        trackerIntent.putExtra("scrollToDateId", contentNode.contentId);
        trackerIntent.putExtra("scrollToFeature", contentNode.feature.getKey());
        // Only "expecting" sets isPregnant to true. "parent" and every other value set it to
        // false.
        switch (contentNode.subContentId) {
            case "expecting":
                trackerIntent.putExtra("isPregnant", true);
                break;
            case "parent":
                trackerIntent.putExtra("isPregnant", false);
                break;
            default:
                trackerIntent.putExtra("isPregnant", false);
                break;
        }
        return trackerIntent;
    }

    protected Intent createMediaVaultIntent(Context context, String albumId) {
        return new MediaVault.IntentBuilder()
                .albumId(albumId)
                .splitType(MediaVault.SplitType.ALBUM_DEFAULT)
                .build(context);
    }

    protected Intent createUpdateCityLocationIntent(Context context) {
        return new Intent(context, UpdateCityLocationActivity.class);
    }

    protected Intent createForumIntent(Context context, ContentNode contentNode) {
        if (contentNode != null) {
            JSONObject payload = contentNode.getExtras();
            boolean leftNav = false;
            if (null != payload) {
                try {
                    // getBoolean throws for a missing or non-boolean key, and that leaves leftNav
                    // false.
                    leftNav = payload.getBoolean("leftNav");
                } catch (JSONException ignored) {
                }
                if (leftNav) {
                    // With leftNav true, the forum screen opens on its own, outside the nav
                    // drawer.
                    return new Intent(context, ForumMainActivity.class);
                }
            }
        }
        // The fallback builds a fresh FORUM node and drops the incoming one, so its extras do not
        // reach the drawer. This path covers a null node, a null payload and leftNav false, and it
        // always turns on FTUE with VISIT_QA.
        ContentNode node = new ContentNode(FeatureId.FORUM);
        return new NavDrawerActivity.IntentBuilder()
                .withNode(node).withFtue(true)
                .withFtueAction(UserAction.VISIT_QA)
                .build(context);
    }

    protected Intent createChatIntent(Context context, String threadId) {
        // A null thread id opens the chat tab of the nav drawer; any other value opens that single
        // conversation.
        if (threadId == null) {
            ContentNode node = new ContentNode(FeatureId.CHAT);
            return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
        } else {
            return new EachChatActivity.IntentBuilder()
                    .setThreadId(threadId).buildIntent(context);
        }
    }

    protected Intent createChatHomeIntent(Context context) {
        ContentNode node = new ContentNode(FeatureId.CHAT);
        return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
    }

    protected Intent createCurrentUserChatIntent(Context context) {
        // The first system user id serves as the chat thread id. If it is null, createChatIntent
        // falls back to the chat home tab.
        String userId = UserUtils.getFirstSystemUserId();
        return createChatIntent(context, userId);
    }

    protected Intent createRewardsIntent(Context context) {
        return new Intent(context, RewardsActivity.class);
    }

    protected Intent createUserSearchIntent(Context context) {
        return new UserSearchActivity.IntentBuilder().build(context);
    }

    protected Intent createNotificationsIntent(Context context, String focusNotificationId) {
        Intent notificationIntent = new Intent(context, NotificationsActivity.class);
        notificationIntent.putExtra("INTENT_FOCUSNOTIFICATION", focusNotificationId);
        return notificationIntent;
    }

    protected Intent createSettingsIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    protected Intent createThreadDetailIntent(Context context, String threadId, String previousActivity) {
        Intent intent = new Intent(context, ThreadDetailActivity.class);
        intent.putExtra("threadId", threadId);
        // callingFeature is always "Deeplink", whatever the caller passes as previousActivity.
        intent.putExtra("callingFeature", "Deeplink");
        return intent;
    }

    protected Intent createInviteIntent(Context context, String contextImageUrl) {
        Intent intent;
        // A non-empty value is used as a group id. It becomes both the group id and the suffix of
        // the share text, for example "abc" gives "Join this group : abc". A null or empty value
        // gives a friend invite instead.
        if (!StringUtils.isEmpty(contextImageUrl)) {
            intent = new InviteGeneralActivity.IntentBuilder()
                    .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                    .setShareText("Join this group : " + contextImageUrl)
                    .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.GROUP_INVITE)
                    .setGroupId(contextImageUrl)
                    .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.CUSTOM_NOTIFICATION)
                    .createIntent(context);
        } else {
            // Swaps the "XXXXXX" placeholder in the profile share URL template for the current
            // user's id, then formats that URL into the referral message template with three empty
            // extra arguments. The user id must be available from app data at this point.
            String shareLink = StringUtils.formatTemplate(
                    Constants.appReferralMessageWithReturn, Constants.getProfileShareUrlTemplate().replace(
                            "XXXXXX", MainApplication.getInstance().data.userMain.getUserId()),"","","");
            intent = new InviteGeneralActivity.IntentBuilder()
                    .setTabOrder(InviteGeneralActivity.InviteTabOrder.ORDER_PHONE_ONLY)
                    .setShareText(shareLink)
                    .setActionType(InviteGeneralActivity.IntentBuilder.InviteType.FRIEND_INVITE)
                    .setCallingActivity(InviteGeneralActivity.IntentBuilder.CallingActivity.CUSTOM_NOTIFICATION)
                    .createIntent(context);
        }
        return intent;
    }

    protected Intent createNavDrawerIntent(Context context, ContentNode contentNode) {
        // Hands the caller's node straight to the drawer, which picks the tab from it;
        // createContentNavIntent builds the same Intent.
        return new NavDrawerActivity.IntentBuilder()
                .withNode(contentNode)
                .build(context);
    }

    protected Intent createP2PBuySellIntent(Context context, ContentNode node) {
        return new Intent(context, P2PBuySellActivity.class);
    }

    protected Intent createJourneyIntent(Context context) {
        ContentNode node = new ContentNode(FeatureId.JOURNEY);
        return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
    }

    protected Intent createContentNavIntent(Context context, ContentNode contentNode) {
        return new NavDrawerActivity.IntentBuilder().withNode(contentNode).build(context);
    }

    protected Intent createPostDetailIntent(Context context, String postId, String commentId) {
        // A null postId opens the posts tab of the nav drawer instead of a detail screen.
        if (postId == null) {
            ContentNode node = new ContentNode(FeatureId.POSTS);
            return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
        } else {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("postId", postId);
            // A comment id adds both commentId and a true scroll flag; a null or empty one adds
            // neither extra.
            if (!StringUtils.isEmpty(commentId)) {
                intent.putExtra("commentId", commentId);
                intent.putExtra("scroll", true);
            }
            return intent;
        }
    }

    protected Intent createAnswerDetailIntent(Context context, String answerId, String previousActivity) {
        Intent intent = new Intent(context, AnswerDetailActivity.class);
        intent.putExtra("answerId", answerId);
        return intent;
    }

    protected Intent createToBeKilledIntent(Context context) {
        return new Intent(context, ToBeKilledActivity.class);
    }

    protected Intent createVaccinationIntent(Context context, String kidId) {
        Intent intent = new Intent(context, StartVaccinationActivity.class);
        intent.putExtra("kidId", kidId);
        return intent;
    }

    protected Intent createPhoneVerificationIntent(Context context) {
        return new Intent(context, PhoneVerificationActivity.class);
    }

    protected Intent createWelcomeSignupIntent(Context context) {
        // NEW_TASK is needed when the Intent is started from a non-Activity Context, such as the
        // application context.
        return new Intent(context, WelcomeSignupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    protected Intent createFtueCardIntent(Context context) {
        return new Intent(context, FtueCardActivity.class);
    }

    protected Intent createFtueDeeplinkIntent(Context context, ContentNode contentNode) {
        // The card activity is skipped only when the FTUE card is shown at TOP or POSITION_5; then
        // the node opens in the nav drawer. Every other display state opens the FTUE card screen.
        // The state is read up to twice.
        if (FtueCardController.getDisplayState() == FtueCardController.DisplayState.TOP ||
                FtueCardController.getDisplayState() == FtueCardController.DisplayState.POSITION_5)
            return createNavDrawerIntent(context, contentNode);
        else return createFtueCardIntent(context);
    }
    protected Intent createAnnouncementIntent(Context context, String announcementUrl) {
        // Returns an Intent only for a non-null, non-empty string that matches Patterns.WEB_URL.
        // Anything else, for example "not a url", is logged and gives null, so callers must handle
        // a null result.
        if (announcementUrl != null && announcementUrl.length() > 0 && Patterns.WEB_URL.matcher(announcementUrl).matches()) {
            Intent announcementIntent = new Intent(context, AnnouncementActivity.class);
            announcementIntent.putExtra("ANNOUNCEMENT_URL", announcementUrl);
            return announcementIntent;
        } else
            Logg.logDebug("ANNOUNCEMENT_ACTIVITY", "Invalid url passed to open announcement");
        return null;
    }

    protected  Intent createBadgesLevelsIntent(Context context, ContentNode node){
        boolean enableFtue = false;
        if (node != null) {
            JSONObject payload = node.getExtras();
            if (payload != null) {
                try {
                    // enableFtue stays false when the node, the payload or the key is missing; the
                    // key is read the same way as in createOpenGroupIntent.
                    enableFtue = payload.getBoolean(FtueActionGenerator.enableFtueKey);
                } catch (JSONException ignore) {
                }
            }
        }
        // Opens the gamification screen with badges as the first tab and VISIT_BADGESLEVELS as the
        // FTUE action.
        return (new BadgesLevelsActivity.IntentBuilder()
                .setTabOrder(BadgesLevelsActivity.GamificationTabOrder.ORDER_BADGES_FIRST)
                .setFeature(FeatureId.GAMIFICATION_BADGE)
                .setEnableFtue(enableFtue)
                .setFtueAction(UserAction.VISIT_BADGESLEVELS)
                .build(context) );
    }

    protected Intent createCommunityGuidelinesIntent(Context context) {
        return new Intent(context, CommunityGuidelines.class);

    }
    protected Intent createPlayStoreIntent(Context context, String packageName) {
        try {
            // Builds a VIEW Intent on the market: scheme with the package name as the id query
            // parameter. The package name is appended without escaping.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        } catch (ActivityNotFoundException anfe) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }

    }
    protected static Intent createMediaStoreIntent() {
        // Static and needs no Context: it views the external images collection of MediaStore.
        return new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    protected Intent createOpenGroupIntent(Context context, ContentNode contentNode) {
        boolean enableFtue = false;
        if (contentNode != null) {
            JSONObject payload = contentNode.getExtras();
            if (payload != null) {
                try {
                    enableFtue = payload.getBoolean(FtueActionGenerator.enableFtueKey);
                } catch (JSONException ignore) {
                }
            }
        }
        // The context is cast to Activity, so callers must pass an Activity here; any other
        // Context throws ClassCastException.
        return (new OpenGroupActivity.IntentBuilder()
                .enableFtue(enableFtue)
                .withFtueAction(UserAction.CHAT_JOIN_GROUP)
                .build((Activity) context) );
    }

    protected Intent createGroupDetailsIntent(Context context, String shareId){
        Intent intent = new Intent(context, GroupDetailsActivity.class);
        intent.putExtra("shareId", shareId);
        return intent;
    }

    protected Intent createP2PItemDetailIntent(Context context, String itemId){
        Intent intent = new Intent(context, P2PItemDetailActivity.class);
        intent.putExtra("itemId", itemId);
        return intent;
    }

    protected Intent createMediaPostIntent(Context context){
        // Starts a new media post and marks it as opened from a dialog; createPollPostIntent
        // builds the same way but does not set that flag.
        return new PostCreationBaseActivity.IntentBuilder()
                .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                .setFromDialog(true).buildIntent(context,CreateMediaPostActivity.class);
    }

    protected Intent createSessionsListIntent(Context context) {
        // The analytics event is logged each time this Intent is built, even if the caller never
        // starts it.
        FlurryObject.logEvent(FlurryObject.App.AMA.leftNavExpSessions);
        return new SessionsListActivity.IntentBuilder().setLoadAll(true).createIntent(context);
    }

    protected Intent createPollPostIntent(Context context){
        return new PostCreationBaseActivity.IntentBuilder()
                .setAction(PostCreationBaseActivity.IntentBuilder.IntentData.Action.NEW)
                .buildIntent(context,CreatePollPostActivity.class);
    }

    protected static Intent createPostDetailFromNodeIntent(Context context, ContentNode contentNode) {
        // Static. contentNode and its feature must be non-null, and its extras must be non-null
        // too, since only JSONException is caught.
        Intent feedIntent = new Intent(context, PostDetailActivity.class);
        // The node's contentId is stored as "url", while the post id comes from the extras.
        feedIntent.putExtra("url", contentNode.contentId);
        try {
            feedIntent.putExtra("postType", contentNode.feature.getKey().toLowerCase());
            // If extras lack postId, the JSONException is caught after postType is set, so the
            // Intent comes back with url and postType but no postId.
            feedIntent.putExtra("postId", contentNode.getExtras().getString("postId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedIntent;
    }

    protected Intent createServiceCategoriesIntent(Context context, ContentNode node) {
        if (node != null) {
            JSONObject payload = node.getExtras();
            boolean leftNav = false;
            if (null != payload) {
                try {
                    // This follows the leftNav rule of createForumIntent: a missing or non-boolean
                    // key leaves the flag false.
                    leftNav = payload.getBoolean("leftNav");
                } catch (JSONException ignored) {
                }
                if (leftNav) {
                    return new Intent(context, ServiceCategoriesActivity.class);
                }
            }
        }
        // Unlike createForumIntent, the fallback passes the caller's node, which may be null,
        // straight to the nav drawer.
        return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
    }
}
