package com.valrenia.core.controllers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.utils.StringUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.util.Arrays;
import java.util.List;

public class ThreadIdAnalyzer {

    // ------------------------------------------------------------------ thread kinds
    //
    // The app tells thread ids apart by shape alone (see isGroupId, the test every caller uses for
    // a group thread): a group id holds no "-" and may carry a
    // two-digit type prefix ("01.", "02.", "03.", "04."); a one-to-one thread is keyed by the other
    // user's id (UUID shaped, so it holds "-") or by a pair id "a#1==b#2"; "admin" is the team
    // (system) thread. The kinds below are named views of those shapes.

    /**
     * A group thread id: the same shape test as isUserId (no "-", no "==", not "admin").
     */
    public static boolean isGroupId(String str) {
        return isUserId(str);
    }

    /**
     * Open (location/event) groups: prefix "03.", the prefix whose groups the chat loggers call
     * "event".
     */
    public static boolean isOpenGroupId(String str) {
        return isPrefix03(str);
    }

    /**
     * Groups made by users: a group id with no type prefix at all.
     */
    public static boolean isCustomGroupId(String str) {
        return isUnqualifiedId(str);
    }

    /** Private groups: prefix "01.". */
    public static boolean isPrivateGroupId(String str) {
        return isPrefix01(str);
    }

    /** Views (broadcast) threads: prefix "02.". */
    public static boolean isViewsId(String str) {
        return isPrefix02(str);
    }

    /** Inbox threads: prefix "04.". */
    public static boolean isInboxId(String str) {
        return isPrefix04(str);
    }

    /**
     * The team thread: the admin system account, the one id isGroupId rules out by name.
     */
    public static boolean isTeamId(String str) {
        return UserUtils.isSecondSystemUser(str);
    }

    /**
     * Returns null unless the string is a subject link whose item part starts with "c". The cast
     * holds because parseSubjectItem gives P2PITEM only for a P2PLink.
     */
    public static String extractP2PId(String str) {
        if (!isP2PItem(str))
            return null;

        ChatSubjectItemObject obj = parseSubjectItem(str);
        return ((P2PLink)obj).targetId;
    }

    /**
     * Decides by shape alone: null, anything containing "==", and "admin" are never group ids.
     * Otherwise only a string with no "-" counts, since every other split count returns false.
     */
    public static boolean isUserId(String str) {
        if (str == null)
            return false;

        if (str.contains("=="))
            return false;

        if (str.equals("admin"))
            return false;

        String[] split = str.split("-");

        if (split.length == 9)
            return false;

        if (split.length == 1)
            return true;

        if (split.length == 5)
            return false;

        return false;
    }

    /**
     * A subject link must contain "==" and "-" and split into exactly three pieces on "#", for
     * example "a#c#b". With two "#" but an empty last piece, split drops it and the check fails.
     */
    public static boolean isSubjectLink(String str) {
        if (str == null)
            return false;

        if (!str.contains("=="))
            return false;

        if (!str.contains("-"))
            return false;

        String[] split = str.split("#");

        if (split.length == 3)
            return true;

        return false;
    }

    public static boolean containsCurrentUserId(String str) {
        return str.contains(UserUtils.getFirstSystemUserId());
    }

    /**
     * Unqualified means a group id with no "." in it. Since split drops trailing empty strings,
     * "abc." also counts.
     */
    public static boolean isUnqualifiedId(String str) {
        if (!isGroupId(str))
            return false;

        String[] split = str.split("\\.");

        if (split.length == 1)
            return true;

        return false;
    }

    /**
     * True for a group id with at least one "." whose first dotted piece is exactly "01". The
     * isPrefix02 to isPrefix04 methods apply the same rule to their own prefix.
     */
    public static boolean isPrefix01(String str) {
        if (!isGroupId(str))
            return false;

        String[] split = str.split("\\.");

        if (split.length == 1)
            return false;

        if (split[0].equals("01"))
            return true;

        return false;
    }

    public static boolean isPrefix02(String str) {
        if (!isGroupId(str))
            return false;

        String[] split = str.split("\\.");

        if (split.length == 1)
            return false;

        if (split[0].equals("02"))
            return true;

        return false;
    }

    public static boolean isPrefix03(String str) {
        if (!isGroupId(str))
            return false;

        String[] split = str.split("\\.");

        if (split.length == 1)
            return false;

        if (split[0].equals("03"))
            return true;

        return false;
    }

    public static boolean isPrefix04(String str) {
        if (!isGroupId(str))
            return false;

        String[] split = str.split("\\.");

        if (split.length == 1)
            return false;

        if (split[0].equals("04"))
            return true;

        return false;
    }

    public static boolean isP2PItem(String str) {
        if (!isSubjectLink(str))
            return false;

        // This parses the string a second time. extractP2PId parses it once more after this check.
        if (parseSubjectItem(str).itemType.equals(ChatSubjectItemType.P2PITEM))
            return true;

        return false;
    }

    /**
     * Drops everything up to and including the first "#", then reads the type code and target from
     * the rest. For "me#c#x" this gives type "c" and target "x". Unknown codes, fewer than two
     * pieces and exceptions all give a plain UNKNOWN item, so callers never get null.
     */
    public static ChatSubjectItemObject parseSubjectItem(String str) {
        String withoutMe = StringUtils.substringAfter(str, "#");
        try {
            String[] split = withoutMe.split("#");
            if (split.length <= 1)
                return new ChatSubjectItemObject();

            switch (split[0]) {
                case "c":
                    return P2PLink.fromParts(split);

                case "p":
                    return PostLink.fromParts(split);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return new ChatSubjectItemObject();
    }

    /**
     * For a pair id such as "a#1==b#2", returns the first side whose part before "#" differs from
     * the logged-in user's id. It falls back to the whole string when the input has no "==" or
     * both sides match.
     */
    public static String getOtherUserId(String str) {
        if (!str.contains("=="))
            return str;

        List<String> dualCoup = Arrays.asList(str.split("=="));

        for (String rawId : dualCoup) {
            if (!StringUtils.substringBefore(rawId, "#").equals(MainApplication.getInstance().data.userMain.getUserId()))
                return StringUtils.substringBefore(rawId, "#");
        }

        return str;
    }

    /**
     * Base result of parseSubjectItem. A plain instance always means UNKNOWN.
     */
    public static class ChatSubjectItemObject {
        public ChatSubjectItemType itemType = ChatSubjectItemType.UNKNOWN;

    }

    public enum ChatSubjectItemType {
        P2PITEM,
        POSTITEM,
        UNKNOWN
    }

    public static class PostLink extends ChatSubjectItemObject {
        String targetId = "";

        static PostLink fromParts(String[] split) {
            PostLink postLink = new PostLink();
            postLink.targetId = split[1];
            postLink.itemType = ChatSubjectItemType.POSTITEM;
            return postLink;
        }
    }

    static class P2PLink extends ChatSubjectItemObject {
        String targetId = "";

        static P2PLink fromParts(String[] split) {
            P2PLink p2pLink = new P2PLink();
            p2pLink.targetId = split[1];
            p2pLink.itemType = ChatSubjectItemType.P2PITEM;
            return p2pLink;
        }
    }
}
