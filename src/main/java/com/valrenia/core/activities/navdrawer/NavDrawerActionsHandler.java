/*
 * Routes navigation requests for a NavDrawerActivity. handleIntent unpacks an incoming intent: it
 * shows a carried content node or launches the intent, then marks carried notification ids read,
 * logs a carried analytics event and may show a first-time-use dialog. openNode and openFeature
 * decide for each node whether it is shown in the drawer screen's view pager or resolved by the
 * deeplink controller into an intent for another activity, with request codes chosen by feature.
 */
package com.valrenia.core.activities.navdrawer;

import android.content.Intent;
import android.view.View;

import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.NotificationsDataHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Model.UserAction;
import com.valrenia.core.modules.useractions.ftue.Controllers.FtueActionGenerator;
import com.valrenia.core.modules.useractions.ftue.Views.FtueDialog;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.utils.ActivityUtils;
import com.valrenia.core.utils.utils.ContextUtils;
import com.valrenia.core.views.SingleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavDrawerActionsHandler {

    private final NavDrawerActivity activity;

    /**
     * The early return for an intent aimed at NavDrawerActivity itself also skips the
     * notification, event and FTUE steps below. Each later step parses the intent again.
     */
    public void handleIntent(Intent intent, boolean showFtue) {
        if (intent == null)
            return;

        if (intent.hasExtra(NavDrawerActivity.IntentBuilder.EXTRA_NODE)) {
            ContentNode contentNode = NavDrawerActivity.IntentBuilder.parseIntent(intent).node;
            activity.handleContentNode(contentNode);
        } else {

            //none pushed this intent in the stack. That means we are already in the right activity
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NavDrawerActivity.class.getName()))
                return;

            // Any other intent is launched with request code 2007, and processing continues with
            // the extras below.
            activity.startActivityForResult(intent, 2007);
        }

        if (intent.hasExtra(NavDrawerActivity.IntentBuilder.EXTRA_NOTIFICATION_IDS)) {
            NavDrawerActivity.IntentBuilder.IntentData data = NavDrawerActivity.IntentBuilder.parseIntent(intent);
            markNotificationsRead(data.notificationIds);
        }

        if (intent.hasExtra(NavDrawerActivity.IntentBuilder.EXTRA_LOG_EVENT)) {
            NavDrawerActivity.IntentBuilder.IntentData data = NavDrawerActivity.IntentBuilder.parseIntent(intent);
            // An event is logged only when both its name and its parameter string are present.
            if (data.eventParams != null && data.eventName != null) {
                Map<String, Object> params = parseParams(data.eventParams);
                FlurryObject.logEventWithParams(data.eventName, params);
            }

        }

        // The FTUE dialog needs all three: the caller's showFtue flag, the enable_ftue extra, and
        // eligibility for the parsed type and action.
        if (showFtue && intent.hasExtra("enable_ftue")) {
            NavDrawerActivity.IntentBuilder.IntentData data = NavDrawerActivity.IntentBuilder.parseIntent(intent);
            if (FtueActionGenerator.isEligible(data.ftueType, data.ftueAction)) {
                showFtue(data.ftueAction);
            }
        }
    }

    public NavDrawerActionsHandler(NavDrawerActivity activity) {
        this.activity = activity;

    }

    /**
     * Turns a JSON object string into string values, e.g. {"a":1,"b":"x"} gives a="1", b="x". "{}"
     * has no names and malformed JSON throws, and both keep the raw string under "Params".
     */
    Map<String, Object> parseParams(String params) {
        Map<String, Object> dataMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray == null) {
                dataMap.put("Params", params);
                return dataMap;
            }

            // At most the first six names are copied; any further keys are dropped.
            for (int i = 0; i < jsonArray.length() && i < 6; i++) {
                String key = (String) jsonArray.get(i);
                dataMap.put(key, jsonObject.get(key).toString());
            }
        } catch (JSONException e) {
            dataMap.put("Params", params);
        }
        return dataMap;

    }

    /**
     * The dialog's back-to-tutorials action starts a fresh NavDrawerActivity on the POSTS feature.
     */
    private  void showFtue(UserAction action){
        FtueDialog dialog = new FtueDialog(activity);
        dialog.setMessage(FtueActionGenerator.getSubtitle(action)).setAction(FtueDialog.Action.BACK_TO_TUTORIALS, new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                NavDrawerActivity.IntentBuilder builder = new NavDrawerActivity.IntentBuilder();
                ContentNode node = new ContentNode(FeatureId.POSTS);
                Intent intent = builder.withNode(node).build(activity);
                activity.startActivity(intent);
            }
        }).setFeature(FeatureId.FORUM).showIfAllowed(true);
    }
    /**
     * The node built here has no content id, so for CHAT, POSTS or FORUM it can still open in the
     * drawer when that tab exists.
     */
    public void openFeature(FeatureId id) {
        openNode(new ContentNode(id));
    }

    public void openNode(ContentNode node) {
        if (isInDrawer(node)) {
            openInDrawer(node);
        } else {
            openInActivity(node);
        }
    }

    /**
     * The cases fall through on purpose: CHAT, POSTS and FORUM nodes with a content id open
     * outside the drawer. Without one, each reaches the tab check like every other feature.
     */
    public boolean isInDrawer(ContentNode node) {

        //chat and post in drawer only when shown as tabs
        switch (node.feature) {
            case CHAT:
                if(node.contentId!=null)
                    return false;
            case POSTS:
                if(node.contentId!=null)
                    return false;
            case FORUM:
                if (node.contentId != null) {
                    return false;
                }
        }

        return activity.tabHandler.containsTab(node.feature);
    }

    private void openInDrawer(ContentNode node) {
        activity.getUiHandler().showContent(node);
    }

    private void openInActivity(ContentNode node) {

        if(node.feature.equals(FeatureId.KIDPROFILE)) {
            FlurryObject.logEvent(FlurryObject.App.NavDrawer.LeftNav.KidProfile.kidProfileLeftNav);
        }

        // Marks the node as opened from the left nav before it is resolved into an intent.
        if (node != null)
            node.addExtra("leftNav", true);
        Intent intent = MainApplication.getMainController().getDeeplinkController().resolveIntent(activity, node);
        if (isInDrawer(node))
            activity.onNewIntent(intent);
        else {
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(NavDrawerActivity.class.getName()))
                //none pushed this intent in the stack. That means we are already in the right activity
                return;

            // A VIEW intent opens the Play Store only when its "id" query parameter contains this
            // app's package name; any other VIEW intent is dropped.
            if(intent!=null && (intent.getAction()!=null && intent.getAction().equals(Intent.ACTION_VIEW))){
                if(intent.getData() != null){
                    String  id = intent.getData().getQueryParameter("id");
                    if(id!=null && id.contains(ContextUtils.getContextOrApplication(null).getPackageName())) {
                        ActivityUtils.openInPlayStore(this.activity);
                    }
                }
            }
            else if(intent!=null) {
                activity.startActivityForResult(intent,requestCodeFor(node));
            }
        }
    }

    /**
     * PROFILE gets 1004, GROUPDETAIL gets 1005, and every other feature gets 0.
     */
    private int requestCodeFor(ContentNode node) {
        switch (node.feature) {
            case PROFILE:
                return 1004;
            case GROUPDETAIL:
                return 1005;
        }
        return 0;
    }

    public void markNotificationsRead(ArrayList<String> notificationIds) {
        // The given ids are removed from the shared notifications data handler.
        NotificationsDataHandler.getInstance().removeNotificationsByIds(notificationIds);
    }
}
