/*
 * Abstract holder for the app-wide handlers for login, tabs, navigation list, deep links and
 * premium content, which a subclass supplies through the abstract getters; the application object
 * exposes it through getMainController.
 */
package com.valrenia.core;

import com.valrenia.core.activities.main.BaseNavListHandler;
import com.valrenia.core.activities.main.BaseTabHandler;
import com.valrenia.core.activities.navdrawer.BaseNavDrawerUIHandler;
import com.valrenia.core.activities.navdrawer.NavDrawerActivity;
import com.valrenia.core.controllers.BaseDeeplinkController;
import com.valrenia.core.controllers.BaseLoginHandler;
import com.valrenia.core.utils.ServiceApp.BasePremiumContentAuthorizer;

public abstract class MainController {

    protected BaseLoginHandler loginHandler;
    protected BaseTabHandler tabHandler;
    protected BaseNavListHandler navListHandler;
    protected BaseDeeplinkController deeplinkController;
    protected BasePremiumContentAuthorizer premiumAuthorizer;

    /**
     * Creates a default BasePremiumContentAuthorizer the first time it is asked for, if a subclass
     * has not set one.
     */
    public BasePremiumContentAuthorizer getPremiumAuthorizer() {
        if (premiumAuthorizer == null) premiumAuthorizer = new BasePremiumContentAuthorizer();
        return premiumAuthorizer;
    }


    /**
     * Checks the field directly instead of calling getLoginHandler, so it reports only what a
     * subclass has stored so far.
     */
    public boolean hasLoginHandler() {
        return loginHandler != null;
    }

    public abstract BaseLoginHandler getLoginHandler();

    public abstract BaseTabHandler getTabHandler();

    public abstract BaseNavDrawerUIHandler createNavDrawerUIHandler(NavDrawerActivity activity);

    public abstract BaseNavListHandler getNavListHandler();

    public abstract BaseDeeplinkController getDeeplinkController();

}
