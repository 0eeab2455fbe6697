/*
 * Holds the ordered list of main tabs and maps tab features to their icons. The constructor calls
 * the subclass's loadTabs; subclasses also provide buildTabs, and removeHiddenTabs keeps only
 * features listed in Constants.journeyMenuFeatures. Lookups return -1 for a missing feature,
 * getTabs hands out a separate list, and the static icon methods choose a drawable for each
 * feature.
 */
package com.valrenia.core.activities.main;

import com.valrenia.core.R;
import com.valrenia.core.models.TabObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabHandler {

    /**
     * Filled by loadTabs during construction; its order is the order of tabs and pager pages.
     */
    public ArrayList<TabObject> tabs = new ArrayList<>();

    public abstract void loadTabs();
    protected abstract ArrayList<TabObject> buildTabs();

    /**
     * loadTabs runs before field initializers declared in the subclass, so it must not depend on
     * them.
     */
    public BaseTabHandler(){
        loadTabs();
    }

    /**
     * Returns -1 for a missing feature, whereas the view pager's own lookups return 0. With tabs
     * POSTS, CHAT, FORUM gives -1.
     */
    public int indexOfTab(FeatureId featureId){
        int index = 0;
        for(TabObject to : this.tabs){
            if(to.feature.equals(featureId)){
                return index;
            }
            index++;
        }
        return -1;
    }

    public boolean containsTab(FeatureId featureId){
        return indexOfTab(featureId) != -1;
    }

    /**
     * Changes the given list in place; collecting first and then calling removeAll avoids
     * modifying the list while iterating it.
     */
    protected void removeHiddenTabs(ArrayList<TabObject> tabsItems){
        ArrayList<TabObject> toRemove = new ArrayList<>();
        for(TabObject tab:tabsItems){
            if(!Constants.journeyMenuFeatures.contains(tab.feature))
                toRemove.add(tab);
        }
        tabsItems.removeAll(toRemove);
    }

    /**
     * Returns a new list, so callers adding or removing entries leave tabs unchanged; the
     * TabObject entries themselves are shared.
     */
    public List<TabObject> getTabs(){
        List<TabObject> tbs = new ArrayList<>();
        for(TabObject tb:this.tabs) {
            tbs.add(tb);
        }
        return tbs;
    }

    /**
     * Features not listed here, FRIENDS for example, fall back to the active post icon.
     */
    public static int getActiveIcon(FeatureId featureId){
        int iconResource = R.drawable.vp_active_post;
        switch (featureId){
            case POSTS:
                iconResource = R.drawable.vp_active_post;
                break;
            case GAMES:
                iconResource = R.drawable.vp_active_games;
                break;
            case BUYSELL:
                iconResource = R.drawable.vp_active_cart;
                break;
            case CHAT:
                iconResource = R.drawable.vp_active_chat;
                break;
            case FORUM:
                iconResource = R.drawable.vp_active_qa;
                break;
            case JOURNEY:
                iconResource = R.drawable.vp_active_journey;
                break;
            case SERVICES:
                iconResource = R.drawable.services_tab_active;
                break;
            case WEEKLY_TRACKER:
                iconResource = R.drawable.tracker_active;
                break;
            case COMMUNITY:
                iconResource = R.drawable.community_active;
                break;
            case BLOGS:
                iconResource = R.drawable.blogs_active;
                break;
        }
        return iconResource;
    }

    /**
     * Mirrors getActiveIcon with the inactive drawables, and unlisted features fall back to the
     * inactive post icon.
     */
    public static int getInactiveIcon(FeatureId featureId){
        int iconResource = R.drawable.vp_inactive_post;
        switch (featureId){
            case POSTS:
                iconResource = R.drawable.vp_inactive_post;
                break;
            case GAMES:
                iconResource = R.drawable.vp_inactive_games;
                break;
            case BUYSELL:
                iconResource = R.drawable.vp_inactive_cart;
                break;
            case CHAT:
                iconResource = R.drawable.vp_inactive_chat;
                break;
            case SERVICES:
                iconResource = R.drawable.services_tab_inactive;
                break;
            case FORUM:
                iconResource = R.drawable.vp_inactive_qa;
                break;
            case JOURNEY:
                iconResource = R.drawable.vp_inactive_journey;
                break;
            case WEEKLY_TRACKER:
                iconResource = R.drawable.tracker_inactive;
                break;
            case COMMUNITY:
                iconResource = R.drawable.community_inactive;
                break;
            case BLOGS:
                iconResource = R.drawable.blogs_inactive;
                break;
        }
        return iconResource;
    }
}
