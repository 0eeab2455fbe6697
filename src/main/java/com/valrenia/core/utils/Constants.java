/*
 * Collects app-wide constants: enums that map between constants and the string keys or labels used
 * outside the code, a lookup from target strings to ContentNode destinations, intent and bundle
 * keys, share-message templates, a percentile-to-z-score table, fixed time spans, and default
 * locations and menus. Most enums pair a getKey with a fromKey that scans values() in declaration
 * order and falls back to an UNKNOWN or NONE constant; REPORT_ABUSE_REASON and SupportedLanguages
 * return null instead. Many static fields are public and not final, so any code can reassign them
 * and every later reader sees the new value. The static fields are set up once, when the class
 * initializes, in textual order.
 */
package com.valrenia.core.utils;

import com.google.android.gms.maps.model.LatLng;
import com.valrenia.core.R;
import com.valrenia.core.models.ChatMainDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.utils.utils.TimeUtils;
import com.valrenia.core.utils.utils.UserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Constants {



    public enum DeviceType {
        ANDROID, SERVICEANDROID, IOS, WEBSITE, UNKNOWN;
        /**
         * UNKNOWN has no case of its own and falls to the default branch, giving "unknown". The
         * enum has no reverse lookup, so these keys are only produced here, never parsed back.
         */
        public String getKey() {
            switch (this) {
                case ANDROID: return "android";
                case SERVICEANDROID: return "serviceAndroid";
                case IOS: return "ios";
                case WEBSITE: return "website";
                default: return "unknown";
            }
        }
    }
    /**
     * Each constant stores its key explicitly, because the key does not always match the constant
     * name: SERVICEADMIN is sent as "serviceAdmin".
     */
    public enum UserType {
        NONE("none"), USER("user"), SERVICEADMIN("serviceAdmin");
        private final String key;
        UserType(String key) {this.key=key;}
        public String getKey() { return key; }
        /**
         * Returns the first constant whose key equals the argument exactly and case-sensitively.
         * Any miss gives NONE, never null. That includes null, since String.equals(null) is false,
         * and "User" with the wrong case.
         */
        public static UserType fromKey(String key) {
            for (UserType type : UserType.values()) {
                if (type.getKey().equals(key)) return type;
            } return NONE;
        }
    }

    public enum ParentType {
        PARENT("parent"), NONE("none"),EXPECTING("expecting"),BOTH("both"),PLANNING("planning");
        private final String key;
        ParentType(String key) { this.key=key; }
        public String getKey() { return key; }
        /**
         * Works like UserType.fromKey. NONE is both a real key and the fallback, so
         * fromKey("none") and fromKey("garbage") both return NONE and cannot be told apart.
         */
        public static ParentType fromKey(String key) {
            for (ParentType p : ParentType.values()) {
                if (p.getKey().equals(key)) return p;
            } return NONE;
        }
    }


    public enum ActivityLevel {
        LOW, MED, HIGH, UNKNOWN;
        /**
         * Matches display labels, not constant names: "Medium" gives MED, but "Med" or "MED" gives
         * UNKNOWN. getLabel(UNKNOWN) is "", so an empty label reaches UNKNOWN through a real
         * match. A null label matches nothing and also ends at UNKNOWN.
         */
        public static ActivityLevel fromLabel(String label) {
            for (ActivityLevel level : values()) {
                if (getLabel(level).equals(label)) return level;
            } return UNKNOWN;
        }
        public String getLabel() { return getLabel(this); }
        /**
         * The switch on a null level throws NullPointerException. Labels are fixed English
         * strings, not string resources.
         */
        public static String getLabel(ActivityLevel level) {
            switch (level) {
                case LOW: return "Low";
                case MED: return "Medium";
                case HIGH: return "High";
                default: return "";
            }
        }
        /**
         * Each call resolves the color through the context from ContextUtils. UNKNOWN returns 0,
         * which as an ARGB color int is fully transparent, so callers should check for it before
         * tinting.
         */
        public static int getColor(ActivityLevel level){
            switch (level) {
                case LOW: return ContextUtils.getContextOrApplication(null).getResources().getColor(R.color.level_low);
                case MED: return ContextUtils.getContextOrApplication(null).getResources().getColor(R.color.level_med);
                case HIGH: return ContextUtils.getContextOrApplication(null).getResources().getColor(R.color.level_high);
                default: return 0;
            }
        }
        /**
         * Unlike getColor, UNKNOWN falls back to the low-activity drawable, so a usable resource
         * id comes back for every non-null level.
         */
        public static int getIcon(ActivityLevel level){
            switch (level) {
                case LOW: return R.drawable.activity_low;
                case MED: return R.drawable.activity_med;
                case HIGH: return R.drawable.activity_high;
                default: return R.drawable.activity_low;
            }
        }
    }







    /**
     * The codes run 0 to 8 in declaration order. They are stored in a field rather than taken from
     * ordinal(), so reordering or inserting constants keeps the codes of the existing ones.
     */
    public enum REPORT_ABUSE_REASON {
        IS_SELLER_COMPANY("Is a seller or company",0),
        ABUSER(       "Is an abuser" , 1),
        NOT_MOM(      "Is not a mother", 2),
        NOT_DAD(  "Is not a father", 3),
        ANNOYING_NOT_INTERESTING("Content is annoying or not interesting" , 4),
        DISRESPECTFUL_HARASSING("Content is disrespectful or harassing",5),
        SPAM("Content is spam",6),
        SHOULD_NOT_BE_ON_VALRENIA("I think it should not be on Nestling", 7),


        OTHERS("Others",8);


        private final String text;
        private final int code;

        private REPORT_ABUSE_REASON(String text,  int reasonCode ){
            this.text = text;
            this.code = reasonCode;
        }
        /**
         * Both getters take the reason as an argument rather than acting on this, so a null reason
         * throws NullPointerException.
         */
        public static int getCode(REPORT_ABUSE_REASON reason){
            return reason.code;
        }
        public static String getText(REPORT_ABUSE_REASON reason){
            return reason.text;
        }

        /**
         * Compares against toString(), which returns the display text, so only the exact English
         * sentence matches. For example, "Content is spam" gives SPAM, while "SPAM" gives null.
         * Callers must handle null.
         */
        static public REPORT_ABUSE_REASON fromText(String value){

            for (REPORT_ABUSE_REASON reason : REPORT_ABUSE_REASON.values()){
                if (reason.toString().equals(value))
                    return reason;
            }
            return null;
        }

        /**
         * Because of this override, string concatenation and String.valueOf show the sentence,
         * while name() still gives the constant identifier.
         */
        @Override
        public String toString() {
            return this.text;
        }
    }

    /**
     * code is an ISO 639-1 two-letter language code, name is a fixed label, and nameResId points
     * to a string resource for a localized label. BENGALI's fixed label is "Bangla".
     */
    public enum SupportedLanguages {
        ENGLISH("en", "English", R.string.english), HINDI("hi", "Hindi", R.string.hindi),
        KANNADA("kn", "Kannada", R.string.kannada),MARATHI("mr", "Marathi", R.string.marathi),
        TAMIL("ta", "Tamil", R.string.tamil), TELUGU("te", "Telugu", R.string.telugu),
        BENGALI("bn", "Bangla", R.string.bengali);

        private String code;
        private String name;
        private int nameResId;

        SupportedLanguages(String code, String name, int nameResId) {
            this.code = code;
            this.name = name;
            this.nameResId = nameResId;
        }
        public String getName(){return name;}
        /**
         * True only for the exact lowercase codes listed. "EN", "en-US" and null all give false.
         */
        static public boolean isSupported(String value) {
            return (SupportedLanguages.fromCode(value) != null);
        }
        
        /**
         * Linear scan with exact matching. Unknown or null codes return null rather than a default
         * language.
         */
        static public SupportedLanguages fromCode(String value) {
            for(SupportedLanguages languages : SupportedLanguages.values()) {
                if(languages.code.equals(value))
                    return languages;
            }
            return null;
        }

        public String getCode() {
            return code;
        }

        public int getNameResId() {
            return nameResId;
        }
    }

    /**
     * Keys mostly equal the constant names, with these exceptions: PROFILE uses "MYPROFILE",
     * VACCINATION uses "VACCINES" and SUGGESTIONS uses "FEATURE_SUGGESTION". INVITEANDEARN and
     * INVITE share the key "INVITE".
     */
    public enum SubFeatureId {
        POSTS("POSTS"),
        QUESTION("QUESTION"),
        ANSWER("ANSWER"),
        COMMENT("COMMENT"),
        REQUESTS("REQUESTS"),
        FRIEND("FRIEND"),
        THISWEEK("THISWEEK"),
        RECIPE("RECIPE"),
        FITNESS("FITNESS"),
        RECOMMENDEDTHREADS("RECOMMENDEDTHREADS"),
        DAILYTIP("DAILYTIP"),
        FORUM("FORUM"),
        REDEEM("REDEEM"),
        FRIENDS("FRIENDS"),
        PROFILE("MYPROFILE"),
        FEEDBACK("FEEDBACK"),
        SETTINGS("SETTINGS"),
        VACCINATION("VACCINES"),
        INVITEANDEARN("INVITE"),
        UNANSWERED("UNANSWERED"),
        KIDPROFILE("KIDPROFILE"),
        FINDFRIENDS("FINDFRIENDS"),
        NOTIFICATIONS("NOTIFICATIONS"),
        INVITE("INVITE"),
        SUGGESTIONS("FEATURE_SUGGESTION"),
        UNKNOWN("UNKNOWN"),
        BLOG("BLOG"),
        BLOGS("BLOGS"),
        GROUPS("GROUPS"),
        SAVED_ANSWERS("SAVED_ANSWERS"),
        SAVED_QUESTIONS("SAVED_QUESTIONS");

        private final String key;
        SubFeatureId(String key) {this.key=key;}
        public String getKey() { return key; }
        /**
         * Returns the first match in declaration order, so "INVITE" resolves to INVITEANDEARN and
         * INVITE is never returned. "PROFILE" gives UNKNOWN because that constant's key is
         * "MYPROFILE".
         */
        public static SubFeatureId fromKey(String key) {
            for (SubFeatureId id : SubFeatureId.values()) {
                if (id.key.equals(key)) return id;
            } return UNKNOWN;
        }
    }

    public static final class TargetId{

        /**
         * Switches on the exact, case-sensitive target string, and a null target throws
         * NullPointerException from the String switch. Some cases only set feature on a
         * default-constructed node. Others replace the node with one built by a constructor that
         * also takes an id, package or sub-feature. Unmatched strings give a node with
         * FeatureId.UNKNOWN, so the result is never null.
         */
        public static ContentNode fromTarget( String target){
            ContentNode contentNode =  new ContentNode();
            switch (target){
                case "chat":
                    contentNode.feature = FeatureId.CHAT;
                    break;

                case "journey":
                    contentNode.feature = FeatureId.JOURNEY;
                    break;

                case "smom":
                    contentNode = new ContentNode(FeatureId.SUPER_MOM);
                    break;

                case  "motw" :
                    contentNode = new ContentNode(FeatureId.WEEKLY_LEADERBORD);
                    break;

                case "sl":
                    contentNode = new ContentNode(FeatureId.SESSIONSLIST);
                    break;

                // The only case that passes a sub-feature: the tracker opens on THISWEEK, with the
                // last two constructor arguments left null.
                case "pt":
                    contentNode = new ContentNode(FeatureId.WEEKLY_TRACKER, SubFeatureId.THISWEEK, null, null);
                    break;

                case "buysell":
                    contentNode.feature = FeatureId.BUYSELL;
                    break;

                case "gamificationbadge":
                    contentNode = new ContentNode(FeatureId.GAMIFICATION_BADGE);
                    break;

                case "rewards":
                    contentNode.feature = FeatureId.REWARDS;
                    break;

                case "post":
                    contentNode.feature = FeatureId.POSTS;
                    break;

                case "forum":
                    contentNode.feature = FeatureId.FORUM;
                    break;

                case "friends":
                    contentNode.feature = FeatureId.FRIENDS;
                    break;

                // Several aliases collapse to one destination. "kid", "babyProfile", "kidProfile"
                // and "addkidbadge" all give KIDPROFILE. Likewise "forumbadge", "ircbadge" and
                // "postbadge" repeat the results of "forum", "chat" and "post".
                case "kid":
                    contentNode.feature = FeatureId.KIDPROFILE;
                    break;

                case "profile":
                    contentNode.feature = FeatureId.PROFILE;
                    break;

                case "gallery":
                    contentNode.feature = FeatureId.ALLALBUMS;
                    break;

                case "settings":
                    contentNode.feature = FeatureId.SETTINGS;
                    break;

                case "babyProfile":
                    contentNode.feature = FeatureId.KIDPROFILE;
                    break;

                case "kidProfile":
                    contentNode.feature = FeatureId.KIDPROFILE;
                    break;

                case "notifications":
                    contentNode.feature = FeatureId.NOTIFICATIONS;
                    break;

                case "exploreEvents":
                    contentNode.feature = FeatureId.EXPLORE_EVENTS;
                    break;

                case "exploreGroups":
                    contentNode.feature = FeatureId.EXPLORE_GROUPS;
                    break;

                case "feedback":
                    // Opens a single chat whose id is read from UserUtils.getFirstSystemUserId()
                    // at call time, not cached when the class loads.
                    contentNode = new ContentNode(FeatureId.EACH_CHAT, UserUtils.getFirstSystemUserId());
                    break;

                case "playstore" :
                    // Passes the app's package name string as the node's extra argument.
                    contentNode = new ContentNode(FeatureId.PLAYSTORE, "com.valrenia.app");
                    break;

                case "autogroup" :
                    // "autogroup" and "autogroupbadge" build the same node. The favorite group id
                    // is read from the ChatMainDataHandler singleton on each call, so it reflects
                    // whatever chat data is loaded at that moment.
                    contentNode = new ContentNode(FeatureId.EACH_CHAT, ChatMainDataHandler.getInstance().getFavoriteGroupId());
                    break;

                case "addkidbadge" :
                    contentNode.feature = FeatureId.KIDPROFILE;
                    break;

                case "autogroupbadge":
                    contentNode = new ContentNode(FeatureId.EACH_CHAT, ChatMainDataHandler.getInstance().getFavoriteGroupId());
                    break;

                case "forumbadge":
                    contentNode.feature = FeatureId.FORUM;
                    break;

                case "ircbadge":
                    contentNode.feature = FeatureId.CHAT;
                    break;

                case "postbadge":
                    contentNode.feature = FeatureId.POSTS;
                    break;

                case "memorylane":
                    contentNode.feature = FeatureId.MEMORYLANE;
                    break;

                case "guidelines":
                    contentNode.feature = FeatureId.GUIDELINES;
                    break;

                case "updateCity":
                    contentNode.feature = FeatureId.UPDATE_CITY;
                    break;

                case "inviteFriend":
                    contentNode = new ContentNode(FeatureId.INVITEFRIEND);
                    break;

                case "vaccination":
                    contentNode = new ContentNode(FeatureId.VACCINATION);
                    break;

                case "services":
                    contentNode = new ContentNode(FeatureId.SERVICES);
                    break;

                default:
                    contentNode = new ContentNode(FeatureId.UNKNOWN);
            }
            return contentNode;
        }
    }

    /**
     * The key is private and has no getter; only fromKey reads it. UNKNOWN's key is lowercase, and
     * the fallback makes fromKey("UNKNOWN") give UNKNOWN too.
     */
    public enum SharingMessagesCategory {
        FRIEND("FRIEND"), POST_CREATED("POST_CREATED"), GROUP_INVITE("GROUP_INVITE"), UNKNOWN("unknown");
        private final String key;
        SharingMessagesCategory(String key) {this.key=key;}
        public static SharingMessagesCategory fromKey(String key) {
            for (SharingMessagesCategory category : SharingMessagesCategory.values()) {
                if (category.key.equals(key)) return category;
            } return UNKNOWN;
        }
    }
    
    /**
     * A plain mutable pair with public fields. The constructor does not check that start is at
     * most end, and this class does not say whether end is inclusive.
     */
    public static class Range {
        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
        public int start;
        public int end;
    }

    public enum MediaType implements Serializable {
        PHOTO, VIDEO, UNKNOWN;
        public String getKey() {
            switch (this) {
                case PHOTO: return "photo";
                case VIDEO: return "video";
                default: return "unknown";
            }
        }
        /**
         * Keys are lowercase, so "PHOTO" or null gives UNKNOWN.
         */
        public static MediaType fromKey(String key) {
            for (MediaType type : MediaType.values()) {
                if (type.getKey().equals(key)) return type;
            } return UNKNOWN;
        }
    }



            /**
             * Names of intent extras. The fields are not final, so sender and receiver agree only
             * while both read the same current value.
             */
            public static class IntentExtrasConstants{
                public static String fromDashboardExtra   = "fromD" ;
                public static String fromCameraExtra      = "fromCamera" ;
                public static String fromGalleryExtra     = "fromGallery";
                public static String filePathExtra        = "filepath";
                public static String uriDashboardExtra    = "uriD";
            }

            /**
             * Keys equal the constant names except UNKNOWN, whose key is "unknown".
             */
            public enum ProgressiveHelperType {
                CREATE_POST("CREATE_POST"), EXPLORE_GROUPS("EXPLORE_GROUPS"),
                LOCATION_PROMPT("LOCATION_PROMPT"), LOCATION_POPUP("LOCATION_POPUP"),
                MUTE_GROUP("MUTE_GROUP"), MEMORY_LANE("MEMORY_LANE"),BLOCK_USERCHAT("BLOCK_USERCHAT"), CHAT_FAB("CHAT_FAB"),
                SHARE_POST("SHARE_POST"),
                UNKNOWN("unknown");

                private final String key;
                ProgressiveHelperType(String key) {this.key=key;}
                public String getKey() { return key; }
                public static ProgressiveHelperType fromKey(String key) {
                    for (ProgressiveHelperType type : ProgressiveHelperType.values()) {
                        if (type.getKey().equals(key)) return type;
                    } return UNKNOWN;
                }
            }

            public enum ProgressiveHelperViewType {
                DIALOG("dialog"), POINTER("pointer"), SHARE_POINTER("share_pointer"), UNKNOWN("unknown");
                private final String key;
                ProgressiveHelperViewType(String key) {this.key=key;}
                public String getKey() { return key; }
                /**
                 * Keys are lowercase with underscores, for example "share_pointer". Unmatched
                 * input or null gives UNKNOWN.
                 */
                public static ProgressiveHelperViewType fromKey(String key) {
                    for (ProgressiveHelperViewType type : ProgressiveHelperViewType.values()) {
                        if (type.getKey().equals(key)) return type;
                    } return UNKNOWN;
                }
            }

            public enum ProgressiveHelperSubType {
                TYPE_LEFT_TOP, TYPE_LEFT_BOTTOM, TYPE_CENTER_TOP, TYPE_CENTER_BOTTOM,
                TYPE_RIGHT_TOP, TYPE_RIGHT_BOTTOM,
                TYPE_RIGHT_TOP_SHIFT, TYPE_RIGHT_EXTREME_RIGHT,
                UNKNOWN;
                /**
                 * The switch spells out each name, so getKey equals name() for every constant
                 * except UNKNOWN, which gives "unknown".
                 */
                public String getKey() {
                    switch (this) {
                        case TYPE_LEFT_TOP: return "TYPE_LEFT_TOP";
                        case TYPE_LEFT_BOTTOM: return "TYPE_LEFT_BOTTOM";
                        case TYPE_CENTER_TOP: return "TYPE_CENTER_TOP";
                        case TYPE_CENTER_BOTTOM: return "TYPE_CENTER_BOTTOM";
                        case TYPE_RIGHT_TOP: return "TYPE_RIGHT_TOP";
                        case TYPE_RIGHT_BOTTOM: return "TYPE_RIGHT_BOTTOM";
                        case TYPE_RIGHT_TOP_SHIFT: return "TYPE_RIGHT_TOP_SHIFT";
                        case TYPE_RIGHT_EXTREME_RIGHT: return "TYPE_RIGHT_EXTREME_RIGHT";
                        default: return "unknown";
                    }
                }
                public static ProgressiveHelperSubType fromKey(String key) {
                    for (ProgressiveHelperSubType type : ProgressiveHelperSubType.values()) {
                        if (type.getKey().equals(key)) return type;
                    } return UNKNOWN;
                }
            }

            public enum AlbumType {
                /**
                 * UNKNOWN and TEMP_MONTH both fall to the default and share the key "unknown".
                 * fromKey("unknown") returns UNKNOWN because it is declared first, so TEMP_MONTH
                 * cannot be recovered from its key. Keys are case-sensitive, for example
                 * "v86_monthlyAlbum".
                 */
                MEMORYLANE, MILESTONE, CUSTOM,V86_MONTHLYALBUM, V86_MILESTONE , UNKNOWN, TEMP_MONTH;
                public String getKey() {
                    switch (this) {
                        case MEMORYLANE:return "memorylane";
                        case MILESTONE: return "milestone";
                        case CUSTOM: return "custom";
                        case V86_MONTHLYALBUM: return "v86_monthlyAlbum";
                        case V86_MILESTONE: return "v86_milestone";
                        default: return "unknown";
                    }
                }
                public static AlbumType fromKey(String key) {
                    for (AlbumType albumType : values()) {
                        if (albumType.getKey().equals(key)) return albumType;
                    } return UNKNOWN;
                }
            }

            /**
             * Constants are lowercase so that each key matches its constant name. Only UNKNOWN
             * differs, with key "unknown".
             */
            public enum MilestoneId implements Serializable {
                custom,
                baby_first_tooth,
                baby_shower,
                dress_up,
                first_birthday,
                first_crawl,
                first_cry,
                first_holding,
                first_day_house,
                first_movements,
                first_outing,
                first_scribble,
                first_smile,
                first_toy,
                first_ultrasound,
                first_words,
                half_birthday,
                marriage,
                naming,
                opening_eyes,
                positive_test,
                preschool,
                selfie,
                situp,
                zeroth_birthday,
                UNKNOWN;
                public String getKey() {
                    switch (this) {
                        case baby_first_tooth: return "baby_first_tooth";
                        case baby_shower: return "baby_shower";
                        case dress_up: return "dress_up";
                        case first_birthday: return "first_birthday";
                        case first_crawl: return "first_crawl";
                        case first_cry: return "first_cry";
                        case first_day_house: return "first_day_house";
                        case first_movements: return "first_movements";
                        case first_outing: return "first_outing";
                        case first_scribble: return "first_scribble";
                        case first_smile: return "first_smile";
                        case first_holding: return "first_holding";
                        case first_toy: return "first_toy";
                        case first_ultrasound: return "first_ultrasound";
                        case first_words: return "first_words";
                        case half_birthday: return "half_birthday";
                        case marriage: return "marriage";
                        case naming: return "naming";
                        case opening_eyes: return "opening_eyes";
                        case positive_test: return "positive_test";
                        case preschool: return "preschool";
                        case selfie: return "selfie";
                        case situp: return "situp";
                        case zeroth_birthday: return "zeroth_birthday";
                        case custom: return "custom";
                        default: return "unknown";
                    }
                }
                /**
                 * Exact-match scan; an unknown key or null gives UNKNOWN.
                 */
                public static MilestoneId fromKey(String key) {
                    for (MilestoneId id : MilestoneId.values()) {
                        if (id.getKey().equals(key)) return id;
                    } return UNKNOWN;
                }
                /**
                 * Returns the same drawable for every constant, including custom and UNKNOWN.
                 */
                public int getDrawable() {
                    return R.drawable.journey_ftue;
                }
            }

    /**
     * Bundle and preference key names. They are not final, so reassigning one changes the key for
     * every later reader and writer.
     */
    public static String IS_MALE_KEY = "isMale";
    public static String PARENT_TYPE_KEY = "parentType";
    public static String KID_DOB_KEY = "kid_dob";
    public static String USER_TYPE_KEY = "user_type";
    public static String PROFILE_TAB_KEY = "PROFILE_TAB";
    public static String NEW_POST_SHARE_ID_KEY = "NEW_POST_SHARE_ID";
    public static String POST_OBJECT_KEY="POST_OBJECT";
    public static String POST_PROGRESS_KEY="POST_PROGRESS";
    public static String PHONE_CONTACTS_KEY = "PHONE_CONTACTS";
    /** Result extra of the invite screen: how many contacts were invited. */
    public static String INVITED_COUNT_EXTRA = "INVITED_COUNT";

    /**
     * Delegates to getProfileShareUrlTemplate, so both return the same string.
     */
    public static String getDefaultShareUrl(){
        return getProfileShareUrlTemplate();
    }

    public static String getProfileShareUrlTemplate(){
        // Plain concatenation with no separator added, so the base URL must end with "/" for the
        // path to join correctly. The base is read on every call. The trailing "XXXXXX" segment is
        // returned as-is, with no substitution here.
        return Settings.getWebsiteBaseUrl()+"r/u/XXXXXX";
    }

    /**
     * Builds ten ascending, non-overlapping ranges. The first spans 7 (0 to 7) and each later one
     * spans 14, for example 35 to 49. It runs once, through the ageRanges initializer.
     */
    private static ArrayList<Range> createAgeRanges() {
        ArrayList<Range> ranges = new ArrayList<Range>();
        ranges.add(new Range(0, 7));
        ranges.add(new Range(35, 49));
        ranges.add(new Range(63, 77));
        ranges.add(new Range(91, 105));
        ranges.add(new Range(267, 281));
        ranges.add(new Range(358, 372));
        ranges.add(new Range(449, 463));
        ranges.add(new Range(723, 737));
        ranges.add(new Range(1818, 1832));
        ranges.add(new Range(3645, 3659));
        return ranges;
    }

    // Percentile (1-99) to standard normal z-score.
    public final static HashMap<Double, Double> inverseNormalTable = new HashMap<Double, Double>() {{
        // Keys are Double, so lookups must pass a Double: get(25.0) gives -0.674, but get(25)
        // autoboxes to Integer and returns null. Only whole percentiles 1 to 99 exist, so 0, 100
        // or 12.5 give null. The field is final, but the map can still be changed with put.
        // Entries mirror around 50.0, for example 25.0 gives -0.674 and 75.0 gives 0.674.
        put(1.0, -2.326); put(2.0, -2.054); put(3.0, -1.881); put(4.0, -1.751); put(5.0, -1.645);
        put(6.0, -1.555); put(7.0, -1.476); put(8.0, -1.405); put(9.0, -1.341); put(10.0, -1.282);
        put(11.0, -1.227); put(12.0, -1.175); put(13.0, -1.126); put(14.0, -1.080); put(15.0, -1.036);
        put(16.0, -0.994); put(17.0, -0.954); put(18.0, -0.915); put(19.0, -0.878); put(20.0, -0.842);
        put(21.0, -0.806); put(22.0, -0.772); put(23.0, -0.739); put(24.0, -0.706); put(25.0, -0.674);
        put(26.0, -0.643); put(27.0, -0.613); put(28.0, -0.583); put(29.0, -0.553); put(30.0, -0.524);
        put(31.0, -0.496); put(32.0, -0.468); put(33.0, -0.440); put(34.0, -0.412); put(35.0, -0.385);
        put(36.0, -0.358); put(37.0, -0.332); put(38.0, -0.305); put(39.0, -0.279); put(40.0, -0.253);
        put(41.0, -0.228); put(42.0, -0.202); put(43.0, -0.176); put(44.0, -0.151); put(45.0, -0.126);
        put(46.0, -0.100); put(47.0, -0.075); put(48.0, -0.050); put(49.0, -0.025); put(50.0,  0.000);
        put(51.0,  0.025); put(52.0,  0.050); put(53.0,  0.075); put(54.0,  0.100); put(55.0,  0.126);
        put(56.0,  0.151); put(57.0,  0.176); put(58.0,  0.202); put(59.0,  0.228); put(60.0,  0.253);
        put(61.0,  0.279); put(62.0,  0.305); put(63.0,  0.332); put(64.0,  0.358); put(65.0,  0.385);
        put(66.0,  0.412); put(67.0,  0.440); put(68.0,  0.468); put(69.0,  0.496); put(70.0,  0.524);
        put(71.0,  0.553); put(72.0,  0.583); put(73.0,  0.613); put(74.0,  0.643); put(75.0,  0.674);
        put(76.0,  0.706); put(77.0,  0.739); put(78.0,  0.772); put(79.0,  0.806); put(80.0,  0.842);
        put(81.0,  0.878); put(82.0,  0.915); put(83.0,  0.954); put(84.0,  0.994); put(85.0,  1.036);
        put(86.0,  1.080); put(87.0,  1.126); put(88.0,  1.175); put(89.0,  1.227); put(90.0,  1.282);
        put(91.0,  1.341); put(92.0,  1.405); put(93.0,  1.476); put(94.0,  1.555); put(95.0,  1.645);
        put(96.0,  1.751); put(97.0,  1.881); put(98.0,  2.054); put(99.0,  2.320);
    }};
    
    /**
     * Contains br and anchor markup, so it must be rendered as HTML for the links to appear. Shown
     * as plain text, the tags appear literally.
     */
    public static String termsAndPrivacyHtml = "By registering you are adhering to our <br><a href='http://nestling.example/tnc' style='text-decoration:none; color:#7777ff'>Terms and Conditions</a> and <a href=\"http://nestling.example/privacy\">Privacy Policy </a>";

    @Deprecated
    public static String groupCreatedMessageDeprecated = "Hey! I\u2019ve made a group called '<group>' on Nestling! Click here <link> to download the Nestling app and join my group :)" ;
    /**
     * These templates carry angle-bracket tokens such as <group>, <link> and <me> that nothing in
     * this class replaces. The sender must substitute each one, or it shows literally. This
     * template and groupInviteMessage hold identical text and have no <link>.
     */
    public static String groupInviteShortMessage   = "Join my super interesting chat group - '<group>' on Nestling :)";
    public static String groupInviteMessage        = "Join my super interesting chat group - '<group>' on Nestling :)" ;
    public static String groupCreatedMessage       = "Hi :)\n I've made a group called '<group>' on Nestling for us to stay connected. It's super fun! Click on <link> to download the Nestling app and join my group :) \nBest, \n<me>" ;
    public static String groupJoinedMessage        = "Hi :) I\u2019ve joined a super interesting group called '<group>' on Nestling! I want you to join too, click on <link> to download the Nestling app and join my group :) \nBest, \n<me>";
    public static String groupCreatedShortMessage  = "Hey! I\u2019ve made a group called '<group>' on Nestling! Click here <link> to download the Nestling app and join my group :)" ;
    public static String groupJoinedSuperMomMessage= "Hey! I\u2019ve joined a super interesting chat group called '<group>' on Nestling. It has SO many parents in it! Click on <link> to download the Nestling app and join my group :)";

    /**
     * Here <link> is the place to join the group, not a download prompt as in the templates above.
     */
    public static String groupJoinedMessageWithLink= "Hey! I\u2019ve joined a super interesting chat group called '<group>' on Nestling. It has SO many parents in it! Join it here - <link> :)";

    /**
     * Differs from appReferralMessage only in its opening punctuation and a trailing newline and
     * space.
     */
    public static String appReferralMessageWithReturn= "Hey! I\u2019ve been using Nestling and it has made my parenting life amazing! I\u2019ve made lots of friends too. Join me on the Nestling app, click <link> to download :)\n ";
    public static String appReferralMessage    = "Hey :) I\u2019ve been using Nestling and it has made my parenting life amazing! I\u2019ve made lots of friends too. Join me on the Nestling app, click <link> to download :)";
    public static String joinAppShortMessage    = "Join me on Nestling :)" ;
    public static String appReferralSignedMessage    = "Hey :) I\u2019ve been using Nestling and it has made my parenting life amazing! I\u2019ve made lots of friends too. Join me on the Nestling app, click <link> to download :) \nBest,\n<me>";
    /**
     * Reads "turns <bday> old", so <bday> should be an age phrase. For example, "2 months" gives
     * "turns 2 months old".
     */
    public static String babyBirthdayShareMessage    = "Hey! I'm so excited that <baby> turns <bday> old today. Join me on Nestling to celebrate <link>!" ;
    public static String dueDateShareMessage         = "Hey! Today is a super special day :)  I am another month closer to meeting my little bundle of joy. Celebrate with me on Nestling. Click this - <link> !" ;
    public static String joinAppMessage         = "Join me on Nestling :)";
    /**
     * Embeds a fixed store link instead of a <link> token, so link substitution leaves it
     * unchanged. It says "turns <bday> today" without "old".
     */
    public static String babyBirthdaySignedMessage   = "I'm so excited that <baby> turns <bday> today. Join me on Nestling to celebrate, click https://play.google.com/store/apps/details?id=com.valrenia.app to download :)\nBest,\n<me>";

    /**
     * Four distinct values. They are not final, so any code can reassign them.
     */
    public static int requestCodeFirst  = 2342;
    public static int requestCodeSecond = 2343;
    public static int requestCodeThird = 2344;
    public static int requestCodeFourth = 1060 ;
    public static String CALLING_ACTIVITY_KEY = "callingActivity";
    public static int requestCodeDefault = 100;

    /**
     * Built once when the class initializes. The list is shared and mutable, so a change made
     * through it is seen by every caller.
     */
    public static ArrayList<Range> ageRanges = createAgeRanges();

    /**
     * LatLng takes latitude first, then longitude. The Maps LatLng value is immutable, and the
     * field is final.
     */
    public static final LatLng defaultLocation =  new LatLng(12.9539974, 77.6309395);


    /**
     * All three fields currently hold PROFILE.
     */
    public static final FeatureId defaultProfileFeature = FeatureId.PROFILE;
    public static final FeatureId defaultProfileFeatureAlt = FeatureId.PROFILE;
    public static final FeatureId defaultProfileFeatureSecond = FeatureId.PROFILE;



    /**
     * Eighteen entries with no duplicates. They are copied into an ArrayList, so the list supports
     * add and remove, unlike the fixed-size Arrays.asList view; final fixes only the reference.
     * Insertion order is kept.
     */
    public static final ArrayList<FeatureId> profileMenuFeatures = new ArrayList<FeatureId>(Arrays.asList(
            FeatureId.PROFILE,FeatureId.KIDPROFILE, FeatureId.SAVEDPOSTS, FeatureId.FINDFRIENDS, FeatureId.FORUM, FeatureId.INVITE,
            FeatureId.SETTINGS, FeatureId.MEMORYLANE, FeatureId.SERVICES, FeatureId.ALLALBUMS,
            FeatureId.FEEDBACK, FeatureId.FTUEPAGE, FeatureId.BUYSELL, FeatureId.SESSIONSLIST, FeatureId.SETTINGS_LANGUAGE, FeatureId.RATE_APP, FeatureId.WEEKLY_LEADERBORD, FeatureId.SUPER_MOM
    ));

    /**
     * Ten entries in insertion order. The list is modifiable for the same reason as
     * profileMenuFeatures.
     */
    public static final ArrayList<FeatureId> journeyMenuFeatures = new ArrayList<FeatureId>(Arrays.asList(
            FeatureId.POSTS,FeatureId.CHAT,FeatureId.JOURNEY, FeatureId.FORUM,
            FeatureId.SERVICES, FeatureId.BUYSELL, FeatureId.WEEKLY_TRACKER, FeatureId.COMMUNITY, FeatureId.BLOGS, FeatureId.GAMES
    ));


    /**
     * Shared and mutable for the whole process. It stays ENGLISH until some code assigns another
     * value.
     */
    public static SupportedLanguages currentLanguage = SupportedLanguages.ENGLISH;

    /**
     * Two days in TimeUtils.MILLIS_PER_DAY units. With 86,400,000 ms per day that is 172,800,000.
     * The field is not final.
     */
    public static long sessionTimeoutMillis = TimeUtils.MILLIS_PER_DAY*2;
    /**
     * 300,000 = 5 × 60 × 1000. These are boxed Long objects, and Long.valueOf only guarantees
     * shared instances for -128 to 127. So == between two of these fields compares identity and
     * may be false even for equal values, such as twoMinutesMillis and twoMinutesMillisAlt. Use
     * equals or unbox.
     */
    public static final Long fiveMinutesMillis = 300000L;
    /**
     * 120,000 = 2 × 60 × 1000. The next field holds the same value.
     */
    public static final Long twoMinutesMillis = 120000L;
    public static final Long twoMinutesMillisAlt = 120000L;
    /**
     * 600,000 = 10 × 60 × 1000.
     */
    public static final Long tenMinutesMillis = 600000L;

    /**
     * 7,200,000 = 2 × 60 × 60 × 1000.
     */
    public static final Long twoHoursMillis       = 7200000L;
    /**
     * 43,200,000 = 12 × 60 × 60 × 1000. Four fields hold this value, and the equals rule above
     * applies when comparing them.
     */
    public static final Long twelveHoursMillis    = 43200000L;
    public static final Long twelveHoursMillisAlt  = 43200000L;
    public static final Long twelveHoursMillisSecond = 43200000L;
    public static final Long twelveHoursMillisThird = 43200000L;
}
