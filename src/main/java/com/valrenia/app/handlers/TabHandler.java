/*
 * Builds the main screen's tab list. A default set is chosen from the user type. When the tab
 * order from user settings is non-empty, it replaces the defaults wholesale, mapping known names
 * to features in the given order. The result is copied into the inherited tabs list with nulls
 * skipped and then filtered by removeHiddenTabs.
 */
package com.valrenia.app.handlers;

import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.main.BaseTabHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.TabObject;
import com.valrenia.core.utils.Constants;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;

public class TabHandler extends BaseTabHandler {

    @Override
    public void loadTabs() {
        ArrayList<TabObject> designatedTabs;

        Constants.UserType userType = MainApplication.getInstance().data.userMain.userType;
        // Both branches build the same defaults; a type other than USER also shows an error toast.
        switch (userType) {
            case USER:
                designatedTabs = buildTabs();
                break;
            default:
                designatedTabs = buildTabs();
                ToastMain.showToast(null, "error : UserType unknown");
                break;
        }

        //tabs configured in the user settings override the defaults
        ArrayList<String> dsTabs = UserSettingsHandler.getInstance().getSettings().getTabOrder();
        // Example: a settings order of FORUM, QUIZ, CHAT yields FORUM then CHAT, because unknown
        // names fall to the default branch and are skipped. If no name is recognised, the tab list
        // ends up empty.
        if (dsTabs.size() != 0) {
            designatedTabs = new ArrayList<>();

            for (String dsTab : dsTabs) {
                switch (dsTab) {
                    case "CHAT":
                        // Tabs built from settings use the two-argument constructor with 0, unlike
                        // the one-argument defaults from buildTabs.
                        designatedTabs.add(new TabObject(FeatureId.CHAT, 0));
                        break;
                    case "POST":
                        designatedTabs.add(new TabObject(FeatureId.POSTS, 0));
                        break;
                    case "FORUM":
                        designatedTabs.add(new TabObject(FeatureId.FORUM, 0));
                        break;
                    case "JOURNEY":
                        designatedTabs.add(new TabObject(FeatureId.JOURNEY, 0));
                        break;
                    case "SERVICES":
                        designatedTabs.add(new TabObject(FeatureId.SERVICES, 0));
                        break;
                    case "BUYSELL":
                        designatedTabs.add(new TabObject(FeatureId.BUYSELL, 0));
                        break;
                    case "WEEKLY_TRACKER":
                        designatedTabs.add(new TabObject(FeatureId.WEEKLY_TRACKER, 0));
                        break;
                    case "COMMUNITY":
                        designatedTabs.add(new TabObject(FeatureId.COMMUNITY, 0));
                        break;
                    case "BLOGS":
                        designatedTabs.add(new TabObject(FeatureId.BLOGS, 0));
                        break;
                    case "GAMES":
                        designatedTabs.add(new TabObject(FeatureId.GAMES, 0));
                        break;
                    default:
                        break;
                }
            }
        }
        // tabs is cleared and refilled in place rather than replaced, so anything holding the same
        // list object sees the new contents.
        tabs.clear();
        for (TabObject tabObject : designatedTabs) {
            if (tabObject == null) {
                continue;
            }
            tabs.add(tabObject);
        }

        removeHiddenTabs(tabs);
    }

    @Override
    protected ArrayList<TabObject> buildTabs() {
        // The defaults are POSTS, CHAT, FORUM, JOURNEY in that order, added by the initializer
        // block of an anonymous ArrayList subclass.
        return new ArrayList<TabObject>() {
            {
                add(new TabObject(FeatureId.POSTS));
                add(new TabObject(FeatureId.CHAT));
                add(new TabObject(FeatureId.FORUM));
                add(new TabObject(FeatureId.JOURNEY));
            }
        };
    }
}
