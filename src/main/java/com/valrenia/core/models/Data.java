/*
 * Process-wide holder for the main user and the handlers and controllers the app shares.
 * getInstance creates it lazily, taking each of these from its own getInstance plus a new
 * ServerTime. applyUserData takes a server response and updates, then saves, the user, the kids,
 * the user settings and the global settings in that order, relaunching when the tab order has
 * changed.
 */
package com.valrenia.core.models;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.GlobalSettingsHandler;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.modules.family.Controllers.KidHandler;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.services.SysCommandHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    public UserMain userMain;
    public KidHandler kidHandler;
    public RequestHandler requestHandler;
    public UserSettingsHandler userSettingsHandler;
    public UserSessionHandler userSessionHandler;
    public AnalyticsController analyticsController;
    public GlobalSettingsHandler globalSettingsHandler;
    public ServerTime serverTime;

    private Data() {
        userMain = UserMain.getInstance();
        kidHandler = KidHandler.getInstance();
        requestHandler = RequestHandler.getInstance();
        userSettingsHandler = UserSettingsHandler.getInstance();
        userSessionHandler = UserSessionHandler.getInstance();
        analyticsController = AnalyticsController.getInstance();
        globalSettingsHandler = GlobalSettingsHandler.getInstance();
        serverTime = new ServerTime();
    }

    private static Data instance;

    /**
     * The first call builds the instance; later calls return the same one.
     */
    public static Data getInstance(){
        if(instance == null) {
            instance = new Data();
        }
        return instance;
    }

    /**
     * Expects the keys user, kids, user.userSettings and globalSettings. A missing key throws
     * JSONException, which ends the method: steps already done stay saved, and the later ones,
     * including any tab reload, are skipped.
     */
    public void applyUserData(JSONObject data) {
        try {
            userMain.updateFromJson(data.getJSONObject("user"));
            userMain.saveToPrefs();

            this.kidHandler.loadKids(data.getJSONArray("kids"));
            this.kidHandler.saveKids();

            UserSettingsHandler.SettingsObj newSettings = UserSettingsHandler.SettingsObj.fromJson(data.getJSONObject("user").getJSONObject("userSettings"));
            // Computed before applySettings, so the comparison is with the settings held before
            // this update.
            boolean isTabOrderChanged = this.isTabOrderChanged(newSettings, userSettingsHandler.getSettings());
            userSettingsHandler.applySettings(newSettings);
            userSettingsHandler.save();

            globalSettingsHandler.updateSettings(data.getJSONObject("globalSettings"));
            globalSettingsHandler.saveSettings();

            if(isTabOrderChanged) {
                MainApplication.getMainController().getTabHandler().loadTabs();
                SysCommandHandler.Relaunch.relaunch();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty lists on either side count as unchanged, and different sizes count as changed.
     * Otherwise the items are compared in order, so [a, b] against [b, a] counts as changed at the
     * first item.
     */
    private boolean isTabOrderChanged(UserSettingsHandler.SettingsObj first, UserSettingsHandler.SettingsObj second) {
        ArrayList<String> firstTabOrder = first.getTabOrder();
        ArrayList<String> secondTabOrder = second.getTabOrder();
        if (firstTabOrder != null && secondTabOrder != null && firstTabOrder.size() != 0 && secondTabOrder.size() != 0) {
            if (firstTabOrder.size() != secondTabOrder.size()) {
                return true;
            } else {
                int j = firstTabOrder.size();
                for (int i = 0; i < j; i++) {
                    if (!firstTabOrder.get(i).equals(secondTabOrder.get(i))) {
                        return true;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }
}
