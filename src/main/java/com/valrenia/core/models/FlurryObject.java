/*
 * Sends app analytics events. The public helpers turn caller data into a String-keyed parameter
 * map, and every mapped helper goes through logEventMap into sendAnalyticsEvent. That method adds
 * a lowercase "lang" entry, writes a debug log, records the event with AwsMobile unless the name
 * is blacklisted in the global settings or Settings.disableAwsEvents is set, and then hands it to
 * MainApplication.trackEvent. Crash reports go to FirebaseCrash, and the deprecated Firebase
 * helpers send a Bundle to FirebaseAnalytics; neither uses that pipeline. The nested EventTags and
 * App classes hold event names as static String fields, and only a field's string value reaches an
 * analytics call.
 */
package com.valrenia.core.models;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.GlobalSettingsHandler;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.utils.AwsMobile;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Settings;
import com.valrenia.core.utils.utils.NetworkUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and the class keeps no instance state; each call reads the shared
 * application, language and settings state at the moment it runs.
 */
public class FlurryObject {

    /**
     * Passing null lets sendAnalyticsEvent create a fresh map. The event then carries only the
     * "lang" entry when a current language is set, and no entries otherwise.
     */
    public static void logEvent(String msg) {
        logEventMap(msg, null);
    }


    /**
     * The value is wrapped as the only entry of a new map, and logEventWithParams then renames it.
     * It is sent as "param1", so the key "random" never reaches the analytics calls. Example:
     * ("Open", "abc") sends {param1=abc} plus lang, while ("Open", "") sends only lang.
     */
    public static void logEventWithRandomParam(String msgToLog, String randomParam) {
        Map<String, Object> paramMap = new HashMap<>();
        // An empty value is left out here, so the downstream map stays empty rather than holding a
        // blank param1.
        if (!StringUtils.isEmpty(randomParam))
            paramMap.put("random", randomParam);
        logEventWithParams(msgToLog, paramMap);
    }

    /**
     * Replaces the caller's keys with positional names param1, param2 and so on, and keeps only
     * non-empty String values; numbers, other objects and nulls are dropped. The caller's map is
     * only read, never changed. It must not be null, because keySet() is called on it directly.
     * Numbering follows the map's iteration order, so for a HashMap the number a value gets is not
     * tied to the order of insertion.
     */
    public static void logEventWithParams(String msgToLog, Map<String, Object> paramMap) {
        Map<String, Object> newParamMap = new HashMap<>();
        // Each key is looked up again with get, so the value read is whatever the map holds for
        // that key during the loop.
        Iterator<String> keys = paramMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = paramMap.get(key);
            // The next number is derived from newParamMap.size() + 1, which keeps the names
            // gapless. Example: {a="x", b=5, c="y"} iterated a, b, c skips the Integer and gives
            // {param1=x, param2=y}. instanceof is false for null, so a null value is skipped
            // before isEmpty is reached.
            if (obj instanceof String && !StringUtils.isEmpty((String) obj))
                newParamMap.put("param" + (newParamMap.size() + 1), obj);
        }
        // The new map goes on, not the caller's, so the "lang" entry added later lands only in
        // this copy.
        logEventMap(msgToLog, newParamMap);

    }

    /**
     * This will put a list of keys in 'keymap' and also put the values in generic 'param1','param2' fields.
     */
    public static void logEventWithKeyMap(String msgToLog, Map<String, String> keyValueMap) {
        // Unlike logEventWithParams, this keeps an explicit counter. It advances only when a value
        // is kept, so values rejected by StringUtils.isEmpty leave no gap in the param numbering.
        // keyValueMap must not be null, because its keySet is read directly.
        Map<String, Object> newParamMap = new HashMap<>();
        Iterator<String> keys = keyValueMap.keySet().iterator();
        int count = 1;
        while (keys.hasNext()) {
            String key = keys.next();
            String val = keyValueMap.get(key);
            if (!StringUtils.isEmpty(val)) {
                // Fetches the value again by key instead of reusing val; for a given key both
                // reads return what the map holds for it.
                newParamMap.put("param" + count, keyValueMap.get(key));
                count += 1;
            }
        }
        // The keymap entry lists every key of the input, including keys whose value was dropped
        // above, as one bracketed, comma-joined string. Example: {a=x, b="", c=y} iterated a, b, c
        // gives param1=x, param2=y and keymap=[a,b,c]. The input keys are never used as map keys,
        // so none of them can collide with "keymap" or a paramN name.
        newParamMap.put("keymap", "[" + TextUtils.join(",", keyValueMap.keySet()) + "]");
        logEventMap(msgToLog, newParamMap);

    }

    /**
     * Unlike the other helpers, this keeps the caller's key as it is. A String value is kept only
     * when both key and value are non-empty. A Long, Integer or Double is kept even when key is
     * empty or null, since HashMap allows a null key. Any other type, including Float, Boolean and
     * null, is dropped, and the event still goes out with no value entry. Example: ("Scroll",
     * "count", 5) sends {count=5, lang=…}.
     */
    public static void logEventWithValue(String msgToLog, String key, Object val) {
        Map<String, Object> paramMap = new HashMap<>();
        if (val instanceof String && !StringUtils.isEmpty(key) && !StringUtils.isEmpty((String) val))
            paramMap.put(key, val);
        // The two type checks can never both be true for one value, so at most one put runs even
        // though these are separate ifs.
        if (val instanceof Long || val instanceof Integer || val instanceof Double)
            paramMap.put(key, val);
        logEventMap(msgToLog, paramMap);
    }

    /**
     * Every mapped helper comes through here with true, the flag value that lets
     * sendAnalyticsEvent log and send. A non-null map passed straight to this method is the object
     * that later gains the "lang" entry, so a caller that reuses its map will see that change.
     */
    public static void logEventMap(String event, Map<String, Object> paramMap) {
        sendAnalyticsEvent(event, paramMap, true);
    }

    /**
     * Builds three entries from the arguments and picks an event name from App.Permissions by
     * matching permissionType against the permission-type strings of the imported controllers
     * Permissions class. In this method the bare name Permissions means that import; the nested
     * event-name class has to be written App.Permissions. permissionType must not be null, because
     * equals is called on it, and featureId must not be null, because getKey() is called on it.
     */
    public static void logPermissionEvent(FeatureId featureId, String permissionStatus, String permissionType) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("permissionStatus", permissionStatus);
        paramMap.put("permissionType", permissionType);
        paramMap.put("callingActivity", featureId.getKey());
        // The fallback name is the storage primary permission-type string itself, not an
        // App.Permissions event name, so a type that matches none of the checks below is logged
        // under that string.
        String eventName = Permissions.PermissionType.STORAGE.primary;
        // These are independent ifs, not else-if. If one string matched more than one group, the
        // last matching check would decide the name; when the permission strings are all distinct,
        // at most one applies.
        if(permissionType.equals(Permissions.PermissionType.cameraPermission))
            eventName = App.Permissions.requestCamera;
        if(permissionType.equals(Permissions.PermissionType.STORAGE.primary) || permissionType.equals(Permissions.PermissionType.STORAGE.secondary))
            eventName = App.Permissions.requestMedia;
        if(permissionType.equals(Permissions.PermissionType.LOCATION.primary) || permissionType.equals(Permissions.PermissionType.LOCATION.secondary))
            eventName = App.Permissions.requestLocation;
        if(permissionType.equals(Permissions.PermissionType.CONTACTS.primary) || permissionType.equals(Permissions.PermissionType.CONTACTS.secondary))
            eventName = App.Permissions.requestContact;
        // Going through logEventMap means the chosen name gets the lang entry and passes the same
        // AWS blacklist check as any other event.
        logEventMap(eventName, paramMap);
    }

    /**
     * useUpperCaseValues gates the whole body. When it is false, the method only fetches the
     * application and replaces a null map; nothing is logged, recorded or tracked. When it is
     * true, the event always reaches MainApplication.trackEvent, and AwsMobile.recordEvent is also
     * called unless the name is blacklisted or Settings.disableAwsEvents is set. The bare name
     * Settings here means the imported utils class, because the nested Settings class sits inside
     * App.NavDrawer.LeftNav and is not in scope at this level.
     */
    public static void sendAnalyticsEvent(String event, Map<String, Object> paramMap, Boolean useUpperCaseValues) {
        MainApplication application = MainApplication.getInstance();
        // A null map becomes an empty HashMap, so the put and toString below need no null checks.
        // The caller never sees this new map.
        if (paramMap == null)
            paramMap = new HashMap<>();
        if (useUpperCaseValues) {
            // The code is lowercased with Locale.ENGLISH so the result does not depend on the
            // device locale, where default-locale case mapping can change letters such as I.
            // Example: a code of "EN" is sent as lang=en. The put overwrites any lang the caller
            // supplied, and no lang entry is added while currentLanguage is null.
            if (Constants.currentLanguage != null)
                paramMap.put("lang", Constants.currentLanguage.getCode().toLowerCase(Locale.ENGLISH));
            // Logged before the blacklist check, so the debug log also shows blacklisted and
            // disabled events, with the lang entry already in place.
            Logg.logDebug("AWSEVENT", event + " : " + paramMap.toString());
            // Either condition alone suppresses only the AWS record. The blacklist is fetched from
            // GlobalSettingsHandler on every call rather than cached here. Its chain of getters is
            // dereferenced without checks, so the handler, its settings and the list must be
            // non-null whenever an event is sent with the flag true.
            if (!GlobalSettingsHandler.getInstance().getSettings().getAwsBlackListEvents().contains(event) && !Settings.disableAwsEvents)
                AwsMobile.recordEvent(application, event, paramMap);
            // Runs whatever the blacklist and Settings.disableAwsEvents say, so a suppressed AWS
            // event still reaches trackEvent with the same map, lang included.
            MainApplication.getInstance().trackEvent(event, paramMap);
        }
    }

    /**
     * Passes false, so sendAnalyticsEvent logs and sends nothing for this call. Only the variant
     * below reaches AWS and trackEvent with the session-start name.
     */
    public static void logFlurrySessionStartSilently() {
        sendAnalyticsEvent(App.FlurryAgent.sessionStart, null, false);
    }

    /**
     * Sends App.FlurryAgent.sessionStart, "SessionStart", with a null map, so lang is its only
     * parameter. It takes the same blacklist and trackEvent path as every other event.
     */
    public static void logFlurrySessionStart() {
        sendAnalyticsEvent(App.FlurryAgent.sessionStart, null, true);
    }

    /**
     * Builds a two-line message and reports it to FirebaseCrash as a new Throwable. A Throwable
     * captures its stack trace when it is constructed, so the report shows logCrash and its
     * callers on top. Example: (404, "Not found") reports "ERROR CODE : 404", a newline, then "Not
     * found", and debug-logs "404:Not found". It bypasses sendAnalyticsEvent, so no lang,
     * blacklist or trackEvent applies.
     */
    public static void logCrash(int errCode, String errMsg) {
        String msg = "ERROR CODE : " + errCode + "\n" + errMsg;
        Logg.logDebug("AWSEVENT-FBCRASH", errCode + ":" + errMsg);
        FirebaseCrash.report(new Throwable(msg));
    }

    /**
     * Sends msg to FirebaseAnalytics with an empty Bundle through the method below. It does not
     * pass through sendAnalyticsEvent, so no lang entry, AWS record or trackEvent call happens.
     */
    @Deprecated
    public static void logFirebaseEvent(String msg) {
        Map<String, String> paramMap = new HashMap<>();
        logFirebaseEventWithBundle(msg, paramMap);
    }

    /**
     * Copies each entry into a Bundle under its original key as a String, then logs the event with
     * FirebaseAnalytics for the MainApplication instance. The map must not be null; a null value
     * is stored in the Bundle as null. Nothing on this path adds lang or checks the AWS blacklist.
     */
    @Deprecated
    public static void logFirebaseEventWithBundle(String msg, Map<String, String> paramMap) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = paramMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, paramMap.get(key));
        }
        // Uses its own tag, AWSEVENT-FB, distinct from the AWSEVENT tag of the main pipeline, so
        // the two paths show separately in debug logs.
        Logg.logDebug("AWSEVENT-FB", msg + " : " + paramMap.toString());
        FirebaseAnalytics.getInstance(MainApplication.getInstance()).logEvent(msg, bundle);
    }

    /**
     * Current time and network state, for attaching to debug messages.
     */
    public static String getNetworkStatus() {
        // The result starts with a space, as in " timestamp:<ms>, hasInternt:true, isWifi:false",
        // so it can be appended straight after other text. All three values are read at call time;
        // the labels are fixed text and keep their spelling.
        return " timestamp:" + System.currentTimeMillis() + ", hasInternt:" + NetworkUtils.isNetworkAvailable() + ", isWifi:"
                + NetworkUtils.isOnWifi(null);
    }



    /**
     * Event names that end in _CT. When one is passed as the event to logEvent or a sibling
     * helper, only its string is sent, never the field path. The fields are public static but not
     * final, so they are not compile-time constants: they cannot be used as switch case labels,
     * and any code can reassign one for the whole process.
     */
    public static class EventTags {
        public static String tabViewed = "TabViewed_CT";
        public static String notificationClick = "Notification_click_CT";

        /**
         * Helper_Tips_CT is a single name, so which tip was involved can only travel in the
         * parameter map.
         */
        public static String helperTips = "Helper_Tips_CT";


        /**
         * The class name is not sent, so these three events are told apart only by their strings,
         * such as User_Follow_CT and View_Profile_CT.
         */
        public static class Profile {
            public static String userActivity = "User_Activity_CT";
            public static String userFollow = "User_Follow_CT";
            public static String viewProfile = "View_Profile_CT";
        }

        /**
         * Left_Nav_CT is a separate event from the App.NavDrawer.LeftNav names such as
         * NavDrawerOpened; the two groups do not share any string.
         */
        public static class Leftnav {
            public static String leftNav = "Left_Nav_CT";
        }

        /**
         * Time_Spent_CT carries only the name, so a duration has to travel as a parameter.
         * logEventWithValue keeps a Long, Integer or Double under its own key, while
         * logEventWithParams would drop it as a non-String.
         */
        public static class TimeTracking {
            public static String timeSpent = "Time_Spent_CT";
        }

        /**
         * The value joins WeeklyLeaderboard without an underscore, so a search for
         * Weekly_Leaderboard does not match it.
         */
        public static class WeeklyLeaderboard {
            public static String card = "WeeklyLeaderboard_Card_CT";
        }

        /**
         * The two values differ only in View_Details versus Read, so each string has to be matched
         * exactly downstream.
         */
        public static class Blogs {
            public static String viewDetails = "Blogs_View_Details_CT";
            public static String read = "Blogs_Read_CT";
        }

        /**
         * Group_Addmembers_CT keeps that lowercase m. Names are plain strings, so a change of case
         * gives a different event name.
         */
        public static class Group {
            public static String pageView = "Group_Page_View_CT";
            public static String pageTime = "Group_Page_Time_CT";
            public static String scroll = "Group_Scroll_CT";
            public static String statusChange = "Group_Status_Change_CT";
            public static String addMembers = "Group_Addmembers_CT";
        }

        /**
         * Tracker_Scroll_CT is the only Tracker name; Post and Forum have their own scroll names
         * below.
         */
        public static class Tracker {
            public static String scroll = "Tracker_Scroll_CT";
        }

        /**
         * Six Post_ names; the class groups them for Java access only and adds nothing to the sent
         * name.
         */
        public static class Post {
            public static String scroll = "Post_Scroll_CT";
            public static String channelScroll = "Post_Channel_Scroll_CT";
            public static String viewDetails = "Post_View_Details_CT";
            public static String viewSuccess = "Post_View_Success_CT";
            public static String createClicked = "Post_Create_Clicked_CT";
            public static String created = "Post_Created_CT";
        }

        /**
         * Most values here start with Forum_, but the strings are what is sent, not the group.
         */
        public static class Forum {
            public static String scroll = "Forum_Scroll_CT";
            public static String askSuccess = "Forum_Ask_Success_CT";
            public static String clickAsk = "Forum_Click_Ask_CT";
            public static String viewQuestion = "Forum_View_Question_CT";
            public static String viewQuestionSuccess = "Forum_View_Question_Success_CT";
            public static String ageFilter = "Forum_Age_Filter_CT";
            public static String answerDraft = "Forum_Answer_Draft_CT";
            /**
             * Toggle_Curated_Questions_CT, Toggle_SaveInfo_CT and Load_More_CT carry no Forum_
             * prefix, even though they sit in this group.
             */
            public static String toggleCuratedQuestions = "Toggle_Curated_Questions_CT";
            public static String toggleSaveInfo = "Toggle_SaveInfo_CT";
            public static String loadMore = "Load_More_CT";
            /**
             * Forum_Poll is the only EventTags value without the _CT suffix.
             */
            public static String poll = "Forum_Poll";

        }
    }

    /**
     * Holds un-suffixed event names, grouped by screen or feature for lookup only. Permissions and
     * FlurryAgent are the only groups the methods above read. Several values repeat across groups,
     * and a repeated string is one event name whichever field supplied it. Inside App, bare names
     * such as Permissions, Firebase or Settings mean the nested class, not an import of the same
     * name.
     */
    public static class App {
        public static class AMA {
            public static String goToSession = "AMA_Go_to_session";
            public static String goToSessionDocProfile = "AMA_Go_to_session_Doc_Profile";
            public static String viewPreviousSessions = "AMA_ViewPreviousSessions";
            public static String docProfile = "AMA_Doc_Profile";
            /**
             * LeftNav_ExpSessions has no AMA_ prefix, unlike every other value in this group.
             */
            public static String leftNavExpSessions = "LeftNav_ExpSessions";
            public static String sessionListGoToSession = "AMA_SessionList_Go_to_session";
            public static String askQuesClick = "AMA_AskQues_Click";
            public static String goToSessionScroll = "AMA_Go_to_session_Scroll";
            public static String requestAnswer = "AMA_RequestAnswer";


        }

        /**
         * All values start with lowercase p2p_. The sell-flow names share p2p_sell_, while
         * itemClicked and itemChatBuy, listed after them, use p2p_item.
         */
        public static class Peer2Peer {
            public static String itemPhotoSwiped = "p2p_item_photoSwiped";
            public static String itemPhotoClicked = "p2p_item_photoClicked";
            public static String tabViewed = "p2p_tabViewed";
            public static String itemsScrolled = "p2p_itemsScrolled";
            public static String categoriesScrolled = "p2p_categoriesScrolled";
            public static String categoryClicked = "p2p_categoryClicked";
            public static String addLocation = "p2p_addLocation";

            public static String sellNow = "p2p_sell_now";
            public static String sellAddPhotos = "p2p_sell_addPhotos";
            public static String sellName = "p2p_sell_name";
            public static String sellPrice = "p2p_sell_price";
            public static String sellAddLocation = "p2p_sell_addLocation";
            public static String sellCondition = "p2p_sell_condition";
            public static String sellCategoryClicked = "p2p_sell_categoryClicked";
            public static String sellDescription = "p2p_sell_description";
            public static String sellPublish = "p2p_sell_publish";
            public static String sellBack = "p2p_sell_back";
            public static String itemClicked = "p2p_itemClicked";
            public static String itemChatBuy = "p2p_item_chatBuy";

        }

        /**
         * Values start with Profile_ and then name the tab or section, such as Profile_Kids_ or
         * Profile_Activity_.
         */
        public static class NewUserProfile {

            public static String tabViewed = "Profile_TabViewed";

            public static String kidsKidTap = "Profile_Kids_KidTap";
            public static String kidsPregCardsScroll = "Profile_Kids_PregCards_Scroll";
            public static String kidsPregCardsClick = "Profile_Kids_PregCards_Click";
            public static String kidsVaccClick = "Profile_Kids_Vacc_Click";
            public static String kidsGcClick = "Profile_Kids_GC_Click";
            public static String kidsGcScroll = "Profile_Kids_GC_Scroll";

            public static String activityFollowersClick = "Profile_Activity_Followers_Click";
            public static String activityHeartsClick = "Profile_Activity_Hearts_Click";
            public static String activityBadgesClick = "Profile_Activity_Badges_Click";
            public static String activityLevelClick = "Profile_Activity_Level_Click";

            public static String activityPosts = "Profile_Activity_Posts";
            /**
             * Profile_Activity_Q&A contains an ampersand, which has to be kept as it is wherever
             * the name is matched.
             */
            public static String activityQa = "Profile_Activity_Q&A";
            public static String activitySavedPosts = "Profile_Activity_SavedPosts";

            public static String galleryAlbumClicked = "Profile_Gallery_AlbumClicked";

            /**
             * Profile_Friends_Scroll is the same string as
             * App.NavDrawer.Friends.FriendsFragment.friendsScroll, so both fields log one event
             * name.
             */
            public static String friendsScroll = "Profile_Friends_Scroll";
            public static String friendsAddFriend = "Profile_Friends_AddFriend";
            public static String friendsInvite = "Profile_Friends_Invite";
            public static String friendsFriendProfile = "Profile_Friends_FriendProfile";

            public static String aboutEdit = "Profile_About_Edit";
            public static String aboutSave = "Profile_About_Save";

            public static String addYourLocation = "Profile_AddYourLocation";
            public static String updateInfo = "Profile_UpdateInfo";
            public static String inviteSpouse = "Profile_InviteSpouse";
            public static String rewardsKnowMore = "Profile_Rewards_KnowMore";
        }

        /**
         * reLoginGoogle has no newLogin_ prefix. The newLogin_ prefix is also used by
         * NewLogin_2017, a separate class.
         */
        public static class NewLogin {
            public static String inflateSignupPage = "newLogin_inflateSignupPage";
            public static String permissions = "newLogin_Permissions";
            public static String next = "newLogin_Next";
            public static String back = "newLogin_Back";
            public static String reLoginGoogle = "reLoginGoogle";

        }

        /**
         * All values start with fbase_. The same prefix appears in App.FatalError.Firebase and in
         * the computed names of FirebaseConnectionCheck.
         */
        public static class Firebase {
            public static String logConnectionChange = "fbase_logConnectionChange";
            public static String logUserDataAndPresence = "fbase_logUserDataAndPresence";
            public static String fetchFirebaseMessages = "fbase_fetchFirebaseMessages";
            public static String logState = "fbase_logState";
            public static String reRegister = "fbase_reRegister";
            /**
             * Holds the same string as reRegister, so events logged with either field arrive under
             * the single name fbase_reRegister.
             */
            public static String reRegisterRepeat = "fbase_reRegister";
            public static String logout = "fbase_logout";
            public static String signinError = "fbase_signinError";
            public static String signinNwErr = "fbase_signinNwErr";
            public static String signinInternalErr = "fbase_signinInternalErr";

            /**
             * The four names are built at class initialisation by appending a suffix to prefix.
             * Example: start becomes "fbase_exp312_start".
             */
            public static class FirebaseConnectionCheck {
                /**
                 * prefix is package-private and has to stay above the fields that use it. A
                 * qualified reference such as FirebaseConnectionCheck.prefix compiles even from a
                 * field declared earlier, but it would read the default null there and produce
                 * "null_start".
                 */
                static String prefix = "fbase_exp312";
                public static String start = FirebaseConnectionCheck.prefix + "_start";
                public static String endTimeout = FirebaseConnectionCheck.prefix + "_end_timeout";
                public static String endSuccess = FirebaseConnectionCheck.prefix + "_end_success";
                public static String endError = FirebaseConnectionCheck.prefix + "_end_error";
            }
        }

        /**
         * Reached as App.FatalError.Firebase.databaseError. It shares the fbase_ prefix with
         * App.Firebase but is a different class, so inside FatalError a bare Firebase means this
         * nested class.
         */
        public static class FatalError {
            public static class Firebase {
                public static String databaseError = "fbase_databaseError";
            }
        }

        /**
         * Both values share the copy_ prefix.
         */
        public static class CopyDialog {
            public static String inflate = "copy_inflate";
            public static String clicked = "copy_clicked";
        }

        /**
         * Both nested groups use the ftue_ prefix, so the group name is not part of the sent
         * string.
         */
        public static class Ftue {
            public static class Dialogs {
                public static String showDialog = "ftue_showDialog";
                public static String dialogClicked = "ftue_dialogClicked";
            }

            public static class CardView {
                public static String inflate = "ftue_inflate";
                public static String scroll = "ftue_scroll";
                /**
                 * ftue_taskclicked is all lowercase after the prefix, unlike the field name.
                 */
                public static String taskClicked = "ftue_taskclicked";
            }
        }

        /**
         * logPermissionEvent can choose only the four request names here, or its storage-type
         * fallback; it never picks popUpOkayClicked.
         */
        public static class Permissions
        {
            public static String requestMedia = "requestMediaPermission";
            public static String requestCamera = "requestCameraPermission";
            public static String requestContact = "requestContactPermission";
            public static String requestLocation = "requestLocationPermission";

            public static String popUpOkayClicked = "permissionPopUpOkayClicked";
        }

        /**
         * ImageSwiper and AlbumActivity use the ml_ prefix, while MilestoneCreate and Milestone
         * use J_Milestone, so one feature's events arrive under two prefixes.
         */
        public static class MemoryLane {
            public static class ImageSwiper {
                public static String openImage = "ml_openImage";
                public static String openImageBack = "ml_openImageBack";
                public static String openImageSwipe = "ml_openImageSwipe";
                public static String openImageClick = "ml_openImageClick";


                public static String openWhatsapp = "ml_openWhatsapp";
                public static String openFb = "ml_openFb";
                public static String openShare = "ml_openShare";
                /**
                 * ml_openImage_options is also the start of every Options value, for example
                 * ml_openImage_options_edit, so a prefix match on it covers all four names.
                 */
                public static String openImageOptions = "ml_openImage_options";

                public static class Options{
                    public static String edit = "ml_openImage_options_edit";
                    public static String delete = "ml_openImage_options_delete";
                    public static String retry = "ml_openImage_options_retry";
                }
            }

            public static class AlbumActivity {
                public static String scroll = "ml_scroll";
                public static String addPhotos = "ml_addPhotos";

                public static class ActionBar {
                    public static String tellFriends = "ml_actionBar_tellFriends";
                    public static String back = "ml_actionBar_back";
                    /**
                     * ml_addphoto and its camera and gallery variants leave out the actionBar
                     * segment that tellFriends and back carry.
                     */
                    public static String addPhoto = "ml_addphoto";
                    public static String addPhotoCamera = "ml_addphotoCamera";
                    public static String addPhotoGallery = "ml_addphotoGallery";
                }
            }

            public static class MilestoneCreate {
                public static String save = "J_Milestone_Create_Save";
                public static String name = "J_Milestone_Create_Name";
                public static String date = "J_Milestone_Create_Date";
                public static String addPhotos = "J_Milestone_Create_AddPhotos";
                public static String back = "J_Milestone_Create_Back";
            }

            public static class Milestone {
                public static String dateEdit = "J_Milestone_DateEdit";
                public static String titleEdit = "J_Milestone_TitleEdit";
                public static String addPhotos = "J_Milestone_AddPhotos";
                public static String options = "J_Milestone_Options";
                public static String optionsDelete = "J_Milestone_Options_Delete";
            }
        }

        /**
         * A different class from MemoryLane.ImageSwiper, with different strings; Media_Download
         * has no ImageSwiper_ prefix.
         */
        public static class ImageSwiper {
            public static String imageSwiped = "ImageSwiper_ImageSwiped";
            public static String mediaDownload = "Media_Download";
        }

        /**
         * Inside Album, a bare List means the nested List class below rather than java.util.List.
         */
        public static class Album {
            public static class V86_Album {
                public static String imageClick = "newJourney_imageClick";
                public static String addPhotos = "newJourney_addPhotos";
                public static String fabAddPhotos = "newJourney_fab_addPhotos";

                public static String fab = "J_FAB";
                public static String journeyAddPhotos = "J_Addphotos";
                public static String yearPostCardClicks = "J_YearPostCard_Clicks";
                public static String monthClicked = "J_MonthClicked";
                public static String monthPostCardAddPhotosClick = "J_MonthPostCard_AddPhotos_Click";
                public static String uploadPhotos = "J_UploadPhotos";
                /**
                 * J_TabViewed is the same string as App.NavDrawer.JourneyTab.tabViewed, so both
                 * fields log one event name.
                 */
                public static String tabViewed = "J_TabViewed";

                public static String createAlbum = "newJourney_createAlbum";
                public static String createAlbumDone = "newJourney_createAlbumDone";
                public static String editAlbumDone = "newJourney_editAlbumDone";
                public static String albumsAddPhotos = "newJourney_albums_addPhotos";
                public static String albumsScroll = "newJourney_albums_scroll";
            }

            /**
             * Values use the Album_ prefix; the ActionBar group below adds Actionbar_ to otherwise
             * similar names.
             */
            public static class List {
                public static String addPhotos = "Album_AddPhotos";
                public static String addPhotosCamera = "Album_AddPhotos_Camera";
                public static String addPhotosGallery = "Album_AddPhotos_Gallery";
                public static String scroll = "Album_Scroll";
                public static String imageClicked = "Album_ImageClicked";
            }

            /**
             * Each addPhotos variant matches a List name with Actionbar_ inserted, for example
             * Album_Actionbar_AddPhotos_Camera.
             */
            public static class ActionBar {
                public static String addPhotos = "Album_Actionbar_AddPhotos";
                public static String addPhotosCamera = "Album_Actionbar_AddPhotos_Camera";
                public static String addPhotosGallery = "Album_Actionbar_AddPhotos_Gallery";
                public static String options = "Album_Actionbar_Options";
                public static String optionsDelete = "Album_Actionbar_Options_Delete";
            }


        }

        /**
         * Values start with FFP_, except createAlbumBack and createAlbumCreate, which reuse the
         * CreateAlbum_ names of AddAlbum.
         */
        public static class AddMedia {

            public static String delete = "FFP_Delete";
            public static String caption = "FFP_Caption";
            public static String editCaption = "FFP_EditCaption";

            /**
             * Both values equal AddAlbum.back and AddAlbum.create, so either field logs the same
             * two event names.
             */
            public static String createAlbumBack = "CreateAlbum_Back";
            public static String createAlbumCreate = "CreateAlbum_Create";

            public static class ActionBar {
                public static String back = "FFP_Actionbar_Back";
                public static String delete = "FFP_Actionbar_Delete";
                public static String saveAll = "FFP_Actionbar_SaveAll";
            }

            public static class View {
                public static String viewed = "FFP_Viewed";
                public static String tick = "FFP_Tick";

            }

            /**
             * These names match the Filter names except for Frame in place of Filter, for example
             * FFP_Frame_Save and FFP_Filter_Save.
             */
            public static class Frame {
                public static String clicked = "FFP_FrameClicked";
                public static String swipe = "FFP_Frame_Swipe";
                public static String selection = "FFP_Frame_Selection";
                public static String cancel = "FFP_Frame_Cancel";
                public static String save = "FFP_Frame_Save";
                public static String back = "FFP_Frame_Back";
            }

            public static class Filter {

                public static String clicked = "FFP_FilterClicked";
                public static String swipe = "FFP_Filter_Swipe";
                public static String selection = "FFP_Filter_Selection";
                public static String cancel = "FFP_Filter_Cancel";
                public static String save = "FFP_Filter_Save";
                public static String back = "FFP_Filter_Back";
            }
        }


        /**
         * Same strings as AddMedia.createAlbumBack and createAlbumCreate.
         */
        public static class AddAlbum {
            public static String back = "CreateAlbum_Back";
            public static String create = "CreateAlbum_Create";
        }

        /**
         * Quiz values join words without separators, unlike most other groups.
         */
        public static class Quiz {

            public static String buttonClicked = "QuizButtonClicked";
            public static String timerFragmentActive = "QuizTimerFragmentActive";
            public static String questionsFragmentActive = "QuizQuestionsFragmentActive";
            public static String winningFragmentActive = "QuizWinningFragmentActive";
            public static String winnersCountByQuizId = "QuizWinnersCountByQuizId";
        }

        /**
         * All three values start with Wallet.
         */
        public static class Wallet {
            public static String activity = "WalletActivity";
            public static String otpButtonClicked = "WalletOtpButtonClicked";
            public static String transferToPaytm = "WalletTransferToPaytm";
        }

        /**
         * Despite the group, these update and receiver names carry no NavDrawer text; APPUpdate
         * starts in capitals.
         */
        public static class NavDrawer {
            public static String updateNullActivity = "APPUpdateNullActivity";
            public static String updateReceiver = "APPUpdateReceiver";
            public static String packageReplacedReceiverFail = "PackageReplacedReceiverFail";
            public static String packageReplacedReceiver = "PackageReplacedReceiver";

            /**
             * createVideoButton and createMemoryButton hold the same strings as the PostCard
             * fields of the same names.
             */
            public static class ViewPager {
                public static String createPhotoButton = "Post_CreatePhotoButton";
                public static String createVideoButton = "Post_CreateVideoButton";
                public static String createMemoryButton = "Post_CreateMemoryButton";
                public static String tapHereForNewPost = "TapHereClickedForNewPost";
                public static String fabForNewPost = "FABClickedForNewPost";
                public static String myProfile = "MyProfileFromViewPager";

                /**
                 * Each value is one joined word with no shared prefix, so the group exists only in
                 * Java.
                 */
                public static class Notification {
                    public static String unsignedGenerated = "UnsignedNotificationGenerated";
                    public static String bellClicked = "NotificationBellClicked";
                    public static String activityOpened = "NotificationActivityOpened";
                    public static String vaccineShown = "VaccineNotificationShown";
                    public static String babyMonthlyGenerated = "BabyMonthlyNotificationGenerated";
                }

            }

            /**
             * allAchievements and Level.levelNameClick use a Profile_ prefix even though they sit
             * in this group.
             */
            public static class Gamification {

                public static String allAchievements = "Profile_allachievements";

                /**
                 * Values start with Rewards_, with click in lowercase in two of them.
                 */
                public static class Rewards {
                    public static String scroll = "Rewards_Scroll";
                    public static String itemButton = "Rewards_Item_Button";
                    public static String friendsTabClick = "Rewards_FriendsTab_click";
                    public static String inviteButtonClick = "Rewards_InviteButton_click";
                    public static String feedbackClaimSent = "Rewards_FeedbackClaimSent";
                    public static String pageViewed = "Rewards_PageViewed";

                }

                /**
                 * Levels_ is plural in the value, while the class is Level.
                 */
                public static class Level {
                    public static String pageViewed = "Levels_PageViewed";
                    public static String scroll = "Levels_Scroll";
                    public static String levelNameClick = "Profile_levelname_click";

                }

                /**
                 * Values start with Badges_, plural like Levels_.
                 */
                public static class Badge {
                    public static String pageViewed = "Badges_PageViewed";
                    public static String scroll = "Badges_Scroll";
                    public static String badgeClicked = "Badges_BadgeClicked";

                }
            }

            /**
             * floatingJoinOpenGroupClicked sends floatingJoinOPenGroupClicked, with a capital P,
             * so matching has to use the value, not the field name.
             */
            public static class Chat {
                public static String createGroupInitiated = "CreateGroupInitiated";
                public static String allChatsTabViewed = "AllChatsTabViewed";
                public static String floatingJoinOpenGroupClicked = "floatingJoinOPenGroupClicked";
                public static String createGroupFromFooter = "CreateGroupInitiatedFromFooter";
                public static String supportChatFromFooter = "SupportChatInitiatedFromFooter";
                public static String conversationClicked = "ChatConversationClicked";
                public static String conversationLongClicked = "ChatConversationLongClicked";
                public static String floatingCreateGroupClicked = "floatingCreateGroupClicked";
                public static String exploreGroupsClicked = "exploreGroupsClicked";
                public static String fabClicked = "ChatFABClicked";

                public static String recommendedGroupsOpenDetails = "RecommendedGroupsOpenGroupDetails";
                public static String recommendedGroupsJoinCard = "RecommendedGroupsJoinGroupCard";
                public static String joinCardBrowseGroups = "JoinGroupCardBrowseGroups";
                public static String joinCardSearchGroups = "JoinGroupCardSearchGroups";
                public static String openDetailsBrowseGroups = "OpenGroupDetailsBrowseGroups";
                public static String openDetailsSearchGroups = "OpenGroupDetailsSearchGroups";
                public static String createGroupFabFromExplore = "CreateGroupFABFromExploreGroups";
                public static String locationGroupCardClick = "LocationGroupCardClick";

                /**
                 * These values carry no Chat prefix; ExitGroupFromAllChats differs from
                 * GroupDetails.exitGroup, which sends ExitGroup.
                 */
                public static class LongClickOptions {
                    public static String clearConversation = "ClearConversation";
                    public static String exitGroup = "ExitGroupFromAllChats";
                    public static String deleteConversation = "DeleteConversation";
                }

                /**
                 * Values start with CreateGroup_, and the later ones add an S_ segment.
                 */
                public static class CreateGroup {
                    public static String name = "CreateGroup_Name";
                    public static String nameNext = "CreateGroup_Name_Next";
                    public static String type = "CreateGroup_Type";
                    public static String typeNext = "CreateGroup_Type_Next";
                    public static String categoryTap = "CreateGroup_S_CategoryTap";
                    public static String categoryNext = "CreateGroup_S_CategoryNext";
                    public static String addMembers = "CreateGroup_S_AddMembers";
                    public static String addLocation = "CreateGroup_S_AddLocation";

                    public static class AddGroup {
                        public static String invitePopupClicked = "CreateGroupInviteFriendsPopupClicked";
                        public static String invitePopupViewed = "CreateGroupInviteFriendsPopupViewed";
                        public static String invitePopupDismissed = "CreateGroupInviteFriendsPopupDismissed";
                        public static String nextButtonPressed = "CreateGroupNextButtonPressed";
                        /**
                         * eventsLocationSelected and eventsInSearchBackClicked hold the same
                         * strings as the fields of the same names in OpenGroups.OpenGroupsSearch.
                         */
                        public static String eventsLocationSelected = "eventsLocationSelected";
                        public static String eventsInSearchBackClicked = "eventsInSearchBackClicked";
                        public static String addMembersClicked = "addMembersClickedInCreateGroup";
                        /**
                         * AddGroupMembersReferralAppSelect is also GroupDetails.referralAppSelect,
                         * while groupPicChanged below differs from GroupDetails.groupPicChanged.
                         */
                        public static String referralAppSelect = "AddGroupMembersReferralAppSelect";
                        public static String addMembersButtonPressed = "CreateGroupAddMembersButtonPressed";
                        public static String topRightButtonClicked = "groupsCreateTopRightButtonClicked";
                        public static String groupPicChanged = "GroupPicChanged";
                    }
                }

                /**
                 * sendMessageFailure here and in PersonalChat are both SendMessageFailure, so
                 * group and personal failures share one event name; only parameters can tell them
                 * apart.
                 */
                public static class GroupChat {
                    public static String sendMessageFailure = "SendMessageFailure";
                    public static String referralAppSelected = "referralAppSelected";
                    public static String locationEditClicked = "chatGroupLocationEditClicked";

                }

                public static class PersonalChat {
                    public static String sendMessageFailure = "SendMessageFailure";
                }

                /**
                 * Values have no shared prefix, ranging from JoinGroupClicked to
                 * ChatGroupCategoryClick.
                 */
                public static class OpenGroups {

                    public static String joinGroupClicked = "JoinGroupClicked";
                    public static String scrollExploreGroups = "ScrollExploreGroups";
                    public static String scrollSearchGroups = "ScrollSearchGroups";

                    public static String joinFromGroupDetails = "JoinGroupFromGroupDetails";
                    public static String scrollGroupCategories = "ScrollGroupCategories";
                    public static String categoryClick = "ChatGroupCategoryClick";

                    /**
                     * The two events* values repeat CreateGroup.AddGroup's strings, so logging
                     * them from either screen gives the same names.
                     */
                    public static class OpenGroupsSearch {
                        public static String backFromSearch = "ClickedBackFromSearchForFriendsFromOpenGroupsSearch";

                        public static String eventsLocationSelected = "eventsLocationSelected";
                        public static String eventsInSearchBackClicked = "eventsInSearchBackClicked";

                        public static String eventDetailsClicked = "EventDetailsClicked";

                        public static String addLocationClicked = "ExploreGroupsAddLocationClicked";

                        public static String editLocationClicked = "ExploreGroupsEditLocationClicked";

                        public static String searchClick = "ExploreGroupsSearchClick";

                        public static String scrollBrowseGroups = "ScrollBrowseGroups";
                    }
                }

                public static class UserSearch {
                    public static String backFromSearch = "ClickedBackFromSearchForFriendsInChat";

                    public static String searchClick = "UserSearchClick";

                    public static String scrollBrowse = "ScrollIndividualChatBrowse";

                    public static String scrollSearchResults = "ScrollIndividualChatSearchResults";

                    public static String tapBrowse = "TapIndividualChatBrowse";

                    public static String tapSearchResults = "TapIndividualChatSearchResults";

                    /**
                     * ClickFromOtherAppSHARETO ends in capitals and must be matched in that case.
                     */
                    public static class ShareImage{
                        public static String clickFromOtherApp = "ClickFromOtherAppSHARETO";
                    }
                }

                /**
                 * chatCard_inflate and chatCard_click use a lowercase, underscored form, unlike
                 * the joined names beside them.
                 */
                public static class EachChat {
                    public static String activityOpened = "EachChatActivityOpened";
                    public static String groupChatActivityOpened = "GroupChatActivityOpened";
                    public static String groupDetailsClicked = "ChatGroupDetailsClicked";
                    public static String picTaken = "ChatPicTaken";


                    public static String copyButtonClicked = "ChatCopyButtonClicked";
                    public static String deleteButtonClicked = "ChatDeleteButtonClicked";
                    public static String conversationSearched = "ChatConversationSearched";

                    public static String chatCardInflate = "chatCard_inflate";
                    public static String chatCardClick = "chatCard_click";

                    /**
                     * groupChatSend is deprecated; the SentChatType names below each begin with
                     * ChatSend.
                     */
                    public static class EachChatActionsHandler {
                        public static String uploadCameraPickFailure = "UploadCameraPickFailure";
                        @Deprecated
                        public static String groupChatSend = "GroupChatSend";
                        public static String imageUploadSuccess = "ChatImageUploadSuccess";

                        public static String addImageFailure = "Add_Image_Failure";

                        /**
                         * Every value starts with ChatSend, and chatSend is exactly that prefix,
                         * so a prefix match on ChatSend also catches the group-specific names.
                         */
                        public static class SentChatType{
                            public static String chatSend = "ChatSend";

                            public static String autoGroup = "ChatSendAutoGroup";

                            public static String ircGroup = "ChatSendIRCGroup";

                            public static String privateGroup = "ChatSendPrivateGroup";

                            public static String moderatedGroup = "ChatSendModeratedGroup";

                            public static String publicGroup = "ChatSendPublicGroup";

                            public static String meetupGroup = "ChatSendMeetupGroup";

                            public static String openGroup = "ChatSendOpenGroup";

                        }

                    }



                    /**
                     * Values mix Chat-prefixed names, Chat_ underscored names and visitProfile
                     * names, so no single prefix covers the group.
                     */
                    public static class EachChatUIHandler {
                        public static String visitProfileOnBlockingScreen = "visitProfileOnChatBlockingScreen";
                        public static String visitProfile = "visitProfileOnChat";
                        public static String galleryButtonClicked = "ChatGalleryButtonClicked";
                        public static String galleryImageClicked = "ChatGalleryButton_ImageClicked";
                        public static String galleryVideoClicked = "ChatGalleryButton_VideoClicked";

                        public static String videoButtonClicked = "ChatVideoButtonClicked";
                        public static String locationButtonClicked = "ChatLocationButtonClicked";
                        public static String locationShared = "ChatLocationShared";
                        public static String cameraButtonClicked = "ChatCameraButtonClicked";
                        public static String sendButtonClicked = "ChatSendButtonClicked";
                        public static String optionsButtonClicked = "ChatOptionsButtonClicked";
                        public static String loadEarlierMessagesClicked = "LoadEarlierMessagesClicked";

                        public static String suggestionsClicked = "Chat_Suggestions_Clicked";
                        public static String suggestionsScrolled = "Chat_Suggestions_Scrolled";
                        public static String profileCardSayHi = "Chat_ProfileCard_SayHi";

                        public static String groupInvite = "Chat_Group_Invite";
                        public static String groupAddLocation = "Chat_Group_AddLoc";

                        /**
                         * The two values place Emoji before the action; Stickers below uses
                         * StickersIconPressed for the icon and StickerSelected for the pick.
                         */
                        public static class Emojis {
                            public static String selected = "EmojiSelected";
                            public static String iconPressed = "EmojiIconPressed";
                        }

                        public static class Stickers {
                            public static String iconPressed = "StickersIconPressed";
                            public static String selected = "StickerSelected";
                        }

                        /**
                         * Mute and block names appear in pairs, each half a separate event.
                         */
                        public static class OptionsView {
                            public static String mute = "MuteChat";
                            public static String unmute = "UnmuteChat";
                            public static String unblockThread = "UnblockThread";
                            public static String blockThread = "BlockThread";
                        }
                    }

                }

                /**
                 * referralAppSelect equals CreateGroup.AddGroup.referralAppSelect, while
                 * groupPicChanged here is ChatGroupGroupPicChanged, a different name from
                 * AddGroup's GroupPicChanged.
                 */
                public static class GroupDetails {

                    public static String referralAppSelect = "AddGroupMembersReferralAppSelect";
                    public static String groupPicChanged = "ChatGroupGroupPicChanged";
                    public static String eventChatClicked = "eventChatClicked";
                    public static String invitePeopleToEventClicked = "invitePeopleToEventClicked";
                    public static String exitGroup = "ExitGroup";
                    public static String editEventClicked = "editEventClicked";

                    public static String addFriendFromGroupDetails = "AddFriendButtonOnOthersProfileFromGroupDetails";
                    public static String membersScroll = "MembersScrollGroupDetails";
                }
            }

            /**
             * Only FriendsFragment is nested here; its values have no common prefix.
             */
            public static class Friends {
                public static class FriendsFragment {

                    public static String inviteFriendsUsing = "inviteFriendsUsing";

                    public static String inviteFromFriendsTab = "inviteFriendsFromFriendsTab";

                    public static String viewFriendsFromProfile = "viewFriendsClickedFromProfileInFriendsTab";

                    /**
                     * Profile_Friends_Scroll equals App.NewUserProfile.friendsScroll.
                     */
                    public static String friendsScroll = "Profile_Friends_Scroll";
                    public static String requestsClicked = "RequestsClickedInFriendsTab";

                    public static String viewMyProfileClicked = "ViewMyProfileClickedFromFriendsTab";

                    public static String tabViewed = "FriendsTabViewed";

                    public static String sentFriendRequest = "SentFriendRequest";

                    public static String requestCancelled = "FriendRequestCancelled";

                    public static String requestConfirmed = "FriendRequestConfirmed";

                    /**
                     * The value contains a space, Sent UnFriendRequest, which has to be kept
                     * wherever the name is matched.
                     */
                    public static String sentUnfriendRequest = "Sent UnFriendRequest";

                    public static String userProfileClicked = "UserProfileClickedFromFriendsView";

                    public static String socialFriendsScroll = "socialFriends_scroll";
                    public static String socialFriendsClick = "socialFriends_click";
                }
            }

            /**
             * tabViewed and writeAnswerClicked sit directly on Forum, and the nested classes group
             * the rest.
             */
            public static class Forum {
                public static String tabViewed = "ForumTabViewed";
                public static String writeAnswerClicked = "WriteAnswerClicked";

                /**
                 * Values start with Q&A_, with an ampersand that has to be kept exactly.
                 */
                public static class ForumFeed {
                    public static String dailyTrackerClick = "Q&A_dailytracker_click";
                    public static String popularClick = "Q&A_popular_click";
                    public static String feedThank = "Q&A_feed_thank";
                    public static String dailyTrackerInflate = "Q&A_dailytracker_inflate";
                    public static String fab = "Q&A_FAB";
                }

                /**
                 * Values start with FCat_.
                 */
                public static class ForumCategories{
                    public static String click = "FCat_Click";
                    public static String scroll = "FCat_Scroll";
                    public static String askQuestion = "FCat_AskQ";
                    public static String categorySelect = "FCat_CatSelect";

                }

                /**
                 * Names end or start with Forum in varying places, such as ReplySuccessForum and
                 * NewReplyForumCancel.
                 */
                public static class CommentEditor{

                    public static String back = "BackButtonOnNewReplyForum";
                    public static String replySuccess = "ReplySuccessForum";
                    public static String replyFailure = "ReplyFailureForum";
                    public static String cancel = "NewReplyForumCancel";
                }
                public static class AnswerEditor {
                    public static String back = "BackButtonOnNewAnswer";
                    public static String cancel = "NewAnswerCancel";
                    public static String picTaken = "AnswerPicTaken";
                    public static String postSuccess = "AnswerPostSuccess";
                    /**
                     * PostAnswerFailure orders its words differently from AnswerPostSuccess, so
                     * the two do not share a prefix.
                     */
                    public static String postFailure = "PostAnswerFailure";
                }

                public static class AnswerDetail {
                    public static String writeCommentPressed = "ForumWriteCommentPressed";
                    public static String commentLiked = "ForumCommentLiked";
                }


                /**
                 * Most values carry Forum or Question somewhere in the string, but not at a fixed
                 * position.
                 */
                public static class ForumFragment {
                    public static String categorySelectPopupClicked = "CategorySelectPopupClicked";
                    public static String yourFeedBoxClicked = "YourFeedBoxClicked";
                    public static String feedSelectorContinuePressed = "FeedSelectorContinuePressed";
                    public static String clickAskQuestion = "ClickAskQuestion";
                    public static String searchButtonClicked = "ForumSearchButtonClicked";

                    public static String scroll = "ForumScroll";
                    public static String searchViewClosed = "ForumSearchViewClosed";
                    public static String questionViewed = "ForumQuestionViewed";
                    public static String questionDetailsOpened = "QuestionDetailsOpened";
                    public static String userProfileOpened = "UserProfileOpenedFromQuestion";

                    public static String unansweredQuestionViewed = "UnansweredQuestionViewed";
                    public static String relatedQuestionOpened = "RelatedQuestionOpened";

                    public static String topQuestionsOpen = "TopQuestionsOpen";
                }

                /**
                 * Values have no common prefix; the class groups them only for Java access.
                 */
                public static class NewQuestions {
                    public static String back = "BackButtonOnNewQuestion";
                    public static String topicAdded = "TopicAddedToThread";
                    public static String postSuccess = "QuestionPostSuccess";
                    public static String cancel = "NewQuestionCancel";
                }

                public static class ThreadDetail {
                    /**
                     * FavoriteThreadThreadDetails repeats Thread in the value.
                     */
                    public static String favoriteFromDetails = "FavoriteThreadThreadDetails";
                    public static String followTap = "FollowTap";
                    public static String editQuestionPressed = "EditQuestionPressed";
                    public static String openDetails = "OpenThreadDetails";
                    public static String answerPressed = "AnswerThisQuestionPressed";
                    public static String favoriteFromForumScreen = "FavoriteThreadForumScreen";
                }

                /**
                 * addFriend sends AddFriendAnswers, different from the other AddFriend names in
                 * Post and GroupDetails.
                 */
                public static class ThreadDetailAdapter{
                    public static String commentClicked = "ForumCommentClicked";

                    public static String likeClicked = "ForumLikeButtonClicked";
                    public static String dislikeClicked = "ForumDislikeButtonClicked";
                    public static String editAnswerPressed = "EditAnswerPressed";

                    public static String addFriend = "AddFriendAnswers";
                }


            }

            /**
             * Inside LeftNav, a bare Settings means the nested Settings class below, not the
             * imported com.valrenia.core.utils.Settings that sendAnalyticsEvent reads.
             */
            public static class LeftNav {

                public static String drawerOpened = "NavDrawerOpened";
                public static String help = "leftnav_help";

                /**
                 * Values have no common prefix except within the nested groups.
                 */
                public static class KidProfile {
                    public static String addBaby = "AddBabyFromLeftNav";
                    public static String detailsChanged = "KidDetailsChanged";
                    public static String growthChartClicked = "GrowthChartClickedFromKidFragment";
                    public static String heightClicked = "HeightClicked";
                    public static String weightClicked = "WeightClicked";
                    public static String firstTimeGrowthChartClicked = "FirstTimeGrowthChartClicked";
                    public static String firstTimeVaccinationClicked = "FirstTimeVaccinationClicked";
                    public static String headCircClicked = "HeadCircClicked";
                    public static String kidProfileLeftNav = "KidProfileLeftNav";
                    public static String pregTracker = "KidProfile_PregTracker";
                    public static String myKids = "MyKidsFromLeftNav";
                    public static String vaccinesClicked = "ClickOnVaccinesFromKidsProfile";
                    public static String growthClicked = "ClickOnGrowthFromKidsProfile";
                    public static String memoriesClicked = "ClickOnMemoriesFromKidsProfile";
                    public static String expectingClicked = "ClickOnExpectingFromKidsProfile";
                    public static String addKidClicked = "ClickOnAddKidFromKidsProfile";

                    public static String editKid = "EditKid";
                    public static String deleteKid = "DeleteKid";

                    /**
                     * Values start with AddExpecting, except editDueDate.
                     */
                    public static class Expecting{
                        public static String selectDate = "AddExpectingSelectDate";
                        public static String dateUpdate = "AddExpectingDateUpdate";
                        public static String dateCancel = "AddExpectingDateCancel";
                        public static String save = "AddExpectingSave";
                        public static String editDueDate = "EditDueDate";
                    }

                    /**
                     * Values start with AddKid, except KidCreatedSuccessfully and
                     * KidCreationFailed.
                     */
                    public static class AddKid{
                        public static String dateSelect = "AddKidDateSelect";
                        public static String genderGirl = "AddKidSelectKidGenderGirl";
                        public static String genderBoy = "AddKidSelectKidGenderBoy";
                        public static String save = "AddKidSave";
                        public static String dateCancel = "AddKidSelectDateCancel";
                        public static String dateUpdate = "AddKidSelectDateUpdate";
                        public static String createdSuccessfully = "KidCreatedSuccessfully";
                        public static String creationFailed = "KidCreationFailed";
                    }

                    /**
                     * Each measurement has Viewed, Pressed and Success names built the same way.
                     */
                    public static class GrowthChart{
                        public static String questionMarkClicked = "QuestionMarkClicked" ;
                        public static String headCircFragmentViewed = "HeadCircFragmentViewed" ;
                        public static String enterHeadCircPressed = "EnterHeadCircPressed" ;

                        public static String heightFragmentViewed = "HeightFragmentViewed" ;
                        public static String enterHeightPressed = "EnterHeightPressed" ;
                        public static String enterHeightSuccess = "EnterHeightSuccess" ;
                        public static String enterHeadCircSuccess = "EnterHeadCircSuccess" ;
                        public static String enterWeightSuccess = "EnterWeightSuccess" ;

                        public static String weightFragmentViewed = "WeightFragmentViewed" ;
                        public static String enterWeightPressed = "EnterWeightPressed" ;

                        /**
                         * GrowthChartOpened is also PregnancyTracker.growthChartOpened, so both
                         * fields log one name.
                         */
                        public static String opened = "GrowthChartOpened";

                    }

                    /**
                     * Value names start with Vaccination or Vaccine rather than one shared prefix.
                     */
                    public static class Vaccinations{

                        public static String helpButtonClicked = "VaccinationHelpButtonClicked";
                        public static String notificationBarDismissed = "VaccineNotificationBarDismissed";

                        /**
                         * The two values start with Vaccine and carry no Vaccinations text.
                         */
                        public static class VaccineDetailActivity{

                            public static String vaccineGiven = "VaccineGiven";
                            public static String pageViewed = "VaccinePageViewed";
                        }
                    }
                    /**
                     * Values use PregTracker_ or WeeklyTracker_, and growthChartOpened repeats
                     * GrowthChart.opened.
                     */
                    public static class PregnancyTracker {

                        public static String growthChartOpened = "GrowthChartOpened";

                        public static String back =  "PregTracker_Back";
                        public static String share =  "PregTracker_Share";
                        public static String memoryLane =  "PregTracker_ML";
                        public static String askQuestion =  "PregTracker_AskQuestion";
                        public static String scroll =  "PregTracker_Scroll";
                        public static String questionOpen =  "PregTracker_QuestionOpen";

                        public static String swipe = "PregTracker_Swipe";
                        public static String weekNum = "PregTracker_WeekNum";

                        public static String viewAllRelatedQuestions = "WeeklyTracker_ViewAllRelatedQuestionsClicked";
                        public static String weeklyShareClicked = "WeeklyTracker_ShareClicked";
                        public static String weeklyPageChanged = "WeeklyTracker_PageChanged";
                        public static String weeklyInfoScrolled = "WeeklyTracker_InfoScrolled";
                    }


                }


                /**
                 * leftNav sends LeftNav_Services; every other value starts with lowercase
                 * services_.
                 */
                public static class SPServices{
                    public static String leftNav = "LeftNav_Services";
                    public static String categoryBack = "services_category_back";
                    public static String categoryClick = "services_category_click";
                    public static String categoryScrolled = "services_category_scrolled";
                    public static String categoryAddLocation = "services_category_add_location";
                    public static String servicesScrolled = "services_services_scrolled";
                    public static String servicesBack = "services_services_back";
                    public static String servicesSearch = "services_services_search";
                    public static String providerClicked = "services_services_sp_clicked";
                    public static String providerFollowed = "services_services_sp_followed";
                    public static String profileShare = "services_profile_share";
                    public static String profileFollow = "services_profile_follow";
                    public static String profileScroll = "services_profile_scroll";
                    public static String reviewsViewClicked = "services_profile_reviews_viewclicked";
                    public static String reviewsWriteClicked = "services_profile_reviews_writeclicked";
                    public static String reviewsRatings = "services_profile_reviews_ratings";
                    public static String reviewsReview = "services_profile_reviews_review";
                    public static String reviewsSubmit = "services_profile_reviews_submit";

                }
                /**
                 * All three values start with Hashtags_, plural.
                 */
                public static class Hashtag {
                    public static String resultsViewed = "Hashtags_ResultsViewed";
                    public static String resultsScrolled = "Hashtags_ResultsScrolled";
                    public static String resultsBack = "Hashtags_ResultsBack";
                }
                public static class SavePost {
                    /**
                     * Leftnav_SavedPosts uses a lowercase n, unlike LeftNav_Services and the
                     * EventTags Left_Nav_CT, so each is a distinct name.
                     */
                    public static String leftNav = "Leftnav_SavedPosts";

                    public static String postOpened = "SavedPosts_PostOpened";
                    public static String scroll = "SavedPosts_Scroll";

                    /**
                     * Options_Saved carries no SavedPosts prefix.
                     */
                    public static String optionsSaved = "Options_Saved";
                }
                /**
                 * Both values start with lowercase post.
                 */
                public static class Settings {
                    public static String notificationsOff = "postNotificationsOff";
                    public static String notificationsOn = "postNotificationsOn";
                }

            }

            /**
             * Every value starts with Dailytracker_, including the kidsgrowth and kids vaccine
             * names, although the class is WeeklyTrackerTab.
             */
            public static class WeeklyTrackerTab {
                public static String tabViewed = "Dailytracker_Tabviewed";
                public static String dropdownClick = "Dailytracker_Dropdown_Click";
                public static String dropdownOption = "Dailytracker_Dropdown_Option";
                public static String prevWeek = "Dailytracker_PrevWeek";
                public static String nextWeek = "Dailytracker_NextWeek";
                public static String swipe = "Dailytracker_Swipe";
                public static String videoClick = "Dailytracker_VideoClick";
                public static String blogClick = "Dailytracker_BlogClick";
                public static String itemClick = "Dailytracker_ItemClick";
                public static String scroll = "Dailytracker_Scroll";
                public static String curatedReadMore = "Dailytracker_CuratedReadMore";
                public static String forwardArrow = "Dailytracker_ForwardArrow";
                public static String backArrow = "Dailytracker_BackArrow";

                /**
                 * Growth names add a lowercase kidsgrowth_ segment, and their arrow names mix
                 * Forwardarrow and BackArrow casing.
                 */
                public static String growthForwardArrow = "Dailytracker_kidsgrowth_Forwardarrow";
                public static String growthBackArrow = "Dailytracker_kidsgrowth_BackArrow";
                public static String growthSwipe = "Dailytracker_kidsgrowth_swipe";
                public static String growthAddWeight = "Dailytracker_kidsgrowth_addweight";
                public static String growthAddHeight = "Dailytracker_kidsgrowth_addheight";
                public static String vaccineAdded = "Dailytracker_kids_vaccineAdded";
                public static String vaccineRemoved = "Dailytracker_kids_vaccineRemoved";
                public static String vaccineTrackClicked = "Dailytracker_kids_vaccineTrackBtn_Clicked";
                public static String growthNextWeek = "Dailytracker_kidsgrowth_nextweek";
                public static String growthPrevWeek = "Dailytracker_kidsgrowth_prevweek";



            }

            /**
             * tabViewed is J_TabViewed, the same string as App.Album.V86_Album.tabViewed, while
             * scroll uses newJourney_.
             */
            public static class JourneyTab {
                public static String tabViewed = "J_TabViewed";
                public static String scroll = "newJourney_scroll";
                public static String milestoneClicked = "J_MilestoneClicked";
                public static String createMilestone = "J_CreateMilestone";

            }

            /**
             * Inside NavDrawer, a bare WebView means this class rather than the Android widget of
             * the same simple name.
             */
            public static class WebView {
                public static String url = "WebviewUrl";
                public static String back = "WebviewBack";
                public static String share = "WebviewShare";
                public static String shareApp = "WebviewShareApp";

                public static String optionCopy = "WebviewOptionButton_Copy";
                public static String optionSend = "WebviewOptionButton_Send";




            }


            /**
             * Values have no common prefix; ShareApp is a bare name with no Post text.
             */
            public static class Post {
                public static String likersScroll = "PostLikersScroll";
                public static String shareApp = "ShareApp";

                public static String addFriendPostLikes = "AddFriendPostLikes";



                /**
                 * Values start with Channels_.
                 */
                public static class Channels {
                    public static String ftuSubscribe = "Channels_FTU_Subscribe";
                    public static String ftuNext = "Channels_FTU_Next";
                    public static String catSubscribe = "Channels_Cat_Subscribe";
                    public static String catUnsubscribe = "Channels_Cat_Unsubscribe";
                    public static String categoriesClick = "Channels_CategoriesClick";
                    public static String catCreatePost = "Channels_Cat_CreatePost";
                }

                /**
                 * createBackPressed sends PollCreate_BackPressed, joining Poll and Create without
                 * an underscore, unlike Poll_Create_Submit.
                 */
                public static class Polls {
                    public static String createClicked = "Poll_PostCreateClicked";
                    public static String createSubmit = "Poll_Create_Submit";
                    public static String createBackPressed = "PollCreate_BackPressed";
                    public static String editClicked = "Poll_EditClicked";
                    public static String deleteClicked = "Poll_DeleteClicked";
                    public static String voteOptionSelected = "Poll_Vote_OptionSelected";
                    public static String createRemoveOption = "Poll_Create_RemoveOption";
                    public static String editRemoveOption = "Poll_Edit_RemoveOption";
                }

                /**
                 * Values mix PostDetail, SavedPosts_ and lowercase names, so no single prefix
                 * covers the group.
                 */
                public static class PostDetailActivity {

                    public static class Comment {
                        public static String success = "PostCommentSuccess";
                        public static String liked = "PostCommentLiked";
                        public static String replyCancel ="NewReplyPostCancel";
                    }

                    public static String savedPostsActionBar = "SavedPosts_ActionBar";
                    /**
                     * clickedOnLikesToViewWhoAllLiked is also PostView.likesClicked, so both
                     * screens log one name.
                     */
                    public static String likesClicked = "clickedOnLikesToViewWhoAllLiked";
                    public static String editCommentClicked = "editPostCommentButtonClicked";

                    public static String editCommentInsideDialogClicked = "editPostCommentInsideDialogClicked";
                    public static String deleteCommentClicked = "deletePostCommentClicked";
                    public static String cancelEditComment = "cancelClickedInEditPostCommentButton";

                    public static String likePost = "LikePostFromPostDetail";
                    public static String pageOpened = "PostDetailPageOpened";

                    public static String favoriteThread = "FavoriteThreadPostScreen";

                    public static String suggestedPostClicked = "SuggestedPosts_postClicked";






                }

                public static class PostCard
                {
                    /**
                     * CardViewed has no PostCard_ prefix, unlike most names in this group.
                     */
                    public static String cardViewed = "CardViewed";

                    public static String greetingCardClicked = "PostCard_GreetingCardClicked";
                    /**
                     * createVideoButton and createMemoryButton equal NavDrawer.ViewPager's fields
                     * of the same names.
                     */
                    public static String createVideoButton = "Post_CreateVideoButton";
                    public static String createMemoryButton = "Post_CreateMemoryButton";

                    public static class SingleMessage
                    {

                        /**
                         * InviteFriendsNowUsing has no PostCard_ prefix, unlike the other names
                         * here.
                         */
                        public static String inviteFriendsNowUsing = "InviteFriendsNowUsing";
                        public static String inviteFriends = "PostCard_InviteFriends";
                        public static String verifyAccount = "PostCard_VerifyAccount";
                        public static String askQuestion = "PostCard_AskQuestion";
                        public static String createGroup = "PostCard_CreateGroup";
                        public static String dynamicPostCard = "PostCard_DynamicPostCard";
                    }

                    public static class SuggestedPages
                    {
                        public static String seeAll = "PostCard_SeeAllPages";
                        public static String follow = "PostCard_FollowPage";
                        /**
                         * The value is PostCard_UnollowPage, so matching has to use that exact
                         * string, not the field name.
                         */
                        public static String unfollow = "PostCard_UnollowPage";
                        public static String swipe = "PostCard_PageSwipe";
                    }

                    /**
                     * Values start with PostCard_ and end in Group or Groups.
                     */
                    public static class SuggestedGroups
                    {
                        public static String seeAll = "PostCard_SeeAllGroups";
                        public static String join = "PostCard_JoinGroup";
                        public static String goToGroup = "PostCard_GoToGroup";
                        public static String swipe = "PostCard_GroupSwipe";
                    }

                    /**
                     * Values start with PostCard_, mirroring SuggestedPages and SuggestedGroups.
                     */
                    public static class SuggestedFriends
                    {
                        public static String seeAll = "PostCard_SeeAllFriends";
                        public static String addFriend = "PostCard_AddFriend";
                        public static String cancelRequest = "PostCard_CancelFriendRequest";
                        public static String swipe = "PostCard_FriendSwipe";
                    }



                }

                /**
                 * likesClicked equals PostDetailActivity.likesClicked; the other names here are
                 * unique in this file.
                 */
                public static class PostView {

                    public static String sharePostTop = "SharePostTop";

                    public static String likesClicked = "clickedOnLikesToViewWhoAllLiked";

                    public static String scroll = "PostScroll";

                    public static String fragmentViewed = "PostFragmentViewed";

                    public static String inflated = "PostInflated";

                    public static String likePost = "LikePostFromMainFragment";

                    public static String editClicked = "EditPostClicked";

                    public static String deleteClicked = "DeletePostClicked";

                    public static String commentClicked = "ClickOnPostComment";

                    public static String shareClicked = "ClickOnPostShare";

                    public static String addFriend = "AddFriendButtonOnPost";

                    public static String profileFromPost = "ProfileFromPostScreen";

                    public static String newPostBubbleClicked = "NewPostBubbleClicked";

                    public static String newPostBubbleInflate = "NewPostBubbleInflate";
                    public static String likeHelperInflate = "LikeHelper_Inflate";
                    public static String likeHelperClick = "LikeHelper_Click";

                    public static String autoCommentClicked = "Post_AutoCommentClicked";
                }

                /**
                 * Values mix NewPost, NewPostPage_ and Post prefixes.
                 */
                public static class CreatePost {
                    public static String back = "BackButtonOnNewPost";
                    public static String cancel = "NewPostCancel";
                    public static String createdSuccess = "NewPostCreatedSuccess";

                    public static String picTaken = "PostPicTaken";

                    public static String videoSelected = "NewPostPage_VideoSelected";
                    public static String picSelected = "NewPostPage_PicSelected";
                    public static String edited = "PostEdited";

                    public static String category = "NewPostPage_Category";
                }
            }

            /**
             * Both values start with Tab.
             */
            public static class Tabs {

                public static String clicked = "TabClicked";
                public static String scrollToTop = "TabScrollToTop";
            }

            /**
             * ErrorPageViewed is the only name in this group.
             */
            public static class ErrorPage {
                public static String viewed = "ErrorPageViewed";
            }
        }

        /**
         * Values start with lowercase words and have no shared prefix.
         */
        public static class InviteGeneral {
            public static String onActionBar = "inviteOnActionBar";
            public static String selectUser = "selectAUserInInvite";
            public static String tapHereReferralLeftNav = "tapHereToInviteFriend_Referral_Leftnav";


            /**
             * viewed sends ValreniaInviteViewed, with a capital V, unlike the two lowercase names
             * above it.
             */
            public static class InviteValreniaUsers {
                public static String searchClicked = "searchInValreniaInviteScreenClicked";
                public static String tabClicked = "inviteInValreniaTabClicked";
                public static String viewed = "ValreniaInviteViewed";
            }

            /**
             * Values mix invite..., search... and select... starts.
             */
            public static class InvitePhone {
                public static String searchClicked = "searchInContactsClicked";
                public static String selectAllClicked = "selectAllClickedInContacts";
                public static String tabClicked = "inviteInPhoneTabClicked";
                public static String selectContact = "selectAContactInInvite";
                public static String scrolled = "invitePhoneScrolled";
                public static String viewed = "invitePhoneViewed";
            }


        }

        public static class Signup {
            /**
             * Both GCM values contain spaces and differ in case, Fail against success, so they
             * must be matched exactly.
             */
            public static String gcmFail = "loginToMainApp GCM Fail";
            public static String gcmSuccess = "loginToMainApp GCM success";
            public static String apiSuccess = "SignUpAPISuccess";
            public static String apiFail = "SignUpAPIFail";
            public static String appOpenNewUser = "AppOpenNewUser";


            public static String phoneSkip = "Login_PhoneSkip";



            public static class ParamMissing {
                public static String facebookBirthdayParsingError = "FacebookBirthdayParsingError";
            }

            /**
             * loginSuccess sends LoginSuccess, with no SplashScreen text.
             */
            public static class SplashScreen {
                public static String loginClick = "SplashScreenLoginClick";
                public static String loginSuccess = "LoginSuccess";
                public static String viewed = "SplashScreenViewed";
            }

            /**
             * Values mostly start with Login, except BackFromLoginParentType and
             * CreatingNewKidFromDialog.
             */
            public static class ParentType {
                public static String genderParentType = "Login_Gender_ParentType";
                public static String back = "BackFromLoginParentType";
                public static String expectingParentClick = "LoginExpectingParentClick";
                public static String parentClick = "LoginParentClick";
                public static String datePicker = "LoginDatePicker";
                public static String next = "LoginParentTypeNext";
                public static String creatingNewKid = "CreatingNewKidFromDialog";
            }

            /**
             * Values start with Location_, like those of UpdateCityLocationActivity.
             */
            public static class SelectCityActivity {
                public static String searchStrings = "Location_SearchStrings";
                public static String citiesScrolled = "Location_CitiesScrolled";
                public static String citySelected = "Location_CitySelected";
            }
            public static class UpdateCityLocationActivity {
                public static String viewed = "Location_Viewed";
                public static String skip = "Location_Skip";
                public static String cityField = "Location_CityField";
                public static String okClicked = "Location_OkClicked";

                /**
                 * These two send PostCard_ names even though they sit in a location class.
                 */
                public static String postCardLocClicked = "PostCard_LocClicked";
                public static String postCardLocInflate = "PostCard_LocInflate";
            }

            /**
             * Values start with SignInWith.
             */
            public static class SignupActivity {
                public static String facebookCancelled = "SignInWithFacebookCancelled";
                public static String facebookFailure = "SignInWithFacebookFailure";
                public static String facebookNullEmail = "SignInWithFacebookNullEmail";
                public static String googleFailure = "SignInWithGoogleFailure";
            }
        }

        /**
         * Shares the newLogin_ prefix with NewLogin. The back names send newLogin_press..., a
         * longer string than the field names suggest.
         */
        public static class NewLogin_2017 {
            public static String splashScreenViewed = "newLogin_splashScreenViewed";
            public static String socialLogin = "newLogin_socialLogin";
            public static String viewParentScreen = "newLogin_viewParentScreen";
            public static String makeParentSelection = "newLogin_makeParentSelection";
            public static String backFromParentScreen = "newLogin_pressBackFromParentScreen";
            public static String datePickerScrolled = "newLogin_datePickerScrolled";
            public static String datePickerClicked = "newLogin_datePickerClicked";

            public static String viewGenderScreen = "newLogin_viewGenderScreen";
            public static String makeGenderSelection = "newLogin_makeGenderSelection";
            public static String backFromGenderScreen = "newLogin_pressBackFromGenderScreen";

            public static String viewDobScreen = "newLogin_viewDobScreen";
            public static String clickEnterDate = "newLogin_clickEnterDateButton";
            public static String viewDobSelectDialog = "newLogin_viewDobSelectDialog";
            public static String backFromDobScreen = "newLogin_pressBackFromDobScreen";

        }

        /**
         * Names fall into three families: ones ending in GlobalSearch or Global, GlobalSearch_
         * names, and SearchForAnything_ names.
         */
        public static class GlobalSearch {

            public static String backFromSearch = "ClickedBackFromSearchForFriendsInGlobalSearch";
            public static String searchOnViewPager = "SearchOnViewPager";

            public static String exploreGroupsSearchClick = "ExploreGroupsSearchClickGlobal";
            public static String categories = "GlobalSearch_Categories";
            public static String viewGroups = "GlobalSearch_ViewGroups";
            public static String viewPeople = "GlobalSearch_ViewPeople";

            public static String userSelected = "GlobalSearch_UserSelected";
            public static String groupSelected = "GlobalSearch_GroupSelected";

            public static String searchClicked = "SearchForAnything_Clicked";
            public static String savedResultsClicked = "SavedSearchResults_Clicked";
            public static String searchBackClicked = "SearchForAnything_Back_Clicked";
            public static String tabClicked = "SearchForAnything_Tab_Clicked";
            public static String tabSwiped = "SearchForAnything_Tab_Swiped";
            public static String tabScrolled = "SearchForAnything_Tab_Scrolled";
            public static String tabViewed = "SearchForAnything_Tab_Viewed";
            public static String tabResultsClicked = "SearchForAnything_Tab_ResultsClicked";



        }

        /**
         * hardUpdate sends update_hardupdate, which follows the same pattern as Popup's
         * update_softupdate.
         */
        public static class Main{
            public static String blockingScreenViewed = "BlockingScreenViewed";
            public static String hardUpdate = "update_hardupdate";
        }

        /**
         * Both values start with Spam_.
         */
        public static class ReportSpam{
            public static String options = "Spam_Options";
            public static String reportOptions = "Spam_ReportOptions";
        }

        /**
         * addFriendFromProfile differs from GroupDetails.addFriendFromGroupDetails only in its
         * ending.
         */
        public static class UserProfile {

            public static String unfriendPopup = "UnfriendPopup";

            public static String addFriendFromProfile = "AddFriendButtonOnOthersProfileFromUserProfile";

            public static String friendshipAction = "FriendshipActionFromUserProfile";

            /**
             * The page names start with Pages_PageProfile_, and the others end in OnProfile or
             * Clicked.
             */
            public static class ViewProfile {
                public static String forumClicked = "ForumClickedOnProfile";
                public static String postsClicked = "PostsClickedOnProfile";
                public static String savedPostsClicked = "SavedPostsClickedOnProfile";
                public static String chatButtonClicked = "ChatButtonOnProfileClicked";


                public static String pageShare = "Pages_PageProfile_Share";
                public static String pageFollow = "Pages_PageProfile_Follow";
                public static String pageWebsite = "Pages_PageProfile_Website";
                public static String pagePhone = "Pages_PageProfile_Phone";
                public static String profilePicExp = "ProfilePicExp";


            }


            /**
             * Values mix bare names, gamificationProfile..., profile... and profileGallery_
             * starts.
             */
            public static class MyProfile {
                public static String selfPhoto = "SelfPhoto";
                public static String seeAllClicked = "SeeAllClickedInMyProfile";
                public static String coverPhoto = "CoverPhoto";


                public static String levelShareWhatsapp = "gamificationProfileLevelShareWhatsappClicked";
                public static String levelShareFacebook = "gamificationProfileLevelShareFacebookClicked";
                public static String levelShareIcon = "gamificationProfileLevelShareIconClicked";
                public static String howToEarnMorePoints = "profileHowToEarnMorePoints";

                public static String viewPictureClicked = "viewPictureClicked";
                public static String galleryImageClick = "profileGallery_imageClick";
                public static String gallerySeeAll = "profileGallery_seeAll";
                public static String galleryCamera = "profileGallery_cam";
                public static String galleryPick = "profileGallery_gal";


                public static String addKid = "AddKid_MyProfile";
            }


        }

        /**
         * Heartbeat is the only name here.
         */
        public static class AlarmReceiver {
            public static String heartbeat = "Heartbeat";
        }


        /**
         * The GCM values use GCM_ with underscores, and thanksNotificationClicked does not.
         */
        public static class NotificationListener {
            public static String gcmInvalidMsg = "GCM_Invalid_msg";
            public static String gcmReceived = "GCM_Received";
            public static String thanksNotificationClicked = "ThanksNotificationClicked";
        }

        /**
         * updateInitiatedByGoogle is all capitals with underscores, and updateFail contains
         * spaces.
         */
        public static class GcmIdUpdateListener {
            public static String updateInitiatedByGoogle = "GOOGLE_UPDATE_GCM_INITIATED_BY_GOOGLE";
            public static String updateFail = "UpdateListener GCM Fail";
        }

        /**
         * The nested class names, including HelperServies, are used as written; only their string
         * values are sent.
         */
        public static class Controller {

            public static class HelperServies {
                public static String notifDismiss = "NotifDismiss";
            }

            public static class NotificationsController {
                public static String notificationReceived = "GCMNotificationReceived";

                public static String fetchNotification = "FetchNotification";

            }

            /**
             * Both values start with lowercase updateGcm.
             */
            public static class GCMIdController {
                public static String updateGcmId = "updateGcmId";
                public static String updateGcmDisabled = "updateGcmDisabled";


            }
        }

        /**
         * The popup names here start with Popup_, while the App.Popup class below uses names such
         * as PopupShare.
         */
        public static class Virality {

            public static String installLink = "InstallLink";
            public static String installLinkRaw = "InstallLinkRaw";
            public static String installLinkRawDecoded = "InstallLinkRawDecoded";

            public static String rateReviewInflate = "RateReviewInflate";
            public static String rateReviewPlaystore = "RateReviewPlaystore";
            public static String rateReviewFeedback = "RateReviewFeedback";

            public static String postLikesInflate = "Popup_PostLikesInflate";
            public static String postLikesShare = "Popup_PostLikesShare";
            public static String postCreatedInflate = "Popup_PostCreatedInflate";
            public static String postCreatedShare = "Popup_PostCreatedShare";
            public static String groupInflate = "Popup_GroupInflate";
            public static String groupShare = "Popup_GroupShare";


        }

        /**
         * UserTrail is the only name here.
         */
        public static class Trail {
            public static String userTrail = "UserTrail";
        }

        /**
         * CancelRequestPopup is the only name here.
         */
        public static class Utils {
            public static String cancelRequestPopup = "CancelRequestPopup";
        }

        /**
         * Values start with Dialog.
         */
        public static class Dialog {

            public static String inflated = "DialogInflated";
            public static String buttonClicked = "DialogButtonClicked";
            public static String crossClicked = "DialogCrossClicked";
            public static String shareGridAppClicked = "DialogShareGridAppClicked";
        }

        public static class Popup {
            public static String share = "PopupShare";
            public static String viewed = "PopupViewed";
            public static String dialogClicked = "PopupDialogClicked";
            public static String gotItClicked = "GotItClicked";

            /**
             * Soft-update names are lowercase with underscores, like Main.hardUpdate.
             */
            public static String cancelSoftUpdate = "cancel_softupdate";
            public static String updateSoftUpdate = "update_softupdate";
        }

        /**
         * sessionStart, "SessionStart", is read by both session-start methods above; only the
         * non-silent one sends it.
         */
        public static class FlurryAgent{

            public static String sessionStart = "SessionStart";

        }






    }







}
