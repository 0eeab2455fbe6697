/*
 * Holds the user's settings as one in-memory SettingsObj, loaded from the JSON in SharedPrefs when
 * the singleton is first built, and writes changes back to prefs and, for a logged-in user, POSTs
 * them to the server. Each enable/disable method flips one flag and then calls saveAndPush, which
 * saves locally before sending. applySettings copies server-supplied values into the held object
 * without saving them. updateLanguage stores the new language and the returned tab order only when
 * the server answers with a "success" status. The nested classes convert to and from JSON, and map
 * a chat status of "active", "casual" or "dead" to a 1-based index into seriesList, falling back
 * to a shared default series.
 */
package com.valrenia.core.controllers;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.Router;
import com.valrenia.core.utils.utils.JSONUtils;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingsHandler {
	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * shares the same settingsObj.
	 */
	private static UserSettingsHandler instance;

	/**
	 * NON STATIC VARIABLES
	 */
	private SettingsObj settingsObj;

	/**
	 * Field initializers run before the constructor body, so sharedPrefs is already set when the
	 * constructor reads userSettings and language from it.
	 */
	private SharedPrefs sharedPrefs = SharedPrefs.getInstance();
	/**
	 * Seeded from prefs and replaced only after the server confirms a language change in
	 * updateLanguage.
	 */
	private Constants.SupportedLanguages language;

	private UserSettingsHandler() {
		JSONObject jsonObject = sharedPrefs.userSettings;
		// Fills a static list from an instance method; because getInstance builds one instance,
		// the list holds one copy of the series, and each further construction would append the
		// same values again.
		initDefaultSeriesList();

		// Any key missing from the stored JSON takes the default described in
		// SettingsObj.fromJson.
		settingsObj = SettingsObj.fromJson(jsonObject);
		language  = sharedPrefs.language;
	}


	/**
	 * STATIC METHODS AND VARIABLES
	 */
	private static int defaultActiveChatThreshold = 48;
	/**
	 * Defaults for the three chat thresholds, read by ChatNotificationSettingObj both in its field
	 * initializers and in fromJson when a key is absent.
	 */
	private static int defaultCasualChatThreshold = 240;
	private static int defaultNightChatMuteThreshold = 3;

	/**
	 * Fallback series returned by getStatusBarSeries and getSoundSeries; the same list object goes
	 * to every caller, so changing it in one place changes the fallback for all.
	 */
	private static ArrayList<Integer> defaultSeriesList = new ArrayList<>();

	private void initDefaultSeriesList(){
		// Arrays.asList gives a fixed-size list, so its values are copied into the growable static
		// list with addAll.
		List<Integer> seriesList=Arrays.asList(1,2,3,5,8,13,21,34,55,89,100);
		defaultSeriesList.addAll(seriesList);
	}

	public static UserSettingsHandler getInstance() {
		if (instance == null) {
			instance = new UserSettingsHandler();
		}
		return instance;
	}

	/**
	 * Assigns the fresh JSON to the prefs field before calling saveUserSettings, so that call runs
	 * with the field already holding the current settings.
	 */
	public void save() {
		sharedPrefs.userSettings = settingsObj.toJson();
		sharedPrefs.saveUserSettings();
	}

	/**
	 * Saves first, so the local copy persists even when pushToServer returns early for a
	 * logged-out user or its request later fails.
	 */
	public void saveAndPush() {
		save();
		pushToServer();
	}


	/**
	 * Returns the live object, not a copy; field changes made through it stay in memory only until
	 * save is called.
	 */
	public UserSettingsHandler.SettingsObj getSettings() {
		return settingsObj;
	}

	/**
	 * Each enable/disable pair sets one flag and calls saveAndPush, so every toggle means a prefs
	 * write plus a POST when the user is logged in.
	 */
	public void enableChatNotification() {
		settingsObj.chatNotificationEnabled = true;
		saveAndPush();
	}

	public void disableChatNotification() {
		settingsObj.chatNotificationEnabled = false;
		saveAndPush();
	}

	public void enableVaccineNotification() {
		settingsObj.vaccineNotificationEnabled = true;
		saveAndPush();
	}

	public void disableVaccineNotification() {
		settingsObj.vaccineNotificationEnabled = false;
		saveAndPush();
	}

	public void enableForumNotification() {
		settingsObj.forumNotificationEnabled = true;
		saveAndPush();
	}

	public void disableForumNotification() {
		settingsObj.forumNotificationEnabled = false;
		saveAndPush();
	}

	public void enablePostNotification() {
		settingsObj.postNotificationEnabled = true;
		saveAndPush();
	}

	public void disablePostNotification() {
		settingsObj.postNotificationEnabled = false;
		saveAndPush();
	}

	public void enableShakeToFeedback() {
		settingsObj.shakeToFeedbackEnabled = true;
		saveAndPush();
	}

	public void disableShakeToFeedback() {
		settingsObj.shakeToFeedbackEnabled = false;
		saveAndPush();
	}

	public void updateLanguage(final Constants.SupportedLanguages language) {
		Logg.logForcedError("MAIN", "Updating language settings server.");
		// A logged-out user gets an early return: the language is not stored and LANGUAGE_CHANGED
		// is not broadcast.
		if (!MainApplication.getInstance().data.userMain.isLoggedIn()) return;
		Log.i("Info","Coming to first ");
		String url = Router.User.updateLanguage(MainApplication.getInstance().data.userMain.getUserId());
		try {
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put("userId", MainApplication.getInstance().data.userMain.getUserId());
			// Lowercasing with Locale.ENGLISH keeps the value independent of the device locale,
			// for example the Turkish dotted and dotless i.
			jsonRequest.put("language", language.toString().toLowerCase(Locale.ENGLISH));
			MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonRequest,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									Logg.logInfo("MAIN","Successfully updated user lang to server : "
																								+ response.toString());
									try {
										// The status is compared case-insensitively; a missing or
										// different status only logs, leaving the language and tab
										// order unchanged.
										if(response.has("status")
													&& response.getString("status").equalsIgnoreCase("success")){
											UserSettingsHandler.this.language=language;
											sharedPrefs.language = language;
											sharedPrefs.saveLangSettings();
											// getJSONObject throws when "result" is absent; by
											// then the language is already stored, but tabOrder is
											// not updated and save is skipped. A "result" without
											// "tabOrder" empties the tab order.
											JSONObject result = response.getJSONObject("result");
											settingsObj.tabOrder = result.has("tabOrder") ? JSONUtils.toStringList(result.getJSONArray("tabOrder")) : new ArrayList<String>();
											save();
										}else{
											Logg.logError("USER_SETTINGS"," Error occured -> error");
										}
									} catch (JSONException e) {
										Logg.logError("USER_SETTINGS"," JSONException happened");
										e.printStackTrace();
									}

									// Runs after the success, failure and JSON-error branches
									// alike, so listeners hear LANGUAGE_CHANGED once for every
									// completed response.
									LocalBroadcastHandler.sendAction(LocalBroadcastHandler.LANGUAGE_CHANGED);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Logg.logError("ERROR", "Failed to push analytics log to server : "
																												+ error.getLocalizedMessage());
									// The error path broadcasts too, so listeners are notified
									// even when the request fails and nothing was stored.
									LocalBroadcastHandler.sendAction(LocalBroadcastHandler.LANGUAGE_CHANGED);
								}
							}, null
			);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void pushToServer() {
		Logg.logForcedError("MAIN", "Pushing user settings server.");
		// Like updateLanguage, does nothing for a logged-out user; the local save in saveAndPush
		// has already happened by then.
		if (!MainApplication.getInstance().data.userMain.isLoggedIn()) return;

		String url = Router.User.settings(MainApplication.getInstance().data.userMain.getUserId());
		try {
			// The request body is the full settings JSON with userId added alongside the setting
			// keys.
			JSONObject jsonRequest = new JSONObject(settingsObj.toJson().toString());
			jsonRequest.put("userId", MainApplication.getInstance().data.userMain.getUserId());

			MainApplication.getInstance().sendRequest(Request.Method.POST, url, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Logg.logInfo("MAIN","Successfully pushed analytics log to server : "
									+ response.toString());
							try {
								// A success response needs no action because the local state was
								// saved before the push; a failure is only logged, and local
								// values are not rolled back.
								if(response.has("status") && response.getString("status").equalsIgnoreCase("success")){
								}else{
									Logg.logError("USER_SETTINGS"," pushToServer response -> error");
								}
							} catch (JSONException e) {
								Logg.logError("USER_SETTINGS"," JSONException happened");
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Logg.logError("ERROR", "Failed to push analytics log to server : "
									+ error.getLocalizedMessage());
						}
					}, null
			);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not save; a caller that wants these values to persist must call save afterwards.
	 * LEFT_NAV_UPDATED is broadcast on every call.
	 */
	public void applySettings(SettingsObj updatedSettings) {
		settingsObj.chatNotificationEnabled = updatedSettings.chatNotificationEnabled;
		settingsObj.forumNotificationEnabled = updatedSettings.forumNotificationEnabled;
		settingsObj.postNotificationEnabled = updatedSettings.postNotificationEnabled;
		settingsObj.vaccineNotificationEnabled = updatedSettings.vaccineNotificationEnabled;
		settingsObj.analyticsEnabled = updatedSettings.analyticsEnabled;
		settingsObj.shakeToFeedbackEnabled = updatedSettings.shakeToFeedbackEnabled;
		// An empty incoming mobile number keeps the stored one, while every other field is
		// overwritten unconditionally.
		if (!StringUtils.isEmpty(updatedSettings.mobileNumber)) {
			settingsObj.mobileNumber = updatedSettings.mobileNumber;
		}
		// The lists are assigned by reference, so later changes to updatedSettings' lists also
		// show up in the held settings.
		settingsObj.tabOrder = updatedSettings.tabOrder;
		settingsObj.leftnavOrder = updatedSettings.leftnavOrder;
		settingsObj.softUpdateVersion = updatedSettings.softUpdateVersion;
		settingsObj.hardUpdateVersion = updatedSettings.hardUpdateVersion;
		settingsObj.newRelicEnabled=updatedSettings.newRelicEnabled;
		settingsObj.forcePullEnabled=updatedSettings.forcePullEnabled;
		settingsObj.gcmUpdateDisabled=updatedSettings.gcmUpdateDisabled;
		settingsObj.seriesList=updatedSettings.seriesList;
		settingsObj.chatNotificationSettings=updatedSettings.chatNotificationSettings;

		LocalBroadcastHandler.sendAction(LocalBroadcastHandler.LEFT_NAV_UPDATED);
	}

	/**
	 * Defaults here are what a fresh install or an unparsable field ends up with: notifications,
	 * analytics and shake-to-feedback on, forcePull off, empty strings and lists, and zero update
	 * versions.
	 */
	public static class SettingsObj {
		public boolean chatNotificationEnabled = true;
		public boolean forumNotificationEnabled = true;
		public boolean vaccineNotificationEnabled = true;
		public boolean postNotificationEnabled = true;
		public boolean analyticsEnabled = true;
		public boolean shakeToFeedbackEnabled = true;
		public boolean forcePullEnabled = false;
		public String mobileNumber = "";
		public ArrayList<String> tabOrder = new ArrayList<String>();
		public ArrayList<String> leftnavOrder = new ArrayList<String>();
		/**
		 * Each inner list is one series; the chat notification settings pick a series by a 1-based
		 * index, where 0 means none chosen.
		 */
		private ArrayList<ArrayList<Integer>> seriesList = new ArrayList<>();

		//App update versions control
		public int softUpdateVersion = 0;
		public int hardUpdateVersion = 0;

		private boolean newRelicEnabled=true;

		private boolean gcmUpdateDisabled=false;

		 ChatNotificationSettingObj chatNotificationSettings = new ChatNotificationSettingObj();

		/**
		 * Flags that default to true parse as "absent or true", and flags that default to false as
		 * "present and true"; for {} chatNotification is true and forcePull is false. One try
		 * covers every field, so a JSONException, such as "tabOrder" not being an array, stops
		 * parsing and leaves all later fields at their defaults while earlier fields keep their
		 * parsed values.
		 */
		public static SettingsObj fromJson(JSONObject jsonObject) {
			SettingsObj settingsObj = new SettingsObj();
			try {
				settingsObj.chatNotificationEnabled = !jsonObject.has("chatNotification")
						|| jsonObject.getBoolean("chatNotification");
				settingsObj.forumNotificationEnabled = !jsonObject.has("forumNotification")
						|| jsonObject.getBoolean("forumNotification");
				settingsObj.vaccineNotificationEnabled = !jsonObject.has("vaccineNotification")
						|| jsonObject.getBoolean("vaccineNotification");
				settingsObj.postNotificationEnabled = !jsonObject.has("postNotification")
						|| jsonObject.getBoolean("postNotification");
				settingsObj.analyticsEnabled = !jsonObject.has("logAnalytics") || jsonObject.getBoolean("logAnalytics");
				settingsObj.shakeToFeedbackEnabled = !jsonObject.has("shakeToFeedback")
						|| jsonObject.getBoolean("shakeToFeedback");
				settingsObj.forcePullEnabled = jsonObject.has("fbaseForcePullEnabled")
						&& jsonObject.getBoolean("fbaseForcePullEnabled");
				settingsObj.mobileNumber = jsonObject.has("mobileNumber") ? jsonObject.getString("mobileNumber") : "";
				settingsObj.tabOrder = jsonObject.has("tabOrder") ? JSONUtils.toStringList(jsonObject.getJSONArray("tabOrder")) : new ArrayList<String>();
				settingsObj.leftnavOrder = jsonObject.has("leftnavOrder") ? JSONUtils.toStringList(jsonObject.getJSONArray("leftnavOrder")) : new ArrayList<String>();
				settingsObj.softUpdateVersion = jsonObject.has("softUpdateVersion") ? jsonObject.getInt("softUpdateVersion") : 0;
				settingsObj.hardUpdateVersion = jsonObject.has("hardUpdateVersion") ? jsonObject.getInt("hardUpdateVersion") : 0;
				settingsObj.newRelicEnabled=!jsonObject.has("enableNewRelic")
						||jsonObject.getBoolean("enableNewRelic");
				settingsObj.gcmUpdateDisabled=jsonObject.has("disableGcmUpdate")
						&&jsonObject.getBoolean("disableGcmUpdate");

				settingsObj.seriesList = jsonObject.has("seriesList") ? JSONUtils.toIntegerLists(jsonObject.getJSONArray("seriesList")): new ArrayList<ArrayList<Integer>>();


				settingsObj.chatNotificationSettings = jsonObject.has("chatNotificationData")
														? ChatNotificationSettingObj.fromJson(jsonObject.getJSONObject("chatNotificationData"))
														: new ChatNotificationSettingObj();


			} catch (JSONException e) {
				e.printStackTrace();
			}
			return settingsObj;
		}

		/**
		 * Writes every field under the same key fromJson reads, so a save followed by a reload
		 * gives back the same values.
		 */
		public JSONObject toJson() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("chatNotification", chatNotificationEnabled);
				jsonObject.put("forumNotification", forumNotificationEnabled);
				jsonObject.put("postNotification", postNotificationEnabled);
				jsonObject.put("vaccineNotification", vaccineNotificationEnabled);
				jsonObject.put("logAnalytics", analyticsEnabled);
				jsonObject.put("shakeToFeedback", shakeToFeedbackEnabled);
				jsonObject.put("fbaseForcePullEnabled", forcePullEnabled);
				jsonObject.put("mobileNumber", mobileNumber);
				jsonObject.put("tabOrder", JSONUtils.toJsonArray(tabOrder));
				jsonObject.put("leftnavOrder", JSONUtils.toJsonArray(leftnavOrder));
				jsonObject.put("softUpdateVersion", softUpdateVersion);
				jsonObject.put("hardUpdateVersion", hardUpdateVersion);
				jsonObject.put("enableNewRelic",newRelicEnabled);
				jsonObject.put("disableGcmUpdate",gcmUpdateDisabled);
				jsonObject.put("seriesList", JSONUtils.toJsonArray(seriesList));
				jsonObject.put("chatNotificationData",chatNotificationSettings.toJson());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public ArrayList<String> getTabOrder() {
			return tabOrder;
		}
		public ArrayList<String> getLeftnavOrder() {
			return leftnavOrder;
		}

		public int getHardUpdateVersion() {
			return hardUpdateVersion;
		}

		public int getSoftUpdateVersion() {
			return softUpdateVersion;
		}

		public boolean isGcmUpdateDisabled(){
			return gcmUpdateDisabled;
		}

		public boolean isForcePullEnabled() {
			return forcePullEnabled;
		}

		/**
		 * The threshold getters delegate to the nested chat settings, which fall back to the
		 * static defaults when the stored JSON lacks them.
		 */
		public int getActiveChatThreshold() {
			return chatNotificationSettings.getActiveChatThreshold();
		}

		public int getCasualChatThreshold() {
			return chatNotificationSettings.getCasualChatThreshold();
		}

		public int getNightChatMuteThreshold() {
			return chatNotificationSettings.getNightChatMuteThreshold();
		}


		/**
		 * Converts the stored 1-based index to a list index. With casualStatusBarSeries = 2 and
		 * three series, hasStatusBarSeries is true (2 > 0 and 3 >= 2) and seriesList.get(1) is
		 * returned. With an index of 4, or an index of 0, the default series comes back.
		 */
		public ArrayList<Integer> getStatusBarSeries(String chatStatus){

			if (StringUtils.isEmpty(chatStatus)) {
				return defaultSeriesList;
			}

			if(!hasStatusBarSeries(chatStatus)){
				return defaultSeriesList;
			}

			int seriesIndex = chatNotificationSettings.getStatusBarSeries(chatStatus)-1;

			return seriesList.get(seriesIndex);
		}

		/**
		 * Follows the same rules as getStatusBarSeries, but uses the sound index for the given
		 * chat status.
		 */
		public ArrayList<Integer> getSoundSeries(String chatStatus){
			if (StringUtils.isEmpty(chatStatus)) {
				return defaultSeriesList;
			}

			if(!hasSoundSeries(chatStatus)){
				return defaultSeriesList;
			}

			int seriesIndex = chatNotificationSettings.getSoundSeries(chatStatus)-1;

			return seriesList.get(seriesIndex);
		}

		/**
		 * Valid only when the stored index lies between 1 and seriesList.size(); an empty status
		 * is checked first, so the nested lookup never sees it.
		 */
		public boolean hasStatusBarSeries(String chatStatus){

			if (StringUtils.isEmpty(chatStatus)) {
				return false;
			}

			int seriesIndex = chatNotificationSettings.getStatusBarSeries(chatStatus);

			return (seriesIndex>0)&&(seriesList.size()>=seriesIndex);
		}

		public boolean hasSoundSeries(String chatStatus){
			if (StringUtils.isEmpty(chatStatus)) {
				return false;
			}
			int seriesIndex = chatNotificationSettings.getSoundSeries(chatStatus);

			return (seriesIndex>0)&&(seriesList.size()>=seriesIndex);
		}
	}


	/**
	 * Class to manage the chat notification settings
	 */
	private static  class ChatNotificationSettingObj {
		/**
		 * Thresholds start from the static defaults, so an object built without JSON matches one
		 * parsed from {}.
		 */
		private int activeChatThreshold = defaultActiveChatThreshold;
		private int casualChatThreshold = defaultCasualChatThreshold;
		private int nightChatMuteThreshold = defaultNightChatMuteThreshold;

		/**
		 * Series indices start at 0, meaning no series, which makes the SettingsObj lookups return
		 * the default series.
		 */
		private int activeStatusBarSeries = 0;
		private int activeSoundSeries = 0;

		private int casualStatusBarSeries = 0;
		private int casualSoundSeries = 0;

		private int deadStatusBarSeries = 0;
		private int deadSoundSeries = 0;


		/**
		 * Has the same partial-parse behavior as SettingsObj.fromJson: a type error on one key
		 * leaves that key and all later keys at their defaults.
		 */
		private  static ChatNotificationSettingObj fromJson(JSONObject jsonObject){
			ChatNotificationSettingObj chatNotificationSettingObj = new ChatNotificationSettingObj();
			try {
				chatNotificationSettingObj.activeChatThreshold = jsonObject.has("activeChatThreshold") ? jsonObject.getInt("activeChatThreshold"): defaultActiveChatThreshold;
				chatNotificationSettingObj.casualChatThreshold = jsonObject.has("casualChatThreshold") ? jsonObject.getInt("casualChatThreshold"): defaultCasualChatThreshold;
				chatNotificationSettingObj.nightChatMuteThreshold = jsonObject.has("nightChatMuteThreshold") ? jsonObject.getInt("nightChatMuteThreshold"): defaultNightChatMuteThreshold;

				chatNotificationSettingObj.activeStatusBarSeries = jsonObject.has("activeStatusBarSeries")?jsonObject.getInt("activeStatusBarSeries"):0;
				chatNotificationSettingObj.activeSoundSeries = jsonObject.has("activeSoundSeries") ? jsonObject.getInt("activeSoundSeries"):0;

				chatNotificationSettingObj.casualStatusBarSeries = jsonObject.has("casualStatusBarSeries") ? jsonObject.getInt("casualStatusBarSeries"):0;
				chatNotificationSettingObj.casualSoundSeries = jsonObject.has("casualSoundSeries") ? jsonObject.getInt("casualSoundSeries"):0;

				chatNotificationSettingObj.deadSoundSeries = jsonObject.has("deadSoundSeries") ? jsonObject.getInt("deadSoundSeries"):0;
				chatNotificationSettingObj.deadStatusBarSeries = jsonObject.has("deadStatusBarSeries") ? jsonObject.getInt("deadStatusBarSeries") :0;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return chatNotificationSettingObj;
		}

		private JSONObject toJson(){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("activeChatThreshold",activeChatThreshold);
				jsonObject.put("casualChatThreshold",casualChatThreshold);
				jsonObject.put("nightChatMuteThreshold",nightChatMuteThreshold);

				jsonObject.put("activeStatusBarSeries",activeStatusBarSeries);
				jsonObject.put("activeSoundSeries",activeSoundSeries);

				jsonObject.put("casualStatusBarSeries",casualStatusBarSeries);
				jsonObject.put("casualSoundSeries",casualSoundSeries);

				jsonObject.put("deadStatusBarSeries",deadStatusBarSeries);
				jsonObject.put("deadSoundSeries",deadSoundSeries);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		private int getActiveChatThreshold(){
			return activeChatThreshold;
		}

		private int getCasualChatThreshold(){
			return casualChatThreshold;
		}

		private int getNightChatMuteThreshold(){
			return nightChatMuteThreshold;
		}

		/**
		 * Matches exactly and case-sensitively; any other status, such as "Active", falls back to
		 * the active index. A null status would throw here, which the empty check in SettingsObj
		 * prevents.
		 */
		private int getStatusBarSeries(String chatStatus){
			if(chatStatus.equals("active")){
				return activeStatusBarSeries;
			} else if(chatStatus.equals("casual")){
				return casualStatusBarSeries;
			} else if(chatStatus.equals("dead")){
				return deadStatusBarSeries;
			}
			return activeStatusBarSeries;
		}

		/**
		 * Uses the same status mapping as getStatusBarSeries, including the fallback to the active
		 * index for unknown values.
		 */
		private int getSoundSeries(String chatStatus){
			if(chatStatus.equals("active")){
				return activeSoundSeries;
			} else if(chatStatus.equals("casual")){
				return casualSoundSeries;
			} else if(chatStatus.equals("dead")){
				return deadSoundSeries;
			}
			return activeSoundSeries;
		}

	}
}
