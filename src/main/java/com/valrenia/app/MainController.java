/*
 * Supplies this app's own handlers to the core controller it extends. The login, tab, nav-list and
 * deeplink getters each create their handler on first call, keep it in an inherited field and
 * return that same instance afterwards. The nav drawer UI handler is instead built new for each
 * activity that asks.
 */
package com.valrenia.app;

import com.valrenia.app.handlers.DeeplinkController;
import com.valrenia.app.handlers.LoginHandler;
import com.valrenia.app.handlers.NavDrawerUIHandler;
import com.valrenia.app.handlers.TabHandler;
import com.valrenia.app.navdrawer.NavListHandler;
import com.valrenia.core.MainApplication;
import com.valrenia.core.activities.main.BaseNavListHandler;
import com.valrenia.core.activities.main.BaseTabHandler;
import com.valrenia.core.activities.navdrawer.BaseNavDrawerUIHandler;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.BaseDeeplinkController;
import com.valrenia.core.controllers.BaseLoginHandler;

public class MainController extends com.valrenia.core.MainController {

    @Override
    public BaseNavDrawerUIHandler createNavDrawerUIHandler(NavDrawerActivity activity) {
        // Delegates to the public factory below, which returns the concrete app type.
        return createNavDrawerHandler(activity);
    }

    @Override
    public BaseLoginHandler getLoginHandler() {
        if (loginHandler == null) {
            loginHandler = new LoginHandler();
        }
        return loginHandler;
    }

    @Override
    public BaseTabHandler getTabHandler() {
        if (tabHandler == null) {
            tabHandler = new TabHandler();
        }
        return tabHandler;
    }

    @Override
    public BaseNavListHandler getNavListHandler() {
        if (navListHandler == null) {
            // The cached handler is built from the application instance, not from any activity.
            navListHandler = new NavListHandler(MainApplication.getInstance());
        }
        return navListHandler;
    }

    /**
     * Public and typed as NavDrawerUIHandler so app code gets the concrete class without a cast;
     * each call makes a new handler.
     */
    public NavDrawerUIHandler createNavDrawerHandler(
            NavDrawerActivity activity) {
        return new NavDrawerUIHandler(activity);
    }

    @Override
    public BaseDeeplinkController getDeeplinkController() {
        if (deeplinkController == null) {
            deeplinkController = new DeeplinkController();
        }
        return deeplinkController;
    }
}
