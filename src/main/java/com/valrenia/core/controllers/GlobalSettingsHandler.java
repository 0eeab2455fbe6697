/*
 * Holds app-wide settings: two sets of analytics event names, one meant to be sent and one
 * blacklisted. The singleton reads its settings from shared preferences when it is first created.
 * updateSettings swaps in a new settings object built from server JSON but keeps it only in memory
 * until saveSettings writes it back. GlobalSettings always starts from a built-in default event
 * list and adds whatever the JSON supplies.
 */
package com.valrenia.core.controllers;

import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSettingsHandler {

    private static GlobalSettingsHandler instance;
    private SharedPrefs sharedPrefs = SharedPrefs.getInstance();
    /**
     * Replaced as a whole by updateSettings, so callers holding an older GlobalSettings keep
     * seeing the old values.
     */
    private GlobalSettings settings;

    private GlobalSettingsHandler() {
        // A null or empty stored object still yields the default event list, because fromJson adds
        // the defaults before it reads the JSON.
        settings = GlobalSettings.fromJson(sharedPrefs.globalSettings);
    }

    public GlobalSettings getSettings() {
        return settings;
    }

    public static GlobalSettingsHandler getInstance() {
        if (instance == null) {
            instance = new GlobalSettingsHandler();
        }
        return instance;
    }

    public void updateSettings(JSONObject data) {
        if(data == null) {
            return;
        }

        // A null payload keeps the current settings; a non-null one replaces them but is not
        // persisted until saveSettings is called.
        settings = GlobalSettings.fromJson(data);
    }

    public void saveSettings() {
        // The in-memory settings are serialized and stored, so the next constructor reloads them.
        sharedPrefs.globalSettings = settings.toJson();
        sharedPrefs.saveGlobalSettings();
    }


    public static class GlobalSettings {

        private HashSet<String> clevertapEvents = new HashSet<>();
        /**
         * Empty unless the JSON supplies entries; unlike the other set it has no defaults.
         */
        private HashSet<String> awsBlackListEvents = new HashSet<>();

        private static ArrayList<String> defaultClevertapEvents()  {
            ArrayList<String> defaultEvents = new ArrayList<>();
            defaultEvents.add(FlurryObject.App.NewLogin_2017.splashScreenViewed);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.socialLogin);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.viewParentScreen);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.makeParentSelection);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.backFromParentScreen);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.datePickerScrolled);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.datePickerClicked);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.viewGenderScreen);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.makeGenderSelection);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.backFromGenderScreen);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.viewDobScreen);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.clickEnterDate);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.viewDobSelectDialog);
            defaultEvents.add(FlurryObject.App.NewLogin_2017.backFromDobScreen);

            return defaultEvents;
        }

        /**
         * Both getters return the live sets, so a caller that adds to them changes the current
         * settings.
         */
        public HashSet<String> getClevertapEvents() {
            return clevertapEvents;
        }

        public HashSet<String> getAwsBlackListEvents() {
            return awsBlackListEvents;
        }

        public static GlobalSettings fromJson(JSONObject json) {
            GlobalSettings settings = new GlobalSettings();
            // Defaults are added first and the JSON list is unioned in, so the server can add
            // events but never remove a default; HashSet drops duplicates.
            settings.clevertapEvents.addAll(defaultClevertapEvents());

            // With null input the result holds only the defaults and an empty blacklist.
            if(json == null) {
                return settings;
            }

            // A missing key counts as an empty list; a JSONException keeps whatever was added
            // before it, so a bad first array also leaves the blacklist empty.
            try {
                ArrayList<String> clevertapEvents = json.has("clevertapEvents") ? JSONUtils.toStringList(json.getJSONArray("clevertapEvents")) : new ArrayList<>();
                settings.clevertapEvents.addAll(clevertapEvents);

                ArrayList<String> awsBlackListEvents = json.has("awsBlackListEvents") ? JSONUtils.toStringList(json.getJSONArray("awsBlackListEvents")) : new ArrayList<>();
                settings.awsBlackListEvents.addAll(awsBlackListEvents);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return settings;
        }

        /**
         * The saved event set includes the defaults, and fromJson adds them again on load, so a
         * save-and-load round trip changes nothing.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("clevertapEvents", JSONUtils.toJsonArray(clevertapEvents));
                json.put("awsBlackListEvents", JSONUtils.setToJsonArray(awsBlackListEvents));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
