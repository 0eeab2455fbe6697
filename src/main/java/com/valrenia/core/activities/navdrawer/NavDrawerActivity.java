package com.valrenia.core.activities.navdrawer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.main.BaseNavListHandler;
import com.valrenia.core.activities.main.BaseTabHandler;
import com.valrenia.core.base_architecture.ValreniaActivity;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: left drawer, custom action bar and the tab pager. The MainController supplies
 * the UI handler that builds them; NavDrawerActionsHandler routes the intents and content nodes
 * that arrive here, showing a tab when the feature is one, else starting its screen.
 */
public class NavDrawerActivity extends ValreniaActivity {

    public BaseTabHandler tabHandler;
    private BaseNavListHandler navListHandler;
    private BaseNavDrawerUIHandler uiHandler;
    private NavDrawerActionsHandler actionsHandler;
    private ContentNode contentNode = new ContentNode(FeatureId.NAV_DRAWER);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A user without a session, or one the login handler sends to another screen, does not
        // get the main screen: the handler has already started that screen and finished this one.
        if (!MainApplication.getMainController().getLoginHandler().onActivityLogin(this, false)) {
            return;
        }

        setContentView(R.layout.activity_nav_drawer);

        tabHandler = MainApplication.getMainController().getTabHandler();
        navListHandler = MainApplication.getMainController().getNavListHandler();
        actionsHandler = new NavDrawerActionsHandler(this);
        // The UI handler reads the nav list and tab handlers while it is built, so they are set
        // first.
        uiHandler = MainApplication.getMainController().createNavDrawerUIHandler(this);

        actionsHandler.handleIntent(getIntent(), true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (uiHandler != null && uiHandler.drawerToggle != null) {
            uiHandler.drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (uiHandler != null && uiHandler.drawerToggle != null) {
            uiHandler.drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (actionsHandler != null) {
            actionsHandler.handleIntent(intent, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (uiHandler != null) {
            uiHandler.refreshActionBar();
            uiHandler.resumeViewPager();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (uiHandler != null) {
            uiHandler.pauseViewPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request a fragment made itself carries the fragment's index in the upper bits; the
        // fragment has already received it.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        // Back from notifications, profile or search: the bell count and the drawer may have
        // changed.
        uiHandler.refreshAll();
        if (uiHandler.viewPager != null && uiHandler.viewPager.getViewPager() != null) {
            uiHandler.viewPager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (uiHandler != null && uiHandler.drawerOpen) {
            uiHandler.drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens the node: as a tab when it is one, else as its own screen.
     */
    public void handleContentNode(ContentNode node) {
        if (node == null) {
            return;
        }
        this.contentNode = node;
        actionsHandler.openNode(node);
    }

    /**
     * Routes an intent built elsewhere (FTUE cards): a node intent opens in place, any other is
     * started. showFtue lets an enable_ftue intent show its tutorial dialog.
     */
    public void startIntent(Intent intent, boolean showFtue) {
        actionsHandler.handleIntent(intent, showFtue);
    }

    public BaseNavDrawerUIHandler getUiHandler() {
        return uiHandler;
    }

    public NavDrawerActionsHandler getActionsHandler() {
        return actionsHandler;
    }

    public BaseNavListHandler getNavListHandler() {
        return navListHandler;
    }

    /**
     * Logs an app open. The first run is logged as a new user's open, any other as a session
     * start; the advertising id and whether a user was signed in go with it.
     */
    public static void logAppLaunch(boolean firstRun, boolean loggedIn, String advertisingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("LoggedIn", loggedIn);
        params.put("AdvertisingId", advertisingId);
        if (firstRun) {
            FlurryObject.logEventMap(FlurryObject.App.Signup.appOpenNewUser, params);
        } else {
            FlurryObject.logEventMap(FlurryObject.App.FlurryAgent.sessionStart, params);
        }
    }

    @Override
    public Context provideContext() {
        return this;
    }

    @Override
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    @Override
    public ContentNode getContentNode() {
        return contentNode;
    }

    @Override
    public Boolean isAnalyticsEnabled() {
        return true;
    }

    /**
     * Builds the intents that open this screen, and reads them back. The node travels as JSON.
     */
    public static class IntentBuilder {
        public static final String EXTRA_NODE = "nav_node";
        public static final String EXTRA_NOTIFICATION_IDS = "nav_notification_ids";
        public static final String EXTRA_LOG_EVENT = "nav_log_event";
        public static final String EXTRA_LOG_PARAMS = "nav_log_params";
        public static final String EXTRA_ENABLE_FTUE = "enable_ftue";
        public static final String EXTRA_FTUE_ACTION = "ftue_action";

        IntentData data = new IntentData();

        public IntentBuilder() {
        }

        public IntentBuilder withNode(ContentNode node) {
            data.node = node;
            return this;
        }

        public IntentBuilder withFeature(FeatureId featureId) {
            data.node = new ContentNode(featureId);
            return this;
        }

        public IntentBuilder setContent(ContentNode node) {
            return withNode(node);
        }

        /**
         * The ids of the notifications this intent answers; they are marked read when it arrives.
         */
        public IntentBuilder setUserIds(Collection<String> notificationIds) {
            data.notificationIds = notificationIds == null ? null : new ArrayList<>(notificationIds);
            return this;
        }

        public IntentBuilder setFlurryKey(String eventName) {
            data.eventName = eventName;
            return this;
        }

        public IntentBuilder setFlurryValue(String eventParams) {
            data.eventParams = eventParams;
            return this;
        }

        public IntentBuilder withFtue(boolean enable) {
            data.ftueType = enable;
            return this;
        }

        public IntentBuilder withFtueAction(UserAction action) {
            data.ftueAction = action;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, NavDrawerActivity.class);
            if (data.node != null) {
                intent.putExtra(EXTRA_NODE, data.node.toJson().toString());
            }
            if (data.notificationIds != null) {
                intent.putStringArrayListExtra(EXTRA_NOTIFICATION_IDS, data.notificationIds);
            }
            if (data.eventName != null) {
                intent.putExtra(EXTRA_LOG_EVENT, data.eventName);
                intent.putExtra(EXTRA_LOG_PARAMS, data.eventParams);
            }
            if (data.ftueType) {
                intent.putExtra(EXTRA_ENABLE_FTUE, true);
                intent.putExtra(EXTRA_FTUE_ACTION, data.ftueAction);
            }
            return intent;
        }

        /**
         * Fields whose extra is absent keep their defaults (no node, no ids, no event, no FTUE).
         */
        public static IntentData parseIntent(Intent intent) {
            IntentData d = new IntentData();
            if (intent.hasExtra(EXTRA_NODE)) {
                try {
                    d.node = ContentNode.fromJson(new JSONObject(intent.getStringExtra(EXTRA_NODE)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (intent.hasExtra(EXTRA_NOTIFICATION_IDS))
                d.notificationIds = intent.getStringArrayListExtra(EXTRA_NOTIFICATION_IDS);
            if (intent.hasExtra(EXTRA_LOG_EVENT)) {
                d.eventName = intent.getStringExtra(EXTRA_LOG_EVENT);
                d.eventParams = intent.getStringExtra(EXTRA_LOG_PARAMS);
            }
            if (intent.hasExtra(EXTRA_ENABLE_FTUE))
                d.ftueType = intent.getBooleanExtra(EXTRA_ENABLE_FTUE, false);
            if (intent.hasExtra(EXTRA_FTUE_ACTION))
                d.ftueAction = (UserAction) intent.getSerializableExtra(EXTRA_FTUE_ACTION);
            return d;
        }

        public static class IntentData {
            public ContentNode node;
            public ArrayList<String> notificationIds;
            public String eventName;
            public String eventParams;
            public boolean ftueType = false;
            public UserAction ftueAction;
        }
    }
}
