/*
 * Describes one navigation entry whose title and selected and unselected icons are all derived
 * from the feature of its ContentNode, along with a notification counter. The static lookups map
 * the same eighteen FeatureId values to a string or drawable resource. Any other feature falls
 * back to a fixed title and to the forum icon.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.utils.FeatureId;

public class NavObject {
    public String title;
    public int selectedIconRes, unselectedIconRes;
    public ContentNode contentNode;
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    public int notificationCount = 0;

    /**
     * Title and icons are resolved once here from the node's feature. A null node or null feature
     * throws before anything is stored.
     */
    public NavObject(ContentNode mContentNode) {
        this.title = getTitle(mContentNode.feature);
        this.unselectedIconRes = getUnselectedIcon(mContentNode.feature);
        this.selectedIconRes = getSelectedIcon(mContentNode.feature);
        this.contentNode = mContentNode;
    }

    /**
     * Feature ids not listed fall back to the literal "Valrenia" without a resource lookup.
     */
    public static String getTitle(FeatureId featureId){
        int title_res;
        // Switching on a null featureId throws a NullPointerException. WEEKLY_LEADERBORD,
        // SUPER_MOM, SETTINGS_LANGUAGE and RATE_APP use string resources whose names don't follow
        // the nav_ pattern of the rest.
        switch (featureId){
            case PROFILE:
                title_res = R.string.nav_PROFILE;
                break;
            case SETTINGS:
                title_res = R.string.nav_SETTINGS;
                break;

            case SAVEDPOSTS:
                title_res = R.string.nav_SAVEDPOSTS;
                break;
            case KIDPROFILE:
                title_res = R.string.nav_KIDPROFILE;
                break;
            case FINDFRIENDS:
                title_res = R.string.nav_FINDFRIENDS;
                break;
            case FORUM:
                title_res = R.string.nav_FORUM;
                break;
            case FTUEPAGE:
                title_res = R.string.nav_FTUEPAGE;
                break;
            case INVITE:
                title_res = R.string.nav_INVITE;
                break;
            case FEEDBACK:
                title_res = R.string.nav_FEEDBACK;
                break;
            case ALLALBUMS:
                title_res = R.string.nav_ALLALBUMS;
                break;

            case MEMORYLANE:
                title_res = R.string.nav_MEMORYLANE;
                break;
            case SERVICES:
                title_res = R.string.nav_SERVICES;
                break;
            case BUYSELL:
                title_res = R.string.nav_BUYSELL;
                break;
            case SESSIONSLIST:
                title_res = R.string.nav_SESSIONSLIST;
                break;

            case WEEKLY_LEADERBORD:
                title_res = R.string.nav_MOTW;
                break;
            case SUPER_MOM:
                title_res = R.string.nav_SUPERMOM;
                break;
            case SETTINGS_LANGUAGE :
                title_res = R.string.language_text;
                break;
            case RATE_APP:
                title_res = R.string.rate_us_text;
                break;
            default:
                return "Valrenia";
        }
        // The lookup goes through the application singleton's resources, so the resulting string
        // follows whatever locale those resources had when this ran.
        return MainApplication.getInstance().getResources().getString(title_res);
    }

    /**
     * Only PROFILE, SETTINGS and ALLALBUMS return a drawable different from getUnselectedIcon;
     * every other feature, including the default, shows the same icon in both states. MEMORYLANE
     * returns the same active icon as ALLALBUMS.
     */
    public static int getSelectedIcon(FeatureId featureId){

        switch (featureId){
            case PROFILE:
                return R.drawable.nd_my_profile_selected;
            case SETTINGS:
                return R.drawable.nd_settings_selected;
            case SAVEDPOSTS:
                return R.drawable.ribbon_grey;
            case KIDPROFILE:
                return R.drawable.baby_icon_nd;
            case FINDFRIENDS:
                return R.drawable.find_icon_nd;
            case FORUM:
                return R.drawable.forum_icon;
            case FTUEPAGE:
                return R.drawable.left_nav_help;
            case INVITE:
                return R.drawable.nd_reward_icon;
            case FEEDBACK:
                return R.drawable.nd_feedback_icon;
            case ALLALBUMS:
                return R.drawable.vp_active_journey;

            case MEMORYLANE:
                return R.drawable.vp_active_journey;
            case SERVICES:
                return R.drawable.sp_leftnav_icon;
            case BUYSELL:
                return R.drawable.buy_sell_icon;
            case SESSIONSLIST:
                return R.drawable.expert_left_nav_inactive;
            case WEEKLY_LEADERBORD:
                return R.drawable.leaderboard;

            case SUPER_MOM:
                return R.drawable.sidenav_motw_inactive;
            case SETTINGS_LANGUAGE:
                return R.drawable.language_settings_icon;
            case RATE_APP:
                return R.drawable.settings_about_not_selected;
            default:
                return R.drawable.forum_icon;
        }
    }

    /**
     * Lists the same eighteen features as getSelectedIcon and getTitle, so a feature added to one
     * switch without the others shows the fallback there.
     */
    public static int getUnselectedIcon(FeatureId featureId){

        switch (featureId){
            case PROFILE:
                return R.drawable.nd_my_profile_not_selected;
            case SETTINGS:
                return R.drawable.nd_settings_not_selected;
            case SAVEDPOSTS:
                return R.drawable.ribbon_grey;
            case KIDPROFILE:
                return R.drawable.baby_icon_nd;
            case FINDFRIENDS:
                return R.drawable.find_icon_nd;
            case FORUM:
                return R.drawable.forum_icon;
            case FTUEPAGE:
                return R.drawable.left_nav_help;
            case INVITE:
                return R.drawable.nd_reward_icon;
            case FEEDBACK:
                return R.drawable.nd_feedback_icon;
            case ALLALBUMS:
                return R.drawable.vp_inactive_journey;
            case MEMORYLANE:
                return R.drawable.vp_inactive_journey;
            case SERVICES:
                return R.drawable.sp_leftnav_icon;
            case BUYSELL:
                return R.drawable.buy_sell_icon;
            case SESSIONSLIST:
                return R.drawable.expert_left_nav_inactive;
            case WEEKLY_LEADERBORD:
                return R.drawable.leaderboard;

            case SUPER_MOM:
                return R.drawable.sidenav_motw_inactive;

            case SETTINGS_LANGUAGE:
                return R.drawable.language_settings_icon;
            case RATE_APP:
                return R.drawable.settings_about_not_selected;
            default:
                return R.drawable.forum_icon;
        }
    }

    /**
     * Reads the node's feature live, so if contentNode is reassigned or its feature changes, this
     * value changes while the stored title and icons keep the old feature's values.
     */
    public FeatureId getFeatureId(){
        return contentNode.feature;
    }

    public ContentNode getContentNode(){
        return contentNode;
    }
}
