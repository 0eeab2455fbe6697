/*
 * Decides where the first-run card sits in the feed and whether the whole task set is finished,
 * combining the fixed action list, per-action counts from UserSessionHandler and the thresholds in
 * FtueActionGenerator. getDisplayState checks, in order, a stored show time of "-1", the user's
 * ftueComplete flag, whether every action reached its threshold, and how long ago the card was
 * first shown.
 */
package com.valrenia.core.modules.useractions.ftue.Controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.TimeUtils;

import java.util.ArrayList;

public class FtueCardController {

    /**
     * Order matters: "-1" yields TOP even for a finished user, and the stored time is parsed only
     * when the earlier checks fall through. With a stored time of 1000 and a current time of 1000
     * plus MILLIS_PER_DAY, the difference equals the limit and still gives TOP; one millisecond
     * later gives POSITION_5.
     */
    public static DisplayState getDisplayState(){

        if(SharedPrefs.getInstance().getFtueCardShowTime().equals("-1")){
            return DisplayState.TOP;
        }
        if(MainApplication.getInstance().data.userMain.ftueComplete){
            return DisplayState.GONE;
        }
        int count = 0;
        for(UserAction action : getFtueActions()){
            if(UserSessionHandler.getInstance().getUserActionCount(action) >= FtueActionGenerator.getRequiredCount(action)) {
                count++;
            }
        }
        if(count==getFtueActions().size()){
            return DisplayState.GONE;
        }

        if(System.currentTimeMillis() - Long.parseLong(SharedPrefs.getInstance().getFtueCardShowTime()) <=TimeUtils.MILLIS_PER_DAY*1l){
            return DisplayState.TOP;
        }

        return DisplayState.POSITION_5;
    }

    public enum DisplayState{
        TOP,POSITION_5,GONE;

        public String getLabel(){
            return labelOf(this);
        }
        /**
         * Java requires the return after the switch even though each constant is handled; a null
         * argument throws in the switch before reaching it.
         */
        public static String labelOf(DisplayState d){
            switch (d){
                case TOP:return "top";
                case POSITION_5:return "pos_5";
                case GONE:return "gone";
            }
            return "gone";
        }
    }


    /**
     * Builds a new list on each call, so callers can change it without affecting later calls.
     */
    public static ArrayList<UserAction>getFtueActions(){
        ArrayList<UserAction>actions = new ArrayList<>();
        actions.add(UserAction.PAGES_FOLLOW);
        actions.add(UserAction.CHAT_JOIN_GROUP);
        actions.add(UserAction.MEMORYLANE_ADD_PHOTO);
        actions.add(UserAction.VISIT_QA);
        actions.add(UserAction.VISIT_BADGESLEVELS);
        return actions;
    }

    /**
     * Same per-action check as getDisplayState, without the show-time and ftueComplete checks.
     */
    public static boolean isCompleted(){
        int count = 0;
        for(UserAction action : FtueCardController.getFtueActions()){
            if(UserSessionHandler.getInstance().getUserActionCount(action) >= FtueActionGenerator.getRequiredCount(action)) {
                count++;
            }
        }
        return count==FtueCardController.getFtueActions().size();
    }

}
