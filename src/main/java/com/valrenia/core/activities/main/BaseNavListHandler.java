/*
 * Builds the navigation drawer's item list and turns string keys into content nodes. The
 * constructor has the subclass fill navItems through loadItems, then drops every item whose
 * feature is not in Constants.profileMenuFeatures. resolveNode maps a key to a ContentNode, and
 * createNavObject wraps that node in a NavObject, returning null when the key does not resolve.
 */
package com.valrenia.core.activities.main;

import android.content.Context;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.NavObject;
import com.valrenia.core.modules.family.Model.Kid;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;

public abstract class BaseNavListHandler {

    public ArrayList<NavObject> navItems = new ArrayList<>();

    /**
     * loadItems runs before field initializers declared in the subclass, so it can only rely on
     * the context and navItems.
     */
    public BaseNavListHandler(Context context){
        loadItems(context);
        removeHiddenItems(this.navItems);
    }

    public abstract void loadItems(Context context);

    public NavObject getNavItem(int position){
        return navItems.get(position);
    }

    /**
     * Matches are collected first and removed afterwards, because removing from the list while
     * iterating it would throw ConcurrentModificationException.
     */
    private void removeHiddenItems(ArrayList<NavObject> items){
        ArrayList<NavObject> toRemove = new ArrayList<>();
        for(NavObject item:items){
            if(!Constants.profileMenuFeatures.contains(item.getFeatureId()))
                toRemove.add(item);
        }
        items.removeAll(toRemove);
    }

    /**
     * Matching is exact and case-sensitive, and unknown keys return null. A few keys map to
     * features with other names, such as GALLERY to ALLALBUMS. A null key throws
     * NullPointerException from the string switch.
     */
    public static ContentNode resolveNode(String node){
        switch (node){
            case "FORUM":
                return new ContentNode(FeatureId.FORUM);
            case "SAVEDPOSTS" :
                return new ContentNode(FeatureId.SAVEDPOSTS);
            case "MYPROFILE" :
                return new ContentNode(FeatureId.SELF_PROFILE);
            case "KIDPROFILE" :
                return new ContentNode(FeatureId.KIDPROFILE);
            case "FINDFRIENDS" :
                return new ContentNode(FeatureId.FINDFRIENDS);
            case "FTUEPAGE" :
                return new ContentNode(FeatureId.FTUEPAGE);
            case "INVITE" :
                return new ContentNode(FeatureId.INVITE);
            case "SETTINGS" :
                return new ContentNode(FeatureId.SETTINGS);
            case "FEEDBACK" :
                return new ContentNode(FeatureId.FEEDBACK);
            case "SERVICES" :
                return new ContentNode(FeatureId.SERVICES);
            case "BUYSELL" :
                return new ContentNode(FeatureId.BUYSELL);
            case "GALLERY" :
                return new ContentNode(FeatureId.ALLALBUMS);
            case "SESSIONSLIST" :
                return new ContentNode(FeatureId.SESSIONSLIST);
            case "MOM_LEADERBOARD" :
                return new ContentNode(FeatureId.WEEKLY_LEADERBORD);
            case "SUPER_MOM" :
                return new ContentNode(FeatureId.SUPER_MOM);
            case "LANGUAGE_SETTINGS" :
                return new ContentNode(FeatureId.SETTINGS_LANGUAGE);
            case "RATE_APP":
                return new ContentNode(FeatureId.RATE_APP);
            // Resolves only when the first kid and its memory lane both exist; otherwise execution
            // falls out of the switch and returns null.
            case "BABYMEMORYLANE" :
                Kid kid = MainApplication.getInstance().data.kidHandler.getFirstKid();
                if(null != kid && null != kid.memoryLane) {
                    return new ContentNode(FeatureId.MEMORYLANE,kid.memoryLane);
                }
        }
        return null;
    }

    /**
     * Callers must handle null, which comes back for any key resolveNode does not know.
     */
    public static NavObject createNavObject(String navItem){
        ContentNode node = resolveNode(navItem);
        if(node!=null){
            return new NavObject(node);
        }
        return null;
    }

}
