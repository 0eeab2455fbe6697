/*
 * Turns a deeplink's content node into an Intent for the screen that shows it. resolveIntent
 * switches on the node's feature, and for FRIENDS also on its sub-feature, handing each case to a
 * builder method; many builders are inherited, and the app-specific ones below mostly open a user
 * profile tab or the main nav drawer screen with a node. Once an intent exists, the node's String
 * and Boolean extras are copied onto it. A feature with no case shows a toast and yields null.
 */
package com.valrenia.app.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valrenia.app.modules.blogs.BlogActivity;
import com.valrenia.app.modules.groups.eachgroup.GroupPageActivity;
import com.valrenia.app.modules.profile.UserActivityList;
import com.valrenia.app.modules.profile.UserProfileActivity;
import com.valrenia.app.modules.profile.UserProfileFragmentAdapter;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.forum.PollDetailActivity;
import com.valrenia.core.activities.forum.ThreadListActivity;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.activities.settings.LanguageSettingsActivity;
import com.valrenia.core.controllers.BaseDeeplinkController;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.UserMain;
import com.valrenia.core.modules.mom_leaderboard.Activities.MomLeaderboardActivity;
import com.valrenia.core.modules.mom_leaderboard.Activities.SuperMomActivity;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.modules.weekly_tracker.Activities.ParentTrackerActivity;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkController extends BaseDeeplinkController {

    /**
     * Returns null when the feature has no case, since the default branch only shows a toast; a
     * null feature throws NullPointerException at the switch.
     */
    @Override
    public Intent resolveIntent(Context context, ContentNode node) {
        Intent intent = null;

        // Several features share a builder: VACCINATION and VACCINATIONS, NEW_POST,
        // NEW_POST_REDIRECT and CREATE_POST, and PROFILE, USER_PROFILE and GAMIFICATION_BADGE each
        // go to the same screen.
        switch (node.feature) {
            case BUYSELL:
                intent = createP2PBuySellIntent(context, node);
                break;
            case POSTS:
                intent = createNavDrawerIntent(context, node);
                break;
            case POSTDETAIL:
                intent = createPostDetailIntent(context, node.contentId, node.subContentId);
                break;
            case FORUM:
                intent = createForumIntent(context, node);
                break;
            case THREAD_DETAIL:
                intent = createThreadDetailIntent(context, node.contentId, node.subContentId);
                break;
            case ANSWER_DETAIL:
                intent = createAnswerDetailIntent(context, node.contentId, node.subContentId);
                break;
            case PROFILE:
                intent = createUserProfileIntent(context, node);
                break;
            case BADGES_LIST:
                intent = createBadgesLevelsIntent(context, node);
                break;
            case VACCINATION:
                intent = createVaccinationIntent(context, node.contentId);
                break;
            case VACCINATIONS:
                intent = createVaccinationIntent(context, node.contentId);
                break;
            case VERIFY_PHONE:
                intent = createPhoneVerificationIntent(context);
                break;
            case FRIENDS:
                // The null check has to come first, because switching on a null enum throws
                // NullPointerException.
                if (node.subFeature == null) {
                    intent = createFriendsIntent(context);
                    break;
                }
                // Sub-features other than REQUESTS and FRIEND open the friends list, the same as
                // no sub-feature.
                switch (node.subFeature) {
                    case REQUESTS:
                        intent = createFriendRequestsIntent(context, node.contentId);
                        break;
                    case FRIEND:
                        intent = createUserProfileIntent(context, node);
                        break;
                    default:
                        intent = createFriendsIntent(context);
                        break;
                }
                break;
            case KIDPROFILE:
                // KIDPROFILE and ADD_KID both open the kids tab of the profile.
                intent = createKidsIntent(context);
                break;
            case SAVEDPOSTS:
                intent = createActivityHeaderIntent(context);
                break;
            case FTUEPAGE:
                intent = createFtueCardIntent(context);
                break;
            case SELF_PROFILE:
                intent = createSelfProfileIntent(context, node);
                break;
            case SELF_PROFILE_ACTIVITY:
                intent = createActivityListIntent(context, node);
                break;
            case SETTINGS:
                intent = createSettingsIntent(context);
                break;
            case NOTIFICATIONS:
                intent = createNotificationsIntent(context, node.contentId);
                break;
            case FEEDBACK:
                intent = createCurrentUserChatIntent(context);
                break;
            case FINDFRIENDS:
                intent = createUserSearchIntent(context);
                break;
            case INVITE:
                // INVITE opens the rewards screen, the same as REWARDS; INVITEFRIEND is the case
                // that uses the invite builder.
                intent = createRewardsIntent(context);
                break;
            case INVITEFRIEND:
                intent = createInviteIntent(context, node.contentId);
                break;
            case PLAYSTORE:
                intent = createPlayStoreIntent(context, node.contentId);
                break;
            case EXTERNAL_GALLERY:
                intent = createMediaStoreIntent();
                break;
            case CHAT:
                intent = createChatHomeIntent(context);
                break;
            case EACH_CHAT:
                intent = createChatIntent(context, node.contentId);
                break;
            case ANNOUNCEMENT:
                intent = createAnnouncementIntent(context, node.contentId);
                break;
            case EXPLORE_GROUPS:
                intent = createOpenGroupIntent(context, node);
                break;
            case GROUPDETAIL:
                intent = createGroupDetailsIntent(context, node.contentId);
                break;
            case NEW_POST:
                intent = createMediaPostIntent(context);
                break;
            case NEW_POST_REDIRECT:
                intent = createMediaPostIntent(context);
                break;
            case BROWSER:
                intent = createWebViewIntent(context, node.contentId);
                break;
            case ALBUM:
                intent = createMediaVaultIntent(context, node.contentId);
                break;
            case MEMORYLANE:
                intent = createMemoryLaneAddPhotoIntent(context, node);
                break;

            case ALLALBUMS:
                intent = createAllAlbumsIntent(context);
                break;
            case ADD_KID:
                intent = createKidsIntent(context);
                break;
            case SIGN_UP:
                intent = createWelcomeSignupIntent(context);
                break;

            case GUIDELINES:
                intent = createCommunityGuidelinesIntent(context);
                break;
            case PREGNANCY_TRACKER:
                intent = createParentTrackerIntent(context, node);
                break;

            case UPDATE_CITY:
                intent = createUpdateCityLocationIntent(context);
                break;
            case APP_KILL:
                intent = createToBeKilledIntent(context);
                break;
            case SERVICES:
                intent = createServiceCategoriesIntent(context, node);
                break;
            case REWARDS:
                intent = createRewardsIntent(context);
                break;
            case TUTORIALS:
                intent = createFtueDeeplinkIntent(context, node);
                break;
            case SIGNOUT_DIALOG:
                intent = createDialogIntent(context);
                break;
            case USER_PROFILE:
                intent = createUserProfileIntent(context, node);
                break;
            case GAMIFICATION_BADGE:
                intent = createUserProfileIntent(context, node);
                break;
            case JOURNEY:
                intent = createJourneyIntent(context);
                break;
            case P2P_DETAIL:
                intent = createP2PItemDetailIntent(context, node.contentId);
                break;

            case CREATE_POLL:
                intent = createPollPostIntent(context);
                break;
            case CURATED_CONTENT:
                intent = createPostDetailFromNodeIntent(context, node);
                break;
            case SESSIONSLIST:
                intent = createSessionsListIntent(context);
                break;

            case CREATE_POST:
                intent = createMediaPostIntent(context);
                break;

            case WEEKLY_TRACKER:
                intent = createWeeklyTrackerIntent(context, node);
                break;

            case FB_GROUP_PAGE:
                intent = createGroupPageIntent(context, node);
                break;
            case COMMUNITY:
                intent = createCommunityIntent(context, node);
                break;

            case BLOGS:
                intent = createBlogsIntent(context, node);
                break;

            case BLOG_POST:
                intent = createBlogPostIntent(context, node);
                break;

            case WEEKLY_LEADERBORD:
                intent = createLeaderboardIntent(context);
                break;

            case POLL_DETAIL:
                intent = createPollDetailIntent(context, node);
                break;
            case SETTINGS_LANGUAGE:
                intent = createLanguageSettingsIntent(context);
                break;
                
            case RATE_APP:
                intent = createRateAppIntent(context);
                break;
            case SUPER_MOM:
                intent = createSuperMomIntent(context);
                break;
            case FEATURED_ANSWER:
                intent = createFeaturedThreadsIntent(context);
                break;
            default:
                // The intent stays null here, so the extras copy below is skipped and null is
                // returned.
                ToastMain.showToast("Not yet implemented : " + node.feature.getKey(), null);
                break;
        }

        // copy the node's String and Boolean extras onto the intent
        JSONObject jsonObject = node.getExtras();
        // Only String and Boolean values are copied; for extras
        // {"source":"push","silent":true,"count":3}, source and silent reach the intent and the
        // number count is dropped, as are nested objects and arrays.
        if (jsonObject != null && intent != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    if (jsonObject.get(key) instanceof String) {
                        String value = (String) jsonObject.get(key);
                        intent.putExtra(key, value);
                    }
                    // A separate if rather than else-if; a value matches at most one of the two
                    // types.
                    if (jsonObject.get(key) instanceof Boolean) {
                        Boolean value = (Boolean) jsonObject.get(key);
                        intent.putExtra(key, value);
                    }

                } catch (JSONException e) {
                    // A failure on one key is printed and the loop continues with the remaining
                    // keys.
                    e.printStackTrace();
                }
            }
        }
        return intent;
    }

    private Intent createRateAppIntent(Context context) {
        // Delegates to the shared store listing intent from ActivityUtils.
        return ActivityUtils.createMarketIntent();
    }

    // region app specific Deeplink

    protected Intent createLanguageSettingsIntent(Context context) {
        return LanguageSettingsActivity.createIntent(context);
    }

    /**
     * The profile id is set only for a non-empty contentId, otherwise the builder keeps its own
     * default; the calling feature is always passed on.
     */
    protected Intent createUserProfileIntent(Context context, ContentNode node) {
        UserMain user = MainApplication.getInstance().data.userMain;
        UserProfileActivity.IntentBuilder iBuilder = new UserProfileActivity.IntentBuilder();
        if (!StringUtils.isEmpty(node.contentId)) {
            iBuilder.setProfileId(node.contentId);
        }
        iBuilder.setFeature(node.callingFeature);

        return iBuilder.build(context);
    }

    /**
     * Same builder as createUserProfileIntent, but never given a profile id.
     */
    protected Intent createSelfProfileIntent(Context context, ContentNode node) {
        UserProfileActivity.IntentBuilder iBuilder = new UserProfileActivity.IntentBuilder();
        iBuilder.setFeature(node.callingFeature);

        return iBuilder.build(context);
    }


    /**
     * SAVED_ANSWERS maps to "SAVEDANSWERSACTIVITY" and SAVED_QUESTIONS to "SAVEDTHREADSACTIVITY";
     * any other or null sub-feature leaves listType empty and falls back to the self profile.
     * Example: SAVED_QUESTIONS opens the activity list of that type for the signed-in user.
     */
    protected Intent createActivityListIntent(Context context, ContentNode node) {
        UserActivityList.IntentBuilder builder = new UserActivityList.IntentBuilder();

        String listType = "";

        // Guards the switch, which would throw on a null sub-feature.
        if (node.subFeature != null)
        switch (node.subFeature) {
            case SAVED_ANSWERS:
                listType = "SAVEDANSWERSACTIVITY";
                break;
            case SAVED_QUESTIONS:
                listType = "SAVEDTHREADSACTIVITY";
                break;
        }

        if (TextUtils.isEmpty(listType))
            return createSelfProfileIntent(context, node);

        // Reads the signed-in user's id from app data, so userMain must be set when a saved list
        // is requested.
        builder.setProfileId(MainApplication.getInstance().data.userMain.getUserId())
                .setPublicProfile()
                .setActivityType(listType);

        return builder.createIntent(context);
    }

    protected Intent createFriendsIntent(Context context) {
        // This and the next three builders open the profile screen on one target tab each and set
        // no profile id.
        return new UserProfileActivity.IntentBuilder()
                .setTargetFeature(UserProfileFragmentAdapter.Type.FRIENDS)
                .build(context);
    }

    protected Intent createFriendRequestsIntent(Context context, String profileId) {
        return new UserProfileActivity.IntentBuilder()
                .setTargetFeature(UserProfileFragmentAdapter.Type.REQUESTS)
                .build(context);
    }

    protected Intent createKidsIntent(Context context) {
        return new UserProfileActivity.IntentBuilder()
                .setTargetFeature(UserProfileFragmentAdapter.Type.KIDS)
                .build(context);
    }

    protected Intent createActivityHeaderIntent(Context context) {
        return new UserProfileActivity.IntentBuilder()
                .setTargetFeature(UserProfileFragmentAdapter.Type.ACTIVITYHEADER)
                .build(context);
    }
    
    protected Intent createAllAlbumsIntent(Context context) {
        // Album, memory lane and journey deeplinks all open the profile with JOURNEY as the
        // default tab, through setDefaultTab rather than setTargetFeature.
        return new UserProfileActivity.IntentBuilder().setDefaultTab(UserProfileActivity
                .ProfileTabType.JOURNEY).build(context);
    }

    @Override
    protected Intent createMemoryLaneAddPhotoIntent(Context context, ContentNode node) {
        return new UserProfileActivity.IntentBuilder().setDefaultTab(UserProfileActivity.ProfileTabType.JOURNEY).build(context);
    }

    @Override
    protected Intent createJourneyIntent(Context context) {
        Logg.logDebug("Deeplink", "journey");
        return new UserProfileActivity.IntentBuilder().setDefaultTab(UserProfileActivity
                .ProfileTabType.JOURNEY).build(context);
    }

    protected Intent createGroupPageIntent(Context context, ContentNode node) {
        Logg.logDebug("Deeplink", "Grouppage");

        // contentId is used as the group id and the node's calling feature is passed to the group
        // page.
        return new GroupPageActivity.IntentBuilder().setGroupId(node.contentId).setCallingFeature
                        (node.callingFeature).createIntent(context);
    }

    @Override
    protected Intent createNavDrawerIntent(Context context, ContentNode node) {
        // Opens the node itself when the tab handler has a tab for its feature; otherwise it
        // redirects to community posts. Example: a POSTS node with no POSTS tab becomes a
        // COMMUNITY node with sub-feature POSTS, which carries no contentId.
        if(MainApplication.getMainController().getTabHandler().containsTab(node.feature)){
            return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
        }
        ContentNode communityPostNode = new ContentNode();
        communityPostNode.feature = FeatureId.COMMUNITY;
        communityPostNode.subFeature = Constants.SubFeatureId.POSTS;
        return new NavDrawerActivity.IntentBuilder().withNode(communityPostNode).build(context);
    }

    protected Intent createCommunityIntent(Context context, ContentNode node) {

        // A fresh node keeps only the feature and, when present, the sub-feature; contentId is not
        // carried over.
        ContentNode contentNode = new ContentNode();
        contentNode.feature = FeatureId.COMMUNITY;
        if (node.subFeature != null) {
            contentNode.subFeature = node.subFeature;
        }
        return new NavDrawerActivity.IntentBuilder().withNode(contentNode).build(context);
    }

    protected Intent createWeeklyTrackerIntent(Context context, ContentNode node) {
        // With the tracker tab, the main screen opens on it and the tab opens the node's week and
        // section; without it, the tracker opens on its own screen for the expected kid, or else
        // the newest kid.
        if (MainApplication.getMainController().getTabHandler().containsTab(FeatureId.WEEKLY_TRACKER)) {
            return new NavDrawerActivity.IntentBuilder().withNode(node).build(context);
        }
        KidHandler kidHandler = KidHandler.getInstance();
        // An expecting kid takes priority over the newest kid.
        Kid kid = kidHandler.hasExpectingKid() ? kidHandler.getExpectingKid() : kidHandler.getNewestKid();
        if (kid == null) {
            // Here the tracker tab is already known to be absent, so for a WEEKLY_TRACKER node
            // this reaches the community posts fallback in createNavDrawerIntent.
            return createNavDrawerIntent(context, node);
        }
        Intent intent = new Intent(context, ParentTrackerActivity.class);
        // The tracker screen receives the kid's id and whether the kid is unborn.
        intent.putExtra(ParentTrackerActivity.kidIdExtra, kid.kidId);
        intent.putExtra(ParentTrackerActivity.isFutureKidExtra, kid.unborn);
        return intent;
    }

    protected Intent createBlogsIntent(Context context, ContentNode node) {

        // Every BLOGS deeplink opens the blogs tab itself, whatever sub-feature or contentId the
        // node has.
        ContentNode contentNode = new ContentNode();
        contentNode.feature = FeatureId.BLOGS;

        return new NavDrawerActivity.IntentBuilder().withNode(contentNode).build(context);
    }

    protected Intent createBlogPostIntent(Context context, ContentNode node) {
        // contentId is used as the blog id.
        return new BlogActivity.IntentBuilder()
                .setBlogId(node.contentId)
                .buildIntent(context);
    }

    protected Intent createLeaderboardIntent(Context context) {

        return new MomLeaderboardActivity.IntentBuilder().build(context);
    }

    protected Intent createSuperMomIntent(Context context) {
        return new SuperMomActivity.IntentBuilder().build(context);
    }

    protected Intent createPollDetailIntent(Context context, ContentNode node) {
        // Built by hand with the keys "thread" and "callingFeature"; PollDetailActivity has to
        // read the same keys, and the calling feature is always the literal "Deeplink".
        Intent intent = new Intent(context, PollDetailActivity.class);
        intent.putExtra("thread", node.contentId);
        intent.putExtra("callingFeature", "Deeplink");
        return intent;
    }

    protected Intent createFeaturedThreadsIntent(Context context) {
        // Opens the thread list filtered to featured threads.
        return new ThreadListActivity.IntentBuilder()
                .setThreadType(ThreadListActivity.ThreadType.FEATURED_THREADS)
                .createIntent(context);
    }

    // endregion

}
