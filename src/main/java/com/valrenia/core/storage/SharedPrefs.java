/*
 * Keeps one lazily built object that mirrors a private SharedPreferences file, trackedPrefs, as
 * public JSONObject, JSONArray and scalar fields. The first getInstance or getInstanceWithContext
 * call runs initialize, which parses each stored JSON string into its field and falls back to an
 * empty object or array when the key is absent. Callers change a field in memory and then call its
 * save method, which writes the field's toString under the matching Str key with apply, so the
 * disk write happens in the background. Flags, counters, timestamps and the four-slot
 * recent-search list go straight through prefs, and clearAll empties the stores and resets most
 * fields.
 */
package com.valrenia.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.DateUtils;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefs {

    /**
     * Shared by every caller once created; both factory methods assign it only while it is still
     * null, and later calls return the same object.
     */
    private static SharedPrefs instance;
    /**
     * Log tag for the debug and error messages this class writes.
     */
    private String tagName = "SHAREDPREFS";
    /**
     * Backing store for every read and write here; it is assigned in initialize, so no method may
     * run on an instance before the constructor has finished.
     */
    private SharedPreferences prefs;

    public JSONObject extraData;
    public String oldProfilePic;
    public String oldKidPic;

    /**
     * The JSON caches below start empty and are replaced in initialize by their parsed stored
     * values. They are written to disk only through a save method that serializes them, so edits
     * made in memory alone do not survive a restart.
     */
    public JSONObject loginABTestingData = new JSONObject();
    public JSONObject userData = new JSONObject();
    public JSONObject quizData = new JSONObject();
    public JSONObject p2pLocation = new JSONObject();
    public JSONObject friendsData = new JSONObject();
    public JSONObject selfActivityData = new JSONObject();
    public JSONObject signupUserData = new JSONObject();
    public JSONObject selfProfileUser = new JSONObject();
    public JSONObject parentProfileData = new JSONObject();
    public JSONObject cacheData = new JSONObject();
    public JSONArray kidsArray = new JSONArray();
    public JSONArray requests = new JSONArray();
    /**
     * Loaded from and saved under notificationsKey; saveNotifications serializes it while holding
     * the lock of the array object itself.
     */
    @Deprecated
    public JSONArray notifications = new JSONArray();
    public JSONArray userDictionary = new JSONArray();
    public JSONArray itemDictionary = new JSONArray();
    public JSONArray chatGroupsDictionary = new JSONArray();
    public JSONArray allItems = new JSONArray();
    public JSONArray allThreads = new JSONArray();
    public JSONObject mutedThreadsTime = new JSONObject();
    public JSONArray allPosts = new JSONArray();
    private JSONArray allUThreads = new JSONArray();
    public JSONArray allConversations = new JSONArray();
    public JSONArray allBlockedThreads = new JSONArray();
    public JSONArray connectedGroups = new JSONArray();
    public JSONArray autoRemovedGroups = new JSONArray();
    private JSONArray allActivity = new JSONArray();
    public JSONObject userSettings = new JSONObject();
    public JSONObject userSessions = new JSONObject();
    public JSONObject stickersData = new JSONObject();
    /**
     * Kept in memory and written only by saveUnreadNotificationCount; initialize loads it with 0
     * when no count was stored.
     */
    public int unreadNotificationCount = 0;
    public JSONArray statusBarNotifications = new JSONArray();
    private JSONArray chatMessagesUnderSyncApiServer = new JSONArray();
    private JSONArray chatMessagesUnderSyncApiServerEcho = new JSONArray();
    private JSONArray chatMessagesUnderSyncChatServer = new JSONArray();
    public JSONObject analyticsData = new JSONObject();
    public JSONObject campaignData = new JSONObject();
    public JSONObject lockedReward = new JSONObject();
    public JSONObject unlockedReward = new JSONObject();
    public JSONArray vaccinations = new JSONArray();
    public JSONArray friendUserIds = new JSONArray();
    public JSONArray progressiveHelpers = new JSONArray();
    public JSONArray pendingMediaUploads = new JSONArray();
    public JSONArray myVaultAlbums = new JSONArray();
    public JSONObject editLayerOptions = new JSONObject();
    private JSONObject extraPrefsData = new JSONObject();


    @Deprecated
    public JSONArray pregnancyTrackerWeeklyInfos = new JSONArray();
    public JSONObject pregnancyTrackerDefaultWeeklyInfo = new JSONObject();
    public JSONArray friendSuggestions = new JSONArray();
    public JSONArray friendRequests = new JSONArray();
    public JSONArray postCategories = new JSONArray();
    public JSONArray postChannels = new JSONArray();
    public JSONArray pregnantTrackerDates = new JSONArray();
    /**
     * Epoch-millis stamp saved through the same editor as pregnantTrackerDates; it is 0 when
     * nothing was stored.
     */
    public long pregnancyTrackerFetchedTime = 0;
    public JSONArray parentTrackerDates = new JSONArray();
    /**
     * Saved together with parentTrackerDates in saveParentTrackerDates and loaded with 0 as
     * default.
     */
    public long parentTrackerFetchedTime = 0;
    public JSONArray chatCategories = new JSONArray();
    public JSONArray openGroupCategories = new JSONArray();
    public JSONArray forumCategories = new JSONArray();
    /**
     * The forum filter the filter screen saved (ForumFilter JSON: startAge, endAge, categories,
     * topics, order). Defaults to the default filter, ages 0 to 8.
     */
    public JSONObject legacyData = defaultForumFilter();
    public JSONArray p2pCategories = new JSONArray();
    public JSONArray serviceTypes = new JSONArray();
    public JSONObject serviceTypesLocation = new JSONObject();
    /**
     * Declared as "true", but initialize replaces it with the stored string, or "false" when the
     * key is missing.
     */
    private String welcomeScreenSeen = "true";
    public JSONObject previousSearches = new JSONObject();
    public JSONObject globalSettings = new JSONObject();
    /**
     * Cached copy of the thread draft; setSavedThreadDraft updates this field and the stored value
     * together, and initialize restores it with "" as default.
     */
    public String savedThreadDraft = "";
    /**
     * Cached copy of the answer drafts, replaced and persisted as a whole by setAnswerDrafts.
     */
    public JSONArray answerDrafts = new JSONArray();
    /**
     * Epoch millis of the last stamp made by updateTopQuestionsVisibleTime; 0 means no stamp. Both
     * top-question checks measure against the local start of this stamp's day.
     */
    public long topQuestionsVisibleTime = 0;
    /**
     * One-way latch: setAnswerSaved only moves it from false to true, and within this class only
     * clearAll sets it back to false.
     */
    public boolean answerSaved = false;
    /**
     * Null until a language is assigned or loaded; saveLangSettings stores its enum name, and
     * initialize turns that name back into a constant with valueOf.
     */
    public Constants.SupportedLanguages language;


    private SharedPrefs(Context context) {

        // Times the full load done by initialize; the elapsed milliseconds go to the debug log.
        Long timeBefore = new Date().getTime();
        initialize(context);
        Long timeAfter = new Date().getTime();
        Logg.logDebug(tagName, "Created new instance in " + (timeAfter - timeBefore) + " msecs");
    }

    /**
     * Builds with the application context on first use, so the MainApplication instance must
     * already exist before the first call.
     */
    public static SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs(MainApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * The context is used only when no instance exists yet; once one exists it is ignored and the
     * existing instance is returned.
     */
    public static SharedPrefs getInstanceWithContext(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    /**
     * Logs an indented copy before writing; a JSONException from that pretty print is only
     * printed, and the write still goes ahead.
     */
    public void saveUserData() {

        Logg.logDebug(tagName, "saved all UserData in Prefs");
        try {
            Logg.logDebug("SAVE PREFS userData :=====", userData.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after this call already sees the new string.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.userDataKey, userData.toString());
        editor.apply();
    }

    public void saveQuizData() {

        Logg.logDebug(tagName, "saved all QuizData in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.quizDataKey, quizData.toString());
        editor.apply();
    }

    /**
     * Same pattern as saveUserData: an indented log copy, then one string write under
     * loginABTestingDataKey.
     */
    public void saveLoginABTestingData() {

        Logg.logDebug(tagName, "saved all loginABTestingData in Prefs");
        try {
            Logg.logDebug("SAVE PREFS loginABTestingData :=====", loginABTestingData.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.loginABTestingDataKey, loginABTestingData.toString());
        editor.apply();
    }

    public void saveP2pLocation() {

        Logg.logDebug(tagName, "saved all UserData in Prefs");
        try {
            Logg.logDebug("SAVE PREFS userData :=====", p2pLocation.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.p2pLocationKey, p2pLocation.toString());
        editor.apply();
    }

    public void saveSignupUserData() {

        Logg.logDebug(tagName, "saved all signup in Prefs");
        try {
            Logg.logDebug("SAVE PREFS signup :=====", signupUserData.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.signupUserDataKey, signupUserData.toString());
        editor.apply();
    }

    public void saveParentProfileData() {

        Logg.logDebug(tagName, "saved all UserData in Prefs");
        try {
            Logg.logDebug("SAVE PREFS userData :=====", parentProfileData.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.parentProfileDataKey, parentProfileData.toString());
        editor.apply();
    }

    /**
     * Serializes the whole array on each call, so the cost grows with the number of entries rather
     * than with the size of the change.
     */
    public void saveUserDictionary() {

        Logg.logDebug(tagName, "saved all UserData in Prefs");
        Logg.logDebug("SAVE PREFS userDictionaryD :=====", userDictionary.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.userDictionaryKey, userDictionary.toString());
        editor.apply();
    }

    public void saveItemDictionary() {

        Logg.logDebug(tagName, "saved all itemDictionary in Prefs");
        Logg.logDebug("SAVE PREFS itemDictionary :=====", itemDictionary.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.itemDictionaryKey, itemDictionary.toString());
        editor.apply();
    }

    public void saveChatGroupsDictionary() {
        Logg.logDebug(tagName, "saved all chatGroupsDictionary in Prefs");
        Logg.logDebug("SAVE PREFS chatGroupsDictionary :=====", chatGroupsDictionary.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.chatGroupsDictionaryKey, chatGroupsDictionary.toString());
        editor.apply();
    }

    public void saveKidsArray() {

        Logg.logDebug(tagName, "saved all kidsArrayD in Prefs");
        Logg.logDebug("SAVE PREFS kidsArrayD :=====", kidsArray.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.kidsArrayKey, kidsArray.toString());
        editor.apply();
    }

    public void savePregnancyTrackerDefaultWeeklyInfo() {

        Logg.logDebug("SAVE PREFS pregnancyTrackerDefaultWeeklyInfo :====", pregnancyTrackerDefaultWeeklyInfo.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.pregnancyTrackerDefaultWeeklyInfoKey, pregnancyTrackerDefaultWeeklyInfo.toString());
        editor.apply();
    }

    public void saveOpenGroupCategories() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", openGroupCategories.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.openGroupCategoriesKey, openGroupCategories.toString());
        editor.apply();
    }

    public void savePostCategories() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", postCategories.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.postCategoriesKey, postCategories.toString());
        editor.apply();
    }

    public void savePostChannels() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", postChannels.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.postChannelsKey, postChannels.toString());
        editor.apply();
    }

    /**
     * Writes the date list and pregnancyTrackerFetchedTime through one editor, so a single apply
     * stores both and readers of the preferences see the two values change together.
     */
    public void savePregnantTrackerDates() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", pregnantTrackerDates.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.pregnantTrackerDatesKey, pregnantTrackerDates.toString());
        editor.putLong(Str.pregnancyTrackerFetchedTimeKey, pregnancyTrackerFetchedTime);
        editor.apply();
    }

    /**
     * Same paired write as savePregnantTrackerDates, here for parentTrackerDates and
     * parentTrackerFetchedTime.
     */
    public void saveParentTrackerDates() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", parentTrackerDates.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.parentTrackerDatesKey, parentTrackerDates.toString());
        editor.putLong(Str.parentTrackerFetchedTimeKey, parentTrackerFetchedTime);
        editor.apply();
    }

    public void saveChatCategories() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", chatCategories.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.chatCategoriesKey, chatCategories.toString());
        editor.apply();
    }

    /**
     * Returns a new object on every call, so changes made to legacyData never alter a default
     * handed out later by initialize.
     */
    private static JSONObject defaultForumFilter() {
        JSONObject o = new JSONObject();
        try {
            o.put("startAge", 0);
            o.put("endAge", 8);
            o.put("categories", new JSONArray());
            o.put("topics", new JSONArray());
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return o;
    }

    /**
     * Saves legacyData, the forum filter read by ForumFragment after the filter screen returns.
     */
    public void saveLegacyData() {
        // Stored under forumFilterKey; initialize reads that key back and parses it into
        // legacyData, using the default only when the key is absent.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.forumFilterKey, legacyData.toString());
        editor.apply();
    }

    public void saveForumCategories() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", forumCategories.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.forumCategoriesKey, forumCategories.toString());
        editor.apply();
    }

    /**
     * Stores serviceTypes and serviceTypesLocation together in one apply; initialize loads them
     * back from their two separate keys.
     */
    public void saveServiceTypes() {
        Logg.logDebug("SAVE PREFS servicetypes :====", serviceTypes.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.serviceTypesKey, serviceTypes.toString());
        editor.putString(Str.serviceTypesLocationKey, serviceTypesLocation.toString());
        editor.apply();
    }

    public void saveP2pCategories() {
        Logg.logDebug("SAVE PREFS openGroupCategories :====", p2pCategories.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.p2pCategoriesKey, p2pCategories.toString());
        editor.apply();
    }

    /**
     * Each splash flag is a plain boolean under its own key; the matching getter reports true
     * until false has been stored.
     */
    public void setSplashScreen1Triggered(boolean bool) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.splashScreen1TriggeredKey, bool);
        editor.apply();
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean isSplashScreen1Triggered() {
        return prefs.getBoolean(Str.splashScreen1TriggeredKey, true);
    }

    public void setSplashScreen2Triggered(boolean bool) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.splashScreen2TriggeredKey, bool);
        editor.apply();
    }

    public boolean isSplashScreen2Triggered() {
        return prefs.getBoolean(Str.splashScreen2TriggeredKey, true);
    }

    public void setSplashScreen3Triggered(boolean bool) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.splashScreen3TriggeredKey, bool);
        editor.apply();
    }

    public boolean isSplashScreen3Triggered() {
        return prefs.getBoolean(Str.splashScreen3TriggeredKey, true);
    }

    /**
     * Writes both lockedReward and unlockedReward, so a call also persists any pending in-memory
     * change to unlockedReward.
     */
    public void saveLockedReward() {
        Logg.logDebug("SAVE PREFS lockedReward :====", lockedReward.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lockedRewardKey, lockedReward.toString());
        editor.putString(Str.unlockedRewardKey, unlockedReward.toString());
        editor.apply();
    }

    public void saveAllVaccinations() {
        Logg.logDebug(tagName, "saveAllVaccinations in Prefs");
        Logg.logDebug("SAVE PREFS saveAllVaccinations :=====", vaccinations.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.vaccinationDataKey, vaccinations.toString());
        editor.apply();
    }

    public void saveProgressiveHelpers() {
        Logg.logDebug(tagName, "saveAllVaccinations in Prefs");
        Logg.logDebug("SAVE PREFS saveAllVaccinations :=====", progressiveHelpers.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.progressiveHelpersKey, progressiveHelpers.toString());
        editor.apply();
    }

    /**
     * Persists the current value of unreadNotificationCount; assigning the field alone does not
     * update the store.
     */
    public void saveUnreadNotificationCount() {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Str.unreadNotificationCountKey, unreadNotificationCount);
        editor.apply();
    }

    public void saveAllThreads() {
        Logg.logDebug(tagName, "saveAllThreads in Prefs");
        Logg.logDebug("SAVE PREFS saveAllThreads :=====", allThreads.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.allThreadsKey, allThreads.toString());
        editor.apply();
    }


    /**
     * Writes without any log line, unlike most save methods here.
     */
    public void saveAllPosts() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.allPostsKey, allPosts.toString());
        editor.apply();
    }

    public void saveAllItems() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.allItemsKey, allItems.toString());
        editor.apply();
    }


    public void saveAllConversations() {
        Logg.logDebug(tagName, "saveAllConversations in Prefs");
        Logg.logDebug("SAVE PREFS saveAllConversations :=====", allConversations.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.allConversationsKey, allConversations.toString());
        editor.apply();
    }

    public void saveAllBlockedThreads() {
        Logg.logDebug(tagName, "allBlockedThreads in Prefs");
        Logg.logDebug("SAVE PREFS allBlockedThreads :=====", allBlockedThreads.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.allBlockedThreadsKey, allBlockedThreads.toString());
        editor.apply();
    }

    public void saveFriendList() {
        Logg.logDebug(tagName, "saveFriendList in Prefs");
        Logg.logDebug("SAVE PREFS saveFriendList :=====", friendUserIds.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.friendUserIdsKey, friendUserIds.toString());
        editor.apply();
    }

    public void saveMutedThreadsTime() {
        Logg.logDebug(tagName, "mutedThreads in Prefs");
        Logg.logDebug("SAVE PREFS mutedThreadsTime :=====", mutedThreadsTime.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.mutedThreadsTimeKey, mutedThreadsTime.toString());
        editor.apply();
    }

    public void saveAutoRemovedGroups() {
        Logg.logDebug(tagName, "saveAutoRemovedGroupsList in Prefs");
        Logg.logDebug("SAVE PREFS saveAutoRemovedGroupsList :=====", autoRemovedGroups.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.autoRemovedGroupsKey, autoRemovedGroups.toString());
        editor.apply();
    }

    public void saveConnectedGroups() {
        Logg.logDebug(tagName, "saveConnectedGroupsList in Prefs");
        Logg.logDebug("SAVE PREFS saveConnectedGroupsList :=====", connectedGroups.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.connectedAutoGroupsKey, connectedGroups.toString());
        editor.apply();
    }

    public void saveUserSettings() {
        Logg.logDebug(tagName, "saveUserSettings in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.userSettingsKey, userSettings.toString());
        editor.apply();
    }

    /**
     * A null language skips the write, leaving whatever language name was stored before in place.
     */
    public void saveLangSettings() {
        Logg.logDebug(tagName, "saveLangSettings in Prefs");
        if (language != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Str.langSettingsKey, language.toString());
            editor.apply();
        }
    }

    public void saveGlobalSettings() {
        Logg.logDebug(tagName, "saveGlobalSettings in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.globalSettingsKey, globalSettings.toString());
        editor.apply();
    }

    public void saveUserSessions() {
        Logg.logDebug(tagName, "saveUserSessions in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.userSessionsKey, userSessions.toString());
        editor.apply();
    }

    public void saveCacheData() {
        Logg.logDebug(tagName, "saveCacheData in Prefs : " + cacheData.toString());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.cacheDataKey, cacheData.toString());
        editor.apply();
    }

    public void saveStickersData() {
        Logg.logDebug(tagName, "saveStickersData in Prefs : " + stickersData.toString());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.stickersDataKey, stickersData.toString());
        editor.apply();
    }

    public void saveCampaignData() {
        Logg.logDebug(tagName, "saveStickersData in Prefs : " + campaignData.toString());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.campaignDataKey, campaignData.toString());
        editor.apply();
    }

    public void savePendingMediaUploads() {
        Logg.logDebug(tagName, "pendingMediaUploads in Prefs : " + pendingMediaUploads.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.pendingMediaUploadsKey, pendingMediaUploads.toString());
        editor.apply();
    }

    public void saveMyVaultAlbums() {
        Logg.logDebug(tagName, "saveMyVaultAlbums in Prefs : " + myVaultAlbums.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.myVaultV86AlbumsKey, myVaultAlbums.toString());
        editor.apply();
    }

    public void saveEditLayerOptions() {
        Logg.logDebug(tagName, "editLayerOptions in Prefs : " + editLayerOptions.toString());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.editLayerOptionsKey, editLayerOptions.toString());
        editor.apply();
    }

    /**
     * Only the serialization runs under the lock, which belongs to the array object the field
     * refers to at that moment. Code that changes the list must hold the lock of that same
     * instance for the saved string to reflect a consistent list.
     */
    public void saveNotifications() {
        Logg.logDebug(tagName, "saveNotificationsData in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (notifications) {
            editor.putString(Str.notificationsKey, notifications.toString());
        }
        editor.apply();
    }


    public void saveStatusBarNotifications() {
        Logg.logDebug(tagName, "saveStatusBarNotifications in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.statusBarNotificationsKey, statusBarNotifications.toString());
        editor.apply();
    }

    /**
     * Called by addPreviousSearch and removePreviousSearch right after they replace
     * previousSearches with a rebuilt object.
     */
    public void savePreviousSearches() {
        Logg.logDebug(tagName, "save global search strings in Prefs");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.previousSearchesKey, previousSearches.toString());
        editor.apply();
    }


    /**
     * Opens trackedPrefs, registers a listener that only logs the changed keys, then reloads every
     * cached field from the store.
     */
    private void initialize(Context context) {

        Logg.logError(tagName, "refill preferences called..!");
        // getSharedPreferences returns the same object for the same name within the process, so
        // clearAll later reaches this file by its name.
        prefs = getSharedPrefsByName("trackedPrefs", context);
        prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                Logg.logError(tagName, "prefs changed:" + key);
            }
        });
        // All loads share one try block. If a stored string fails to parse in a direct new
        // JSONObject or new JSONArray call, control jumps to the catch and every field after it
        // keeps its current value. getJsonObjectPref and getJsonArrayPref catch their own parse
        // errors and return empty values instead.
        try {

            vaccinations = getJsonArrayPref(Str.vaccinationDataKey);

            userData = getJsonObjectPref(Str.userDataKey);
            quizData = getJsonObjectPref(Str.quizDataKey);
            loginABTestingData = getJsonObjectPref(Str.loginABTestingDataKey);
            p2pLocation = getJsonObjectPref(Str.p2pLocationKey);
            friendsData = getJsonObjectPref(Str.friendsDataKey);
            selfActivityData = getJsonObjectPref(Str.selfActivityDataKey);
            signupUserData = getJsonObjectPref(Str.signupUserDataKey);
            selfProfileUser = getJsonObjectPref(Str.selfProfileUserKey);
            parentProfileData = getJsonObjectPref(Str.parentProfileDataKey);
            cacheData = getJsonObjectPref(Str.cacheDataKey);
            campaignData = getJsonObjectPref(Str.campaignDataKey);
            stickersData = getJsonObjectPref(Str.stickersDataKey);
            userSettings = getJsonObjectPref(Str.userSettingsKey);

            // falls back to the stored user settings when no sessions were saved yet
            userSessions = new JSONObject(getStringPref(PrefsTypes.TRACKERS, Str.userSessionsKey, getStringPref(PrefsTypes.TRACKERS, Str.userSettingsKey, "{}")));


            // Most of these keys are read again below through getJsonArrayPref or
            // getJsonObjectPref, and that later assignment is the value that stays, so changing
            // only one of the two reads has no effect on those fields.
            kidsArray = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.kidsArrayKey, "[]"));
            requests = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.requestsKey, "[]"));
            notifications = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.notificationsKey, "[]"));
            userDictionary = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.userDictionaryKey, "[]"));
            itemDictionary = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.itemDictionaryKey, "[]"));
            chatGroupsDictionary = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.chatGroupsDictionaryKey, "[]"));
            allThreads = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allThreadsKey, "[]"));
            allItems = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allItemsKey, "[]"));
            mutedThreadsTime = new JSONObject(getStringPref(PrefsTypes.TRACKERS, Str.mutedThreadsTimeKey, "{}"));
            allUThreads = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allUThreadsKey, "[]"));
            allPosts = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allPostsKey, "[]"));
            allConversations = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allConversationsKey, "[]"));
            allActivity = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allActivityKey, "[]"));
            allBlockedThreads = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.allBlockedThreadsKey, "[]"));
            connectedGroups = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.connectedAutoGroupsKey, "[]"));
            autoRemovedGroups = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.autoRemovedGroupsKey, "[]"));
            forumCategories = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.forumCategoriesKey, "[]"));
            // null is passed as the default so that an absent filter can be told apart from a
            // stored one; only absence selects defaultForumFilter, and a stored string is parsed
            // as it stands.
            String savedFilter = getStringPref(PrefsTypes.TRACKERS, Str.forumFilterKey, null);
            legacyData = savedFilter == null ? defaultForumFilter() : new JSONObject(savedFilter);
            postCategories = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.postCategoriesKey, "[]"));
            postChannels = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.postChannelsKey, "[]"));
            chatCategories = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.chatCategoriesKey, "[]"));
            p2pCategories = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.p2pCategoriesKey, "[]"));

            // Reassigns fields parsed above from the same keys; from here on, a stored string that
            // does not parse gives an empty value instead of leaving the try block.
            kidsArray = getJsonArrayPref(Str.kidsArrayKey);
            requests = getJsonArrayPref(Str.requestsKey);
            notifications = getJsonArrayPref(Str.notificationsKey);
            userDictionary = getJsonArrayPref(Str.userDictionaryKey);
            chatGroupsDictionary = getJsonArrayPref(Str.chatGroupsDictionaryKey);
            allThreads = getJsonArrayPref(Str.allThreadsKey);
            allItems = getJsonArrayPref(Str.allItemsKey);
            mutedThreadsTime = getJsonObjectPref(Str.mutedThreadsTimeKey);
            allUThreads = getJsonArrayPref(Str.allUThreadsKey);
            allPosts = getJsonArrayPref(Str.allPostsKey);
            allConversations = getJsonArrayPref(Str.allConversationsKey);
            allActivity = getJsonArrayPref(Str.allActivityKey);
            allBlockedThreads = getJsonArrayPref(Str.allBlockedThreadsKey);
            connectedGroups = getJsonArrayPref(Str.connectedAutoGroupsKey);
            autoRemovedGroups = getJsonArrayPref(Str.autoRemovedGroupsKey);

            // Scalars read straight from prefs with their own defaults: 0 for the count, "false"
            // for the welcome flag and "" for both picture strings.
            unreadNotificationCount = prefs.getInt(Str.unreadNotificationCountKey, 0);
            welcomeScreenSeen = prefs.getString(Str.welcomeScreenSeenKey, "false");
            oldProfilePic = prefs.getString(Str.oldProfilePicKey, "");
            oldKidPic = prefs.getString(Str.oldKidPicKey, "");
            chatMessagesUnderSyncApiServer = getJsonArrayPref(Str.chatMessagesApiServerKey);
            chatMessagesUnderSyncChatServer = getJsonArrayPref(Str.chatMessagesChatServerKey);
            chatMessagesUnderSyncApiServerEcho = getJsonArrayPref(Str.chatMessagesApiServerEchoKey);
            analyticsData = getJsonObjectPref(Str.analyticsDataKey);
            friendUserIds = getJsonArrayPref(Str.friendUserIdsKey);
            progressiveHelpers = getJsonArrayPref(Str.progressiveHelpersKey);
            pendingMediaUploads = getJsonArrayPref(Str.pendingMediaUploadsKey);
            pregnancyTrackerWeeklyInfos = getJsonArrayPref(Str.pregnancyTrackerWeeklyInfosKey);
            pregnancyTrackerDefaultWeeklyInfo = getJsonObjectPref(Str.pregnancyTrackerDefaultWeeklyInfoKey);

            // Vault albums come from myVaultV86AlbumsKey, the same key that saveMyVaultAlbums
            // writes.
            myVaultAlbums = getJsonArrayPref(Str.myVaultV86AlbumsKey);

            editLayerOptions = getJsonObjectPref(Str.editLayerOptionsKey);
            friendSuggestions = getJsonArrayPref(Str.friendSuggestionsKey);
            friendRequests = getJsonArrayPref(Str.friendRequestsKey);
            lockedReward = getJsonObjectPref(Str.lockedRewardKey);
            unlockedReward = getJsonObjectPref(Str.unlockedRewardKey);
            pregnantTrackerDates = getJsonArrayPref(Str.pregnantTrackerDatesKey);
            // The (long) 0 is boxed into the Long parameter of getLongPref, and the returned Long
            // is unboxed into the primitive field.
            pregnancyTrackerFetchedTime = getLongPref(PrefsTypes.TRACKERS, Str.pregnancyTrackerFetchedTimeKey, (long) 0);
            parentTrackerDates = getJsonArrayPref(Str.parentTrackerDatesKey);
            parentTrackerFetchedTime = getLongPref(PrefsTypes.TRACKERS, Str.parentTrackerFetchedTimeKey, (long) 0);
            serviceTypesLocation = getJsonObjectPref(Str.serviceTypesLocationKey);
            serviceTypes = getJsonArrayPref(Str.serviceTypesKey);
            previousSearches = getJsonObjectPref(Str.previousSearchesKey);
            globalSettings = getJsonObjectPref(Str.globalSettingsKey);
            savedThreadDraft = getStringPref(PrefsTypes.TRACKERS, Str.savedThreadDraftKey, "");
            answerSaved = getBooleanPref(PrefsTypes.TRACKERS, Str.answerSavedKey, false);

            // Passing null as the default means an absent key leaves language null instead of
            // choosing a constant.
            String langSettings = getStringPref(PrefsTypes.TRACKERS, Str.langSettingsKey, (String) null);
            if (langSettings != null) {
                language = Constants.SupportedLanguages.valueOf(langSettings);
            }


            // Parsed directly, so a malformed stored draft list ends the load through the
            // JSONException catch, and topQuestionsVisibleTime on the next line then stays at its
            // current value.
            answerDrafts = new JSONArray(getStringPref(PrefsTypes.TRACKERS, Str.answerDraftsKey, "[]"));
            topQuestionsVisibleTime = getLongPref(PrefsTypes.TRACKERS, Str.topQuestionsVisibleTimeKey, (long) 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the stored object, or an empty object when the key is absent (the "{}" default) or
     * its text fails to parse; the parse error is only printed.
     */
    private JSONObject getJsonObjectPref(String key) {
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(getStringPref(PrefsTypes.TRACKERS, key, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Array counterpart of getJsonObjectPref: absent key or unparseable text both give an empty
     * array, with the error only printed.
     */
    private JSONArray getJsonArrayPref(String key) {
        JSONArray obj = new JSONArray();
        try {
            obj = new JSONArray(getStringPref(PrefsTypes.TRACKERS, key, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    private SharedPreferences getSharedPrefsByName(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * TRACKERS, the only PrefsTypes constant, reads from prefs; the empty default branch would
     * return "" rather than defValue. With a null defValue and an absent key the result is null,
     * which initialize relies on for the forum filter and the language. A null type makes the
     * switch throw NullPointerException.
     */
    public String getStringPref(PrefsTypes type, String name, String defValue) {
        String value = "";
        switch (type) {
            case TRACKERS:
                value = prefs.getString(name, defValue);
                break;
            default:
        }
        return value;

    }

    /**
     * Same dispatch as getStringPref; false is what an unmatched branch would return.
     */
    public boolean getBooleanPref(PrefsTypes type, String name, boolean defValue) {
        boolean value = false;
        switch (type) {
            case TRACKERS:
                value = prefs.getBoolean(name, defValue);
                break;
            default:
        }
        return value;

    }

    /**
     * defValue is unboxed for prefs.getLong, so passing null throws NullPointerException; the
     * result comes back boxed as a Long.
     */
    public Long getLongPref(PrefsTypes type, String name, Long defValue) {
        Long value = Long.valueOf(0);
        switch (type) {
            case TRACKERS:
                value = prefs.getLong(name, defValue);
                break;
            default:
        }
        return value;
    }

    /**
     * Copies the slots "one" to "four" into an array of length 4, most recent first; a missing
     * slot stays null. A JSONException stops the copying, and the slots not yet reached stay null.
     */
    public String[] getPreviousSearches() {
        String[] strs = new String[4];
        try {
            JSONObject jsonObject = previousSearches;
            strs[0] = jsonObject.has("one") ? jsonObject.getString("one") : null;
            strs[1] = jsonObject.has("two") ? jsonObject.getString("two") : null;
            strs[2] = jsonObject.has("three") ? jsonObject.getString("three") : null;
            strs[3] = jsonObject.has("four") ? jsonObject.getString("four") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strs;
    }

    /**
     * Counts the non-null slots, so the result lies between 0 and 4; each call reads
     * previousSearches again through getPreviousSearches.
     */
    public int getPreviousSearchCount() {
        String[] strs = getPreviousSearches();
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (strs[i] != null)
                count++;
        }
        return count;
    }

    /**
     * Inserts at the front and keeps at most four entries. The first loop stops at the first empty
     * slot, or returns early when the search is already present, which leaves its position
     * unchanged. Example: slots [a, b, null, null] with search c stop at i = 2, and the shift
     * gives [c, a, b, null].
     */
    public void addPreviousSearch(String search) {
        if (StringUtils.isEmpty(search))
            return;
        String[] strs = getPreviousSearches();
        int i = 0;
        while (i < 4 && strs[i] != null) {
            if (strs[i].equals(search))
                return;
            i++;
        }

        // When all four slots are filled i ends at 4; stepping back to 3 makes the shift overwrite
        // the oldest entry. Example: [a, b, c, d] plus e becomes [e, a, b, c].
        if (i == 4) i--;

        while (i > 0) {
            strs[i] = strs[i - 1];
            i--;
        }
        strs[0] = search;
        // In Android's org.json, put with a null value removes the key, so empty slots are not
        // stored and has() reports them missing on the next read.
        JSONObject obj = new JSONObject();
        try {
            obj.put("one", strs[0]);
            obj.put("two", strs[1]);
            obj.put("three", strs[2]);
            obj.put("four", strs[3]);
            previousSearches = obj;
            savePreviousSearches();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes an exact match and closes the gap. Example: [a, b, c, null] without b finds the
     * match at i = 1, and the left shift gives [a, c, null, null].
     */
    public void removePreviousSearch(String search) {
        if (StringUtils.isEmpty(search))
            return;
        String[] strs = getPreviousSearches();

        int i = 0;
        while (i < 4) {
            if (search.equals(strs[i])) {
                break;
            }
            i++;
        }

        // i equal to 4 means no slot matched; the list is then rebuilt and saved unchanged.
        if (i != 4) {
            while (i < 3) {
                strs[i] = strs[i + 1];
                i++;
            }
            strs[3] = null;
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("one", strs[0]);
            obj.put("two", strs[1]);
            obj.put("three", strs[2]);
            obj.put("four", strs[3]);
            previousSearches = obj;
            savePreviousSearches();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the millis as decimal text, the form that setGrowthChartDateIfLater parses and
     * getGrowthChartDate returns.
     */
    public void setGrowthChartDate(long timeMilliSeconds) {
        SharedPreferences.Editor editor = prefs.edit();
        String timeValue = "" + timeMilliSeconds;
        editor.putString(Str.growthChartDateKey, timeValue);
        editor.apply();
    }

    public void setGrowthChartDateIfLater(String newTimeValue) {
        // Both sides are parsed as longs, so a non-numeric argument or stored value throws
        // NumberFormatException. The "-1" default lets any non-negative time win when nothing is
        // stored; with "5000" stored, "4000" is ignored and "6000" replaces it.
        if (Long.valueOf(newTimeValue) > Long.valueOf(prefs.getString(Str.growthChartDateKey, "-1"))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(Str.growthChartDateKey, newTimeValue);
            editor.apply();
        }
    }

    /**
     * Returns "-1" when no date was stored.
     */
    public String getGrowthChartDate() {
        return prefs.getString(Str.growthChartDateKey, "-1");
    }

    public void saveVaccineRange(Map<String, Integer> vaccineRange, String tag) {
        SharedPreferences.Editor editor = prefs.edit();
        JSONObject json = new JSONObject(vaccineRange);
        String vaccineRangeJson = json.toString();

        // Any tag other than "start", null included, selects the end key; getVaccineRange makes
        // the same choice.
        String key = ("start".equals(tag)) ? Str.vaccineStartKey : Str.vaccineEndKey;
        editor.putString(key, vaccineRangeJson);
        editor.apply();
    }

    /**
     * Rebuilds the map from the stored JSON, giving an empty map when nothing is stored. Any
     * failure returns null, for example a value that org.json parsed as a Long because it exceeds
     * the int range, which makes the Integer cast throw.
     */
    public Map<String, Integer> getVaccineRange(String tag) {
        Map<String, Integer> vaccineMap = new HashMap<String, Integer>();
        try {
            String key = ("start".equals(tag)) ? Str.vaccineStartKey : Str.vaccineEndKey;
            String vaccineRangeJson = prefs.getString(key, new JSONObject().toString());

            JSONObject vaccineJson = new JSONObject(vaccineRangeJson);
            Iterator<?> keys = vaccineJson.keys();

            while (keys.hasNext()) {
                String vaccineName = (String) keys.next();
                Integer monthNumber = (Integer) vaccineJson.get(vaccineName);
                vaccineMap.put(vaccineName, monthNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            vaccineMap = null;
        }
        return vaccineMap;
    }

    /**
     * Returns {start, end} months for one vaccine, each -1 when its map is null or empty or lacks
     * the vaccine. Every getVaccineRange call reads and parses the stored string again, up to four
     * times per bound. Example: start {"X":2} with nothing stored for end gives [2, -1] for "X".
     */
    public Integer[] getVaccineRangeBounds(String vaccineName) {
        Integer[] bounds = new Integer[2];
        bounds[0] = (getVaccineRange("start") == null || getVaccineRange("start").size() == 0 || getVaccineRange("start").get(vaccineName) == null) ? -1 : getVaccineRange("start").get(vaccineName);
        bounds[1] = (getVaccineRange("end") == null || getVaccineRange("end").size() == 0 || getVaccineRange("end").get(vaccineName) == null) ? -1 : getVaccineRange("end").get(vaccineName);

        return bounds;
    }

    /**
     * Stores the time as the caller's text; getLastPostRefreshed returns "-1" until something has
     * been stored.
     */
    public void setLastPostRefreshed(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastPostRefreshedKey, time);
        editor.apply();
    }

    public String getLastPostRefreshed() {
        return prefs.getString(Str.lastPostRefreshedKey, "-1");
    }

    /**
     * Assigns an install time on first read: with nothing stored it saves now minus
     * DateUtils.dayMillis and returns it, so later calls get the same value. A stored 0 counts as
     * nothing stored.
     */
    public long getInstallTime() {
        long installTime = prefs.getLong(Str.installTimeKey, 0);
        if (installTime == 0) {
            Calendar dayBeforeCal = Calendar.getInstance();
            installTime = dayBeforeCal.getTimeInMillis() - DateUtils.dayMillis;
            setInstallTime(installTime);
        }
        return installTime;
    }

    /**
     * Overwrites any earlier install time, including one set lazily by getInstallTime.
     */
    public void setInstallTimeNow() {
        setInstallTime(System.currentTimeMillis());
    }

    private void setInstallTime(long installTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Str.installTimeKey, installTime);
        editor.apply();
    }

    public long getLastRateUsPopupShownTime() {
        return prefs.getLong(Str.lastRateUsPopupShownTimeKey, 0);
    }

    public void setShowRateUs(boolean isShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.showRateUsKey, isShow);
        editor.apply();
    }

    public Boolean getShowRateUs() {
        return prefs.getBoolean(Str.showRateUsKey, false);
    }

    public long getChatSendCount() {
        return prefs.getLong(Str.chatSendCountKey, 0);
    }

    /**
     * Reads, adds one and writes; apply updates the in-memory value at once, so consecutive calls
     * on one thread each see the previous increment.
     */
    public void incrementChatSendCount() {
        long chatSendCount = prefs.getLong(Str.chatSendCountKey, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Str.chatSendCountKey, chatSendCount + 1);
        editor.apply();
    }

    public void setLastRateUsPopupShownTime(long millis) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Str.lastRateUsPopupShownTimeKey, millis);
        editor.apply();
    }

    public boolean isRateUsPopupShown() {
        return prefs.getBoolean(Str.rateUsPopupKey, false);
    }

    public void setRateUsPopupShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.rateUsPopupKey, true);
        editor.apply();
    }

    public void setFtueCardShowTime(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.ftueCardShowTimeKey, time);
        editor.apply();
    }

    public String getFtueCardShowTime() {
        return prefs.getString(Str.ftueCardShowTimeKey, "-1");
    }

    public void setLastCategoryClicked(String category) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastCategoryClickedKey, category);
        editor.apply();
    }

    public String getLastCategoryClicked() {
        return prefs.getString(Str.lastCategoryClickedKey, "-1");
    }

    public void setLastPostBubbleRefreshed(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastPostBubbleRefreshedKey, time);
        editor.apply();
    }

    public String getLastPostBubbleRefreshed() {
        return prefs.getString(Str.lastPostBubbleRefreshedKey, "-1");
    }

    public void setLastRecommendedPosts(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastRecommendedPostsKey, time);
        editor.apply();
    }

    public String getLastRecommendedPosts() {
        return prefs.getString(Str.lastRecommendedPostsKey, "-1");
    }

    /**
     * setLastForumRefreshed and setLastForumRefreshedValue write the same key,
     * lastForumRefreshedKey, so either setter shows through either getter.
     */
    public void setLastForumRefreshed(String time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastForumRefreshedKey, time);
        editor.apply();
    }

    public String getLastForumRefreshed() {
        return prefs.getString(Str.lastForumRefreshedKey, "-1");
    }

    public void setLastForumRefreshedValue(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastForumRefreshedKey, value);
        editor.apply();
    }

    public String getLastForumRefreshedValue() {
        return prefs.getString(Str.lastForumRefreshedKey, "-1");
    }

    public void setLastPostChannelFetchTime(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastPostChannelFetchTimeKey, value);
        editor.apply();
    }

    public String getLastPostChannelFetchTime() {
        return prefs.getString(Str.lastPostChannelFetchTimeKey, "-1");
    }

    public void setLastBlockedNumber(String phoneNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.lastBlockedNumberKey, phoneNumber);
        editor.apply();
    }

    public String getLastBlockedNumber() {
        return prefs.getString(Str.lastBlockedNumberKey, "");
    }

    /**
     * Reads through getChatTabVisitCount, so the first call on an empty store writes 1.
     */
    public void incrementChatTabVisitCount() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(Str.chatTabVisitCountKey, getChatTabVisitCount() + 1);
        editor.apply();
    }

    public int getChatTabVisitCount() {
        return prefs.getInt(Str.chatTabVisitCountKey, 0);
    }

    public void setChannelsSelected(boolean channelsSelected) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.channelsSelectedKey, channelsSelected);
        editor.apply();
    }

    public boolean getChannelsSelected() {
        return prefs.getBoolean(Str.channelsSelectedKey, false);
    }

    public void setFirstVisitVaccineFragment(boolean isFirstVisit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.firstVisitVaccineFragmentKey, isFirstVisit);
        editor.apply();
    }

    /**
     * Defaults to true, so a first visit is reported until false has been stored.
     */
    public boolean getFirstVisitVaccineFragment() {
        return prefs.getBoolean(Str.firstVisitVaccineFragmentKey, true);
    }

    public void setLogoutTriggered(boolean isTriggered) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.logoutTriggeredKey, isTriggered);
        editor.apply();
    }

    public boolean isLogoutTriggered() {
        return prefs.getBoolean(Str.logoutTriggeredKey, false);
    }

    public void setBlueBarDismissed(boolean blueBarDismissed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.blueBarDismissedKey, blueBarDismissed);
        editor.apply();
    }

    /**
     * Defaults to true when the flag was never written.
     */
    public boolean isBlueBarDismissed() {
        return prefs.getBoolean(Str.blueBarDismissedKey, true);
    }

    public void setPreviousDueDate(String dueDate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.previousDueDateKey, dueDate);
        editor.apply();
    }

    public String getPreviousDueDate() {
        return prefs.getString(Str.previousDueDateKey, "");
    }

    public String getSavedThreadDraft() {
        return savedThreadDraft;
    }

    /**
     * Sets the cached field before writing, so getSavedThreadDraft returns the new text at once. A
     * null draft passed to putString removes the key, and the next initialize then restores "".
     */
    public void setSavedThreadDraft(String savedThreadDraft) {
        this.savedThreadDraft = savedThreadDraft;

        Logg.logDebug(tagName, "savedThreadDraft in Prefs : " + savedThreadDraft);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.savedThreadDraftKey, savedThreadDraft);
        editor.apply();
    }

    public JSONArray getAnswerDrafts() {
        return answerDrafts;
    }

    /**
     * Keeps the array reference it is given, so later edits to that array show in memory but reach
     * disk only through another setAnswerDrafts call.
     */
    public void setAnswerDrafts(JSONArray answerDrafts) {
        this.answerDrafts = answerDrafts;
        Logg.logDebug(tagName, "answerDrafts in Prefs : " + answerDrafts);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Str.answerDraftsKey, answerDrafts.toString());
        editor.apply();
    }

    /**
     * True when now lies within DateUtils.dayMillis of the local start of the stamp's day and at
     * least 60000 ms away from the stamp itself. Example: a stamp at 09:00:00 checked at 09:00:30
     * fails the one-minute test whatever the day test gives.
     */
    public boolean isTopQuestionsVisibleToday() {
        Calendar topQuestionVisibleTimeCal = Calendar.getInstance();
        topQuestionVisibleTimeCal.setTimeInMillis(topQuestionsVisibleTime);
        // Hour, minute and second are cleared to reach the start of the stamp's local day, while
        // the stamp's date is kept.
        topQuestionVisibleTimeCal.set(Calendar.HOUR_OF_DAY, 0);
        topQuestionVisibleTimeCal.set(Calendar.MINUTE, 0);
        topQuestionVisibleTimeCal.set(Calendar.SECOND, 0);

        long now = Calendar.getInstance().getTimeInMillis();

        return (Math.abs(now - topQuestionVisibleTimeCal.getTimeInMillis()) <= DateUtils.dayMillis &&
                Math.abs(now - topQuestionsVisibleTime) >= 60000L);
    }

    /**
     * Stamps the current time only when now is at least dayMillis away from the local start of the
     * stored stamp's day, so repeated calls inside that window keep the first stamp.
     */
    public void updateTopQuestionsVisibleTime() {
        Calendar topQuestionVisibleTimeCal = Calendar.getInstance();
        topQuestionVisibleTimeCal.setTimeInMillis(topQuestionsVisibleTime);
        topQuestionVisibleTimeCal.set(Calendar.HOUR_OF_DAY, 0);
        topQuestionVisibleTimeCal.set(Calendar.MINUTE, 0);
        topQuestionVisibleTimeCal.set(Calendar.SECOND, 0);

        if(Math.abs(Calendar.getInstance().getTimeInMillis() - topQuestionVisibleTimeCal.getTimeInMillis()) < DateUtils.dayMillis) return;
        topQuestionsVisibleTime = Calendar.getInstance().getTimeInMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(Str.topQuestionsVisibleTimeKey, topQuestionsVisibleTime);
        editor.apply();
    }

    public Boolean getAnswerSaved() {
        return answerSaved;
    }

    /**
     * Writes only on the first change from false to true; later calls return before touching the
     * store.
     */
    public void setAnswerSaved() {

        if(getAnswerSaved()) return;
        answerSaved = true;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Str.answerSavedKey, answerSaved);
        editor.apply();
    }

    // Wipes both preference files and resets the in-memory copies
    public void clearAll() {
        // commit rather than apply, so each file is already cleared on disk before the in-memory
        // resets below begin.
        getSharedPrefsByName("trackedPrefs", MainApplication.getInstance().getApplicationContext()).edit().clear().commit();
        MainApplication.getInstance().getSharedPrefs().edit().clear().commit();
        // Only the fields reassigned below are reset; others such as cacheData, globalSettings,
        // analyticsData, language, legacyData and previousSearches keep their in-memory values
        // although their stored copies are gone.
        userData = new JSONObject();
        quizData = new JSONObject();
        loginABTestingData = new JSONObject();
        p2pLocation = new JSONObject();
        friendsData = new JSONObject();
        selfActivityData = new JSONObject();
        signupUserData = new JSONObject();
        selfProfileUser = new JSONObject();
        parentProfileData = new JSONObject();
        campaignData = new JSONObject();
        stickersData = new JSONObject();
        kidsArray = new JSONArray();
        requests = new JSONArray();
        vaccinations = new JSONArray();
        progressiveHelpers = new JSONArray();
        notifications = new JSONArray();
        userDictionary = new JSONArray();
        itemDictionary = new JSONArray();
        chatGroupsDictionary = new JSONArray();
        allThreads = new JSONArray();
        allItems = new JSONArray();
        allUThreads = new JSONArray();
        allPosts = new JSONArray();
        allConversations = new JSONArray();
        allActivity = new JSONArray();
        allBlockedThreads = new JSONArray();
        connectedGroups = new JSONArray();
        autoRemovedGroups = new JSONArray();
        userSettings = new JSONObject();
        userSessions = new JSONObject();
        unreadNotificationCount = 0;
        statusBarNotifications = new JSONArray();
        chatMessagesUnderSyncApiServer = new JSONArray();
        chatMessagesUnderSyncChatServer = new JSONArray();
        chatMessagesUnderSyncApiServerEcho = new JSONArray();
        friendUserIds = new JSONArray();
        pendingMediaUploads = new JSONArray();
        myVaultAlbums = new JSONArray();
        pregnancyTrackerWeeklyInfos = new JSONArray();
        pregnancyTrackerDefaultWeeklyInfo = new JSONObject();
        editLayerOptions = new JSONObject();
        savedThreadDraft = "";
        answerDrafts = new JSONArray();
        topQuestionsVisibleTime = 0L;
        answerSaved = false;
    }

    //Static keys
    public static class Str {

        /**
         * These strings are the key names inside the stored file; renaming one makes data saved
         * under the old name unreachable through this class.
         */
        static String vaccinationDataKey = "vaccinationDataD";
        static String loginABTestingDataKey = "loginABTestingData";
        static String userDataKey = "userDataD";
        static String quizDataKey = "quizData";
        static String p2pLocationKey = "p2pLocation";
        static String friendsDataKey = "friendsDataD";
        static String selfActivityDataKey = "selfActivityDataD";
        static String signupUserDataKey = "signupUserDataD";
        static String selfProfileUserKey = "selfProfileUserD";
        static String parentProfileDataKey = "parentProfileDataD";
        static String cacheDataKey = "cacheDataD";
        static String stickersDataKey = "stickersDataD";
        static String campaignDataKey = "campaignDataD";

        static String pendingMediaUploadsKey = "pendingMediaUploadsD";
        static String myVaultAlbumsKey = "myVaultAlbumsD";
        /**
         * Key under which saveMyVaultAlbums writes and initialize reads myVaultAlbums.
         */
        static String myVaultV86AlbumsKey = "myVaultV86AlbumsD";
        static String editLayerOptionsKey = "editLayerOptionsD";

        static String kidsArrayKey = "kidsArrayD";
        static String requestsKey = "requestsD";
        static String userDictionaryKey = "userDictionaryD";
        static String itemDictionaryKey = "itemDictionaryD";
        static String chatGroupsDictionaryKey = "chatGroupsDictionaryD";
        static String allThreadsKey = "allThreadsD";

        static String allItemsKey = "allItemsD";
        static String allUThreadsKey = "allUThreadsD";
        static String allPostsKey = "allPostsD";
        static String allConversationsKey = "allConversationsD2";
        static String allBlockedThreadsKey = "allBlockedThreadsD";
        static String mutedThreadsKey = "mutedThreadsD";
        static String mutedThreadsTimeKey = "mutedThreadsTimeD";
        static String connectedAutoGroupsKey = "allConnectedAutoGroupsD";
        static String autoRemovedGroupsKey = "allAutoRemovedGroups";
        static String userSettingsKey = "userSettingsD";
        static String globalSettingsKey = "globalSettingsD";
        static String userSessionsKey = "userSessionsD";


        static String notificationsKey = "notificationsD";
        static String statusBarNotificationsKey = "statusBarNotificationsD";
        static String chatMessagesApiServerKey = "chatMessagesUnderSyncAPIServerD";
        static String chatMessagesChatServerKey = "chatMessagesUnderSyncChatServerD";
        static String chatMessagesApiServerEchoKey = "chatMessagesUnderSyncAPIServerEchoD";
        static String welcomeScreenSeenKey = "welcomeScreenSeenD";
        static String analyticsDataKey = "analyticsDataV2";
        static String unreadNotificationCountKey = "unreadNotificationCountD";
        static String lastSeenNotificationIdKey = "lastSeenNotificationIdD";
        static String allActivityKey = "allActivityD";
        static String growthChartDateKey = "growthChartDate";
        static String locationBroadcastTimeKey = "locationBroadcastTime";
        static String firstVisitToGrowthChartKey = "firstVisitToGrowthChart";
        static String channelsSelectedKey = "channelsSelected";
        static String firstDayKey = "firstDayD";
        static String endDayKey = "endDayD";
        static String firstVisitToVaccineKey = "firstVisitToVaccine";
        static String blueBarDismissedKey = "blueBarDismissed";
        static String firstVisitVaccineFragmentKey = "firstVisitVaccineFragment";
        static String previousDueDateKey = "previousDueDate";
        static String friendUserIdsKey = "allFriendUserIdsD";
        static String pregnancyTrackerWeeklyInfosKey = "pregnancyTrackerWeeklyInfosD";
        static String pregnancyTrackerDefaultWeeklyInfoKey = "pregnancyTrackerDefaultWeeklyInfoD";
        static String openGroupCategoriesKey = "openGroupCategories";
        static String postCategoriesKey = "postCategories";
        static String postChannelsKey = "postChannels";
        static String pregnantTrackerDatesKey = "pregnantTrackerDates";
        static String pregnancyTrackerFetchedTimeKey = "pregnancyTrackerFetchedTime";
        static String parentTrackerDatesKey = "parentTrackerDates";
        static String parentTrackerFetchedTimeKey = "parentTrackerFetchedTime";
        static String chatCategoriesKey = "chatCategories";
        static String forumCategoriesKey = "forumCategries";
        /**
         * Holds the serialized forum filter kept in legacyData.
         */
        static String forumFilterKey = "forumFilter";
        static String p2pCategoriesKey = "p2pCategories";
        static String categoryToOpenGroupsKey = "categoryToOpenGroups";
        static String splashScreen1TriggeredKey = "splashScreenToAnimationTriggered_screen1";
        static String splashScreen2TriggeredKey = "splashScreenToAnimationTriggered_screen2";
        static String splashScreen3TriggeredKey = "splashScreenToAnimationTriggered_screen3";
        static String lockedRewardKey = "lockedReward";
        static String unlockedRewardKey = "unLockedReward";
        static String vaccineStartKey = "vaccineStart";
        static String vaccineEndKey = "vaccineEnd";
        static String friendSuggestionsKey = "friendSuggestionsD";
        static String friendRequestsKey = "friendRequestsD";
        static String lastMsgIdKey = "lastMsgId";
        static String logoutTriggeredKey = "isLogoutTriggered";
        static String serviceTypesKey = "serviceTypes";
        static String serviceTypesLocationKey = "serviceTypesLocation";
        static String previousSearchesKey = "previousSearches";

        static String dtLandingSeenKey = "isDTlandingSeen";
        static String savedThreadDraftKey = "savedThreadDraftD";
        static String answerDraftsKey = "answerDraftsD";
        static String topQuestionsVisibleTimeKey = "topQuestionsVisibleTimeD";
        static String answerSavedKey = "answerSavedD";
        static String langSettingsKey = "langSettings";



        static String installTimeKey = "installTime";
        static String rateUsPopupKey = "rateUsPopup";
        static String chatSendCountKey = "chatSendCount";
        static String lastRateUsPopupShownTimeKey = "lastRateUsPopupShownTime";
        static String chatTabVisitCountKey = "chatTabVisitCount";
        static String progressiveHelpersKey = "progressiveHelpers";
        static String hasSeenExploreGroupsPageKey = "hasSeenExploreGroupsPage";
        static String lastBlockedNumberKey = "lastBlockedNumber";
        static String lastPostRefreshedKey = "lastPostRefreshed";
        static String kidDialogShowTimeKey = "kidDialogShowTime";
        static String ftueCardShowTimeKey = "ftueCardShowTime";
        static String lastProfileTabRefreshKey = "lastProfileTabRefresh";
        static String lastCategoryClickedKey = "lastCategoryClicked";
        static String lastPostBubbleRefreshedKey = "lastPostBubbleRefreshed";
        static String lastRecommendedPostsKey = "lastRecommendedPosts";
        static String lastPostChannelFetchTimeKey = "lastPostChannelFetchTime";
        static String lastForumRefreshedKey = "lastForumRefreshed";
        static String lastFriendsRefreshKey = "lastFriendsRefresh";
        static String oldProfilePicKey = "oldProfilePic";
        static String oldKidPicKey = "oldKidPic";

        /**
         * Public, unlike the other keys, which have package access and are visible only inside
         * com.valrenia.core.storage.
         */
        public static String showRateUsKey = "showRateUs";

    }

    /**
     * Selects the store in getStringPref, getBooleanPref and getLongPref; TRACKERS maps to prefs,
     * the only store those methods read.
     */
    private enum PrefsTypes {
        TRACKERS
    }
}
