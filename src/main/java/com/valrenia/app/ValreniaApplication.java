package com.valrenia.app;

import com.clevertap.android.sdk.CleverTapAPI;
import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Settings;

import java.util.HashMap;
import java.util.Map;

public class ValreniaApplication extends MainApplication {

    @Override
    public void onCreate() {
        // These settings must be loaded before super.onCreate(), which may read them while it
        // starts up.
        Map<String, String> settingsData = new HashMap<String, String>();
        settingsData.put("environment", "PROD");
        settingsData.put("localIp", "https://api-prod.parenting-app.example/");
        settingsData.put("webLocalIp", "https://www.parenting-app.example/");
        // A host that runs the app against a backend of its own names it in the system properties
        // valrenia.environment, valrenia.localIp and valrenia.webLocalIp (e.g. LOCAL and this machine).
        for (String key : new String[]{"environment", "localIp", "webLocalIp"}) {
            if (System.getProperty("valrenia." + key) != null) {
                settingsData.put(key, System.getProperty("valrenia." + key));
            }
        }

        Settings.ReleaseSettings.loadFromMap(settingsData);
        // Credentials are changed before super.onCreate() so any analytics setup there uses them.
        CleverTapAPI.changeCredentials("CLEVERTAP_ACCOUNT_ID", "CLEVERTAP_TOKEN");
        super.onCreate();
    }

    @Override
    protected void setupFeatures() {
        // Called by the base application to install this app's controller.
        setMainController(new MainController());
    }
}
