/*
 * Turns share links of the form "shortlink.example/r/{code}/..." into in-app navigation targets.
 * parse pulls out the path after "/r/", splits it on "/", and hands the pieces to the link class
 * picked by the first segment. That class fills its fields and sets its Type. resolve switches on
 * that Type, casts back to the matching class and builds a ContentNode. open passes the node to
 * the deeplink controller to start an activity, and openUrl chains resolve and open. Links that
 * are malformed or not recognised come back as UNKNOWN and resolve to a browser node holding the
 * original text.
 */
package com.valrenia.core.controllers;

import android.app.Activity;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.PregnancyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkAnalyzer {
    /**
     * Each link class's fromSegments sets exactly one of these values; no link class here sets
     * GROUPS or MOMOFTHEWEEK.
     */
    public enum Type {REFERRAL, THREAD, POST, GROUPINVITE, FEATURE, YEARLYBDAY, MONTHLYBDAY, EXPECTBDAY, PROFILE, MEMORYLANE, GAMIFYLEVEL,
    SERVICEPAGE, WEEKLYTRACKER, CHATGROUP, GAMIFYBADGE, COMMUNITY, BLOGS, GROUPS, MOMOFTHEWEEK, UNKNOWN}

    public LinkAnalyzer() {
    }

    /**
     * Never returns null: a null or foreign URL, an unmatched pattern, too few segments, an
     * unknown code or any exception while building a link all yield a bare LinkObj of type
     * UNKNOWN.
     */
    public static LinkObj parse(String shortUrl) {
        try {
            // Only text containing this host and the "/r/" path is examined; any other URL skips
            // straight to the UNKNOWN fallback.
            if (shortUrl.contains("shortlink.example/r/")) {
                String myUrl;
                myUrl = shortUrl;
                // Group 1 captures the run of letters, digits and path characters after "/r/" and
                // stops at the first character outside the class, so a query such as "?x=1" is
                // dropped from the segments.
                Pattern p = Pattern.compile("[a-z/:]*shortlink\\.example/r/([a-zA-Z0-9-./]*)");
                Matcher matcher = p.matcher(myUrl);
                if (matcher.find()) {
                    String data = matcher.group(1);
                    // String.split drops trailing empty strings, so "p/42/" gives ["p", "42"] and
                    // a trailing slash does not add a segment.
                    String[] segments = data.split("/");
                    // A code without a value, such as "r/p", gives one segment and is treated as
                    // UNKNOWN. This check means every fromSegments below can read segments[1]
                    // safely.
                    if (segments.length <= 1)
                        return new LinkObj();

                    // A first segment matching no case falls out of the switch to the UNKNOWN
                    // return. Handlers that read segments[2] or segments[3] or parse numbers can
                    // throw here, and the catch below turns that into UNKNOWN.
                    switch (segments[0]) {
                        case "invite":
                            return ReferralLink.fromSegments(segments);
                        case "p":
                            return PostLink.fromSegments(segments);
                        case "t":
                            return ThreadLink.fromSegments(segments);
                        case "g":
                            return GroupDetailLink.fromSegments(segments);
                        case "i":
                            return GroupInviteLink.fromSegments(segments);
                        case "f":
                            return FeatureInviteLink.fromSegments(segments);
                        case "b":
                            return BirthdayLink.fromSegments(segments);
                        case "u":
                            return ProfileLink.fromSegments(segments);
                        case "l":
                            return GamifyLevelLink.fromSegments(segments);
                        case "ml":
                            return MemoryLaneLink.fromSegments(segments);
                        case "pg":
                            return ServicePageLink.fromSegments(segments);
                        case "pt":
                            return PregnancyTrackerLink.fromSegments(segments);
                        case "bg":
                            return GamifyBadgeLink.fromSegments(segments);
                        case "community":
                            return CommunityLink.fromSegments(segments);
                        case "tab":
                            return TabLink.fromSegments(segments);

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LinkObj();
    }

    /**
     * Maps each parsed Type to a ContentNode. It returns null for REFERRAL, for Types without a
     * case and when an exception is thrown, and open treats null as "do nothing".
     */
    public static ContentNode resolve(String link) {
        try {
            LinkObj linkObj = parse(link);

            // Each cast depends on the Type having been set by the matching link class; a Type set
            // by a different class would throw ClassCastException, which the catch turns into
            // null.
            switch (linkObj.type) {
                case REFERRAL:
                    // referral links open nothing
                    return null;
                case THREAD:
                    return new ContentNode(FeatureId.THREAD_DETAIL, (((ThreadLink)linkObj)).threadId);
                case GROUPINVITE:
                    return new ContentNode(FeatureId.GROUPDETAIL, (((GroupInviteLink)linkObj)).groupId)
                            .addExtra("showjoin", true);
                case CHATGROUP:
                    return new ContentNode(FeatureId.GROUPDETAIL, (((GroupDetailLink)linkObj)).groupId);
                case FEATURE:
                    return Constants.TargetId.fromTarget((((FeatureInviteLink)linkObj)).featureId);
                // All three birthday kinds open the kid's profile; the parsed month and year
                // values are not passed on.
                case YEARLYBDAY:
                    return new ContentNode(FeatureId.PROFILE, (((BirthdayLink)linkObj)).kidId);
                case MONTHLYBDAY:
                    return new ContentNode(FeatureId.PROFILE, (((BirthdayLink)linkObj)).kidId);
                case EXPECTBDAY:
                    return new ContentNode(FeatureId.PROFILE, (((BirthdayLink)linkObj)).kidId);
                case PROFILE:
                    return new ContentNode(FeatureId.PROFILE, (((ProfileLink)linkObj)).profileId);
                // Only levelKey is passed as the profile target; the parsed level number is not.
                case GAMIFYLEVEL:
                    return new ContentNode(FeatureId.PROFILE, (((GamifyLevelLink)linkObj)).levelKey);
                case MEMORYLANE:
                    return new ContentNode(FeatureId.MEMORYLANE, (((MemoryLaneLink)linkObj)).laneId);
                // The page id goes to the PROFILE feature, and serviceId is not passed.
                case SERVICEPAGE:
                    return new ContentNode(FeatureId.PROFILE, (((ServicePageLink)linkObj)).pageId);
                // Passes the sub-feature, tracker key and mode that were filled from defaults or
                // segments in PregnancyTrackerLink.fromSegments.
                case WEEKLYTRACKER:
                    return new ContentNode(FeatureId.WEEKLY_TRACKER,
                            ((PregnancyTrackerLink)linkObj).subFeature,
                            ((PregnancyTrackerLink)linkObj).trackerKey,
                            ((PregnancyTrackerLink)linkObj).mode);
                case GAMIFYBADGE:
                    return new ContentNode(FeatureId.GAMIFICATION_BADGE, (((GamifyBadgeLink)linkObj)).badgeId);
                case COMMUNITY:
                    return new ContentNode(FeatureId.COMMUNITY, (((CommunityLink)linkObj)).subFeature);
                case BLOGS:
                    return new ContentNode(FeatureId.BLOGS);
                case POST:
                    return new ContentNode(FeatureId.POSTDETAIL, (((PostLink) linkObj)).postId);
                // Unparsed or unrecognised links, including "r/" links whose parsing failed, fall
                // back to a browser node carrying the untouched input.
                case UNKNOWN:
                    return new ContentNode(FeatureId.BROWSER, link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for GROUPS and MOMOFTHEWEEK, which have no case, and after any exception in
        // parsing or casting.
        return null;
    }

    // WILL NOT WORK FOR DEEPLINK REFERRAL
    public static void open(final Activity activity, ContentNode node) {
        // A null node, such as the one resolve returns for referral links, starts nothing.
        if (node == null) return;
        activity.startActivity(MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node));
    }

    public static void openUrl(final Activity activity, String link)
    {
        // resolve never throws, so a bad link either does nothing or opens the browser node.
        open(activity, resolve(link));
    }

    // Link Objects
    public static class LinkObj {
        /**
         * Stays UNKNOWN unless a subclass's fromSegments overwrites it, and it is what resolve
         * switches on.
         */
        public Type type = Type.UNKNOWN;
    }

    // referral
    public static class ReferralLink extends LinkObj {
        String referralCode = "";

        /**
         * Relies on parse having checked that there are at least two segments.
         */
        static ReferralLink fromSegments(String[] segments) {
            ReferralLink link = new ReferralLink();
            link.referralCode = segments[1];
            link.type = Type.REFERRAL;
            return link;
        }
    }

    // thread
    static class ThreadLink extends LinkObj {
        String threadId = "";

        static ThreadLink fromSegments(String[] segments) {
            ThreadLink link = new ThreadLink();
            link.threadId = segments[1];
            link.type = Type.THREAD;
            return link;
        }
    }

    // post
    public static class PostLink extends LinkObj {
        public String postId = "";

        static PostLink fromSegments(String[] segments) {
            PostLink link = new PostLink();
            link.postId = segments[1];
            link.type = Type.POST;
            return link;
        }
    }

    // group-invite
    public static class GroupInviteLink extends LinkObj {
        public String groupId = "";

        static GroupInviteLink fromSegments(String[] segments) {
            GroupInviteLink link = new GroupInviteLink();
            link.groupId = segments[1];
            link.type = Type.GROUPINVITE;
            return link;
        }
    }

    // group
    public static class GroupDetailLink extends LinkObj {
        public String groupId = "";

        static GroupDetailLink fromSegments(String[] segments) {
            GroupDetailLink link = new GroupDetailLink();
            link.groupId = segments[1];
            // Code "g" yields CHATGROUP, which resolve sends to group detail without the
            // "showjoin" extra that invite links ("i") add.
            link.type = Type.CHATGROUP;
            return link;
        }
    }

    // feature
    public static class FeatureInviteLink extends LinkObj {
        public String featureId = "";

        static FeatureInviteLink fromSegments(String[] segments) {
            FeatureInviteLink link = new FeatureInviteLink();
            link.featureId = segments[1];
            link.type = Type.FEATURE;
            return link;
        }
    }

    // bday (b/{kidId}/{m|y|e}/{value})
    public static class BirthdayLink extends LinkObj {
        /**
         * These defaults remain when the other kind is parsed; for example, "b/k1/y/3" leaves
         * monthValue at 6 and sets yearValue to 3.
         */
        public int monthValue = 6;
        public int yearValue = 1;
        public String kidId = "";

        static LinkObj fromSegments(String[] segments) {
            BirthdayLink link = new BirthdayLink();
            try {
                link.kidId = segments[1];

                // A link with only a kid id, such as "b/k1", throws ArrayIndexOutOfBoundsException
                // here. That is not caught locally, so parse returns UNKNOWN.
                switch (segments[2]) {
                    case "m":
                        link.monthValue = Integer.parseInt(segments[3]);
                        link.type = Type.MONTHLYBDAY;
                        break;
                    case "y":
                        link.yearValue = Integer.parseInt(segments[3]);
                        link.type = Type.YEARLYBDAY;
                        break;
                    case "e":
                        link.yearValue = Integer.parseInt(segments[3]);
                        link.type = Type.EXPECTBDAY;
                        break;
                    default:
                        // An unknown kind letter returns a bare UNKNOWN LinkObj instead of a
                        // BirthdayLink.
                        return new LinkObj();
                }
            } catch (NumberFormatException e) {
            }
            // If parseInt fails, the type is still UNKNOWN because it is assigned after parsing,
            // so "b/k1/m/abc" returns a BirthdayLink that resolve treats as UNKNOWN and sends to
            // the browser.
            return link;
        }
    }

    // u/{profileId}
    public static class ProfileLink extends LinkObj {
        public String profileId = "";

        static ProfileLink fromSegments(String[] segments) {
            ProfileLink link = new ProfileLink();
            link.profileId = segments[1];
            link.type = Type.PROFILE;
            return link;
        }
    }

    // bg/{badgeId}
    public static class GamifyBadgeLink extends LinkObj {
        public String badgeId = "";

        static GamifyBadgeLink fromSegments(String[] segments) {
            GamifyBadgeLink link = new GamifyBadgeLink();
            link.badgeId = segments[1];
            link.type = Type.GAMIFYBADGE;
            return link;
        }
    }

    // l/{levelKey}/{level}
    public static class GamifyLevelLink extends LinkObj {
        public String levelKey = "";
        public int level = 1;

        static GamifyLevelLink fromSegments(String[] segments) {
            GamifyLevelLink link = new GamifyLevelLink();
            // The level is parsed before anything else, so "l/gold" (no level) or "l/gold/x"
            // throws, and parse returns UNKNOWN.
            link.level = Integer.parseInt(segments[2]);
            link.levelKey = segments[1];
            link.type = Type.GAMIFYLEVEL;
            return link;
        }
    }

    // ml/{laneId}
    public static class MemoryLaneLink extends LinkObj {
        String laneId = "";

        static MemoryLaneLink fromSegments(String[] segments) {
            MemoryLaneLink link = new MemoryLaneLink();
            link.laneId = segments[1];
            link.type = Type.MEMORYLANE;
            return link;
        }
    }

    // pg/{serviceId}/{pageId}
    static class ServicePageLink extends LinkObj {
        String serviceId = "";
        String pageId = "";

        static ServicePageLink fromSegments(String[] segments) {
            ServicePageLink link = new ServicePageLink();
            link.serviceId = segments[1];
            // Needs three segments; "pg/s1" throws here and parse returns UNKNOWN.
            link.pageId = segments[2];
            link.type = Type.SERVICEPAGE;
            return link;
        }
    }

    // pt/{trackerKey}/{subFeature}/{mode}
    public static class PregnancyTrackerLink extends LinkObj {
        public String trackerKey = "";
        /**
         * Starts as THISWEEK and is replaced only when a third segment is present.
         */
        public Constants.SubFeatureId subFeature; // sub-feature
        public String mode;

        public int weekIndex = 0;

        /**
         * Neither weekIndex nor label is assigned by fromSegments, so both keep these initial
         * values.
         */
        public String label = FeatureId.WEEKLY_TRACKER.getKey();

        static PregnancyTrackerLink fromSegments(String[] segments) {
            PregnancyTrackerLink link = new PregnancyTrackerLink();
            link.subFeature = Constants.SubFeatureId.THISWEEK;

            // setting defaults
            KidHandler kidHandler = KidHandler.getInstance();
            // Defaults come from KidHandler before the segments are read. When an expecting kid
            // exists, the key is "week" plus the weeks pregnant and mode is "expecting"; otherwise
            // mode stays null unless a fourth segment supplies it.
            if (kidHandler.hasExpectingKid()) {
                link.trackerKey = "week" + PregnancyUtils.getWeeksPregnant();
                link.mode = "expecting";
            } else {
                // Uses the newest kid's age in weeks plus one; for example, an age of 3 weeks
                // gives "kidWeek4". Any exception raised here reaches parse and makes the link
                // UNKNOWN.
                long days = kidHandler.getAgeInWeeks(kidHandler.getNewestKid().kidId)+1L;
                link.trackerKey =  "kidWeek" + days ;
            }

            // Through parse there are always at least two segments, so the explicit key always
            // replaces the computed default.
            if (segments.length > 1) {
                link.trackerKey = segments[1];
            }

            // Maps short codes to sub-features; for example, "pt/week20/qa" selects
            // RECOMMENDEDTHREADS, and unknown codes fall back to THISWEEK.
            if (segments.length > 2) {
                switch (segments[2])
                {
                    case "qa":
                        link.subFeature = Constants.SubFeatureId.RECOMMENDEDTHREADS;
                        break;
                    case "w":
                        link.subFeature = Constants.SubFeatureId.THISWEEK;
                        break;
                    case "f":
                        link.subFeature = Constants.SubFeatureId.FITNESS;
                        break;
                    case "dt":
                        link.subFeature = Constants.SubFeatureId.DAILYTIP;
                        break;
                    case "re":
                        link.subFeature = Constants.SubFeatureId.RECIPE;
                        break;
                    default:
                        link.subFeature = Constants.SubFeatureId.THISWEEK;
                        break;
                }
            }

            // Only a fourth segment overrides the mode, so "pt/week20/w" keeps "expecting" or null
            // from the defaults.
            if (segments.length > 3) {
                link.mode = segments[3];
            }

            link.type = Type.WEEKLYTRACKER;
            return link;
        }
    }

    // community/{tab-id}
    public static class CommunityLink extends LinkObj {
        /**
         * POSTS is kept both when there is no tab segment and when the tab code is not one of "p",
         * "b" or "g".
         */
        public Constants.SubFeatureId subFeature = Constants.SubFeatureId.POSTS;

        static CommunityLink fromSegments(String[] segments) {
            CommunityLink link = new CommunityLink();
            link.type = Type.COMMUNITY;

            if (segments.length > 1) {
                switch (segments[1]) {
                    case "p":
                        link.subFeature = Constants.SubFeatureId.POSTS;
                        break;
                    case "b":
                        link.subFeature = Constants.SubFeatureId.BLOGS;
                        break;
                    case "g":
                        link.subFeature = Constants.SubFeatureId.GROUPS;
                        break;
                }
            }

            return link;
        }
    }

    // tab/{tabName}
    public static class TabLink extends LinkObj {

        static TabLink fromSegments(String[] segments) {
            TabLink link = new TabLink();
            // Any tab name yields BLOGS. Through parse a second segment always exists, so every
            // "tab/..." link resolves to the blogs screen; without one, the type would stay
            // UNKNOWN.
            if (segments.length > 1) {
                switch (segments[1])
                {
                    case "blog":
                        link.type = Type.BLOGS;
                        break;
                    default:
                        link.type = Type.BLOGS;
                        break;
                }
            }

            return link;
        }
    }


}
