package com.valrenia.core.utils.utils;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ConnectionUser;
import com.valrenia.core.models.UserMain;

/**
 * Who a user is: the signed-in user, or one of the two system accounts (the support account,
 * whose chat is the app's feedback channel, and the admin account).
 */
public class UserUtils {

    /**
     * The support account's user id; its one-to-one thread carries the same id. It is UUID shaped
     * (holds "-") because ThreadIdAnalyzer takes any id without "-" for a group id.
     */
    public static final String FIRST_SYSTEM_USER_ID = "00000000-0000-4000-8000-000000000001";
    /**
     * The admin account's user id.
     */
    public static final String SECOND_SYSTEM_USER_ID = "admin";

    public static String getFirstSystemUserId() {
        return FIRST_SYSTEM_USER_ID;
    }

    public static boolean isFirstSystemUser(String userId) {
        return FIRST_SYSTEM_USER_ID.equals(userId);
    }

    public static boolean isSecondSystemUser(String userId) {
        return SECOND_SYSTEM_USER_ID.equals(userId);
    }

    public static boolean isSupportId(String userId) {
        return isFirstSystemUser(userId);
    }

    public static boolean isAdminId(String userId) {
        return isSecondSystemUser(userId);
    }

    public static boolean isCurrentUser(ConnectionUser user) {
        if (user == null || user.userId == null) {
            return false;
        }
        UserMain me = MainApplication.getInstance().data.userMain;
        return me != null && user.userId.equalsIgnoreCase(me.getUserId());
    }

    /**
     * The text up to the first space; "" for null.
     */
    public static String getFirstWord(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public static String getCurrentUserFirstName() {
        UserMain me = MainApplication.getInstance().data.userMain;
        return me == null ? "" : getFirstWord(me.name);
    }
}
