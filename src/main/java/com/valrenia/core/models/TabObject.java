/*
 * Tab entry pairing a FeatureId with a display label and a badge count. Both constructors resolve
 * the label at once from string resources through the application instance, so that instance must
 * exist before any tab is built.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.utils.FeatureId;

public class TabObject {

    public FeatureId feature;
    public String label;
    /**
     * Set by the second constructor; stays 0 when the first is used.
     */
    public int badgeCount = 0 ;

    public TabObject(FeatureId feature){
        this.feature = feature;
        this.label = resolveLabel(feature);
    }

    public TabObject(FeatureId feature,int notifCount){
        this.feature = feature;
        this.label = resolveLabel(feature);
        badgeCount = notifCount;

    }


    public FeatureId getFeature(){
        return this.feature;
    }

    /**
     * fid must not be null, as switching on a null enum throws NullPointerException. Eleven
     * features map to a string resource, JOURNEY to tab_memories; any other feature gets an empty
     * label without touching resources.
     */
    public String resolveLabel(FeatureId fid) {
        int id;
        switch (fid) {
            case UNANSWERED:
                id = R.string.tab_unanswered;
                break;
            case POSTS:
                id = R.string.tab_posts;
                break;
            case JOURNEY:
                id = R.string.tab_memories;
                break;
            case CHAT:
                id = R.string.tab_chat;
                break;
            case COMMUNITY:
                id = R.string.tab_community;
                break;
            case WEEKLY_TRACKER:
                id = R.string.tab_tracker;
                break;
            case BUYSELL:
                id = R.string.tab_buysell;
                break;
            case SERVICES:
                id = R.string.tab_services;
                break;
            case FORUM:
                id = R.string.tab_forum;
                break;
            case GAMES:
                id = R.string.tab_games;
                break;
            case BLOGS:
                id = R.string.tab_blogs;
                break;

            default:
                return "";
        }
        return MainApplication.getInstance().getResources().getString(id);
    }

}
