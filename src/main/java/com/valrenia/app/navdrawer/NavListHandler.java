/*
 * Fills the navigation drawer list, either from a fixed default set of menu names or from the
 * order the user saved in settings. loadItems uses the saved order when it is not empty. It turns
 * each saved name into a node with resolveNode and skips names that resolve to null. It then
 * refills the inherited navItems list, dropping null entries.
 */
package com.valrenia.app.navdrawer;

import android.content.Context;

import com.valrenia.core.activities.main.BaseNavListHandler;
import com.valrenia.core.controllers.UserSettingsHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.NavObject;

import java.util.ArrayList;

public class NavListHandler extends BaseNavListHandler {

    public NavListHandler(Context context){
        super(context);
    }

    /**
     * Builds a new list on each call through an anonymous ArrayList subclass with an instance
     * initializer; the order of these adds is the drawer order when nothing is saved.
     */
    public ArrayList<NavObject> getDefaultNavItems() {
        return new ArrayList<NavObject>()
        {
            {
                add(createNavObject("MYPROFILE"));
                add(createNavObject("SAVEDPOSTS"));
                add(createNavObject("KIDPROFILE"));
                add(createNavObject("FINDFRIENDS"));
                add(createNavObject("FORUM"));
                add(createNavObject("INVITE"));
                add(createNavObject("SETTINGS"));
                add(createNavObject("RATE_APP"));
                add(createNavObject("FEEDBACK"));
                add(createNavObject("GALLERY"));
                add(createNavObject("BABYMEMORYLANE"));
                add(createNavObject("SERVICES"));
                add(createNavObject("FTUEPAGE"));
                add(createNavObject("SESSIONSLIST"));
                add(createNavObject("LANGUAGE_SETTINGS"));
            }
        };
    }

    @Override
    public void loadItems(Context context) {
        ArrayList<NavObject> items = new ArrayList<>();
        items = getDefaultNavItems();

        ArrayList<String> savedNavOrder = UserSettingsHandler.getInstance().getSettings().getLeftnavOrder();
        // Example: a saved order of ["SETTINGS", "X"] where only SETTINGS resolves to a node gives
        // one item; an empty saved order keeps the defaults.
        if (savedNavOrder.size() != 0) {
            items = new ArrayList<>();
            for (String menuName : savedNavOrder) {
                ContentNode node = resolveNode(menuName);
                if (node == null)
                    continue;
                items.add(new NavObject(node));
            }
        }

        // Clearing first stops repeated loadItems calls from duplicating entries. Null entries can
        // come only from the default list, because the saved path always builds a new NavObject.
        navItems.clear();
        for(NavObject obj : items) {
            if (obj == null)
                continue;
            navItems.add(obj);
        }
    }
}
