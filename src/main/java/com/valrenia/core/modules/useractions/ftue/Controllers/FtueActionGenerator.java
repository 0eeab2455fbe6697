/*
 * Maps each first-run task, given as a UserAction, to the heading, message, subtitle, icon,
 * completion threshold and destination screen its card entry needs, and decides whether a pinned
 * card should still offer it. Each method is a static switch over the same five actions, with its
 * own result for a null action and a default for any other value. getRequiredCount is the shared
 * threshold: isEligible compares it with the count UserSessionHandler keeps, and
 * FtueCardController applies the same comparison to decide when the whole set is done.
 */
package com.valrenia.core.modules.useractions.ftue.Controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;

public class FtueActionGenerator {

    /**
     * Extra key set to true on each node from getTargetNode except the one for a null action.
     */
    public static String enableFtueKey = "enable_ftue";

    /**
     * Never returns null: null and unlisted actions both give an empty string, and two cases pick
     * their wording through StringUtils.forGender.
     */
    public static String getTitle(UserAction action){
        if(action==null)return "";
        switch (action){

            case PAGES_FOLLOW:
                return "Parenting tips!";

            case CHAT_JOIN_GROUP:
                return "Join nearby " + StringUtils.forGender("dad","mom") +" groups";


            case VISIT_QA:
                return  "Visit Q&A";


            case VISIT_BADGESLEVELS:
                return  "Be a super " + StringUtils.forGender("dad!","mom!");

            case MEMORYLANE_ADD_PHOTO:
                return "Save memories forever";

            default:
                return "";
        }
    }
    /**
     * Unlike the other text getters, this one can return null, for a null action and for VISIT_QA
     * and VISIT_BADGESLEVELS, while unlisted actions give an empty string, so a caller must handle
     * both results.
     */
    public static String getMessage(UserAction action){
        if(action==null)return null;
        switch (action){

            case PAGES_FOLLOW:
                return "Nice choice :)";

            case CHAT_JOIN_GROUP:
                return "Good work!";

            case MEMORYLANE_ADD_PHOTO:
                return "Good job! Keep storing your baby's pictures here :)";

            case VISIT_QA:
                return null;

            case VISIT_BADGESLEVELS:
                return null;

            default:
                return "";
        }
    }

    /**
     * The PAGES_FOLLOW and CHAT_JOIN_GROUP cases dereference MainApplication's data.userMain.name,
     * so userMain must be non-null when they are requested.
     */
    public static String getSubtitle(UserAction action){
        if(action==null)return "";
        switch (action){

            case PAGES_FOLLOW:
                return UserUtils.getFirstWord(MainApplication.getInstance().data.userMain.name) + ", follow a page to get parenting updates";

            case CHAT_JOIN_GROUP:
                return UserUtils.getFirstWord(MainApplication.getInstance().data.userMain.name) + ", join 2 chat groups of your interest";

            case VISIT_QA:
                return  "Ask any question privately in Q&A and get quick answers";

            case VISIT_BADGESLEVELS:
                return "Earn badges and share it with your " + StringUtils.forGender("dad","mommy") + " friends";

            case MEMORYLANE_ADD_PHOTO:
                return "Upload your baby's picture to save it privately and forever";

            default:
                return "";
        }
    }

    /**
     * Number of recorded occurrences before an action counts as done. Only CHAT_JOIN_GROUP needs
     * more than one: at count 1 it is below 2 and stays pending. A null action gets
     * Integer.MAX_VALUE, which no int count can exceed, so it never counts as done.
     */
    public static int getRequiredCount(UserAction action){
        if(action==null)return Integer.MAX_VALUE;
        switch (action){

            case PAGES_FOLLOW: return 1;

            case CHAT_JOIN_GROUP: return 2;

            case MEMORYLANE_ADD_PHOTO: return 1;

            case VISIT_QA: return 1;

            case VISIT_BADGESLEVELS: return 1;

            default: return 1;

        }

    }

    /**
     * Null gives -1 rather than a drawable, while unlisted actions fall back to dummy_level_icon.
     */
    public static int getIconRes(UserAction action){
        if(action==null)return -1;
        switch (action){

            case PAGES_FOLLOW:
                return R.drawable.elephant;
            case CHAT_JOIN_GROUP:
                return R.drawable.ftue_groups;
            case MEMORYLANE_ADD_PHOTO:
                return R.drawable.camera_pink;

            case VISIT_QA:
                return R.drawable.ftue_forum;

            case VISIT_BADGESLEVELS:
                return R.drawable.ftue_level;

            default:
                return R.drawable.dummy_level_icon;

        }
    }

    /**
     * Every node except the one for a null action carries enable_ftue=true, so the target screen
     * can tell it was opened from the card.
     */
    public static ContentNode getTargetNode(UserAction action){
        // A null action opens the posts feature with no extras, whereas unlisted actions also open
        // posts but carry the extra.
        if(action==null)return new ContentNode(FeatureId.POSTS);
        switch (action){

            case PAGES_FOLLOW:
                ContentNode fChoose_category = new ContentNode(FeatureId.SERVICES);
                fChoose_category.addExtra(enableFtueKey,true);
                return fChoose_category;

            case CHAT_JOIN_GROUP:
                ContentNode node = new ContentNode(FeatureId.EXPLORE_GROUPS);
                node.addExtra(enableFtueKey,true);
                return node;

            case MEMORYLANE_ADD_PHOTO:
                ContentNode memorylaneNode = new ContentNode(FeatureId.MEMORYLANE);
                memorylaneNode.addExtra(enableFtueKey,true);
                return memorylaneNode;

            case VISIT_QA:
                ContentNode f = new ContentNode(FeatureId.FORUM);
                f.addExtra(enableFtueKey,true);
                return f;

            case VISIT_BADGESLEVELS:
                ContentNode fLevel = new ContentNode(FeatureId.BADGES_LIST);
                fLevel.addExtra(enableFtueKey,true);
                return fLevel;

            default:
                ContentNode fDef = new ContentNode(FeatureId.POSTS);
                fDef.addExtra(enableFtueKey,true);
                return fDef;

        }
    }

    /**
     * An action is offered only on a pinned card and only while its count is below the threshold;
     * for example, CHAT_JOIN_GROUP stays eligible at counts 0 and 1 and drops out at 2.
     */
    public static boolean isEligible(boolean isPinnedCard, UserAction action){
        if(!isPinnedCard || action==null)return false;

        if(UserSessionHandler.getInstance().getUserActionCount(action)>=getRequiredCount(action)){
            return false;
        }

        return true;
    }


}
