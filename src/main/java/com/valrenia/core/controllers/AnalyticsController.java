package com.valrenia.core.controllers;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.Logg;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app's view and event tracking to Google Analytics. Nothing is sent while the user has
 * analytics turned off in their settings, nor for events marked as not loggable.
 */
public class AnalyticsController {

    private static final String TAG = "AnalyticsController";
    /**
     * Hits wait in Google Analytics' local store until the next sync.
     */
    private static final long SYNC_INTERVAL_MILLIS = 5 * 60 * 1000;

    private static AnalyticsController instance;

    /**
     * The views on screen, the one shown last at the end. Events are labelled with the last one.
     */
    private final List<AppState.View> shownViews = new ArrayList<>();
    private boolean syncScheduled = false;
    private Handler syncHandler;

    private AnalyticsController() {
    }

    public static synchronized AnalyticsController getInstance() {
        if (instance == null) {
            instance = new AnalyticsController();
        }
        return instance;
    }

    private boolean isEnabled() {
        return UserSettingsHandler.getInstance().getSettings().analyticsEnabled;
    }

    private Tracker getTracker() {
        MainApplication application = MainApplication.getInstance();
        return application == null ? null : application.getTracker();
    }

    private AppState.View getCurrentView() {
        return shownViews.isEmpty() ? AppState.View.DEFAULT : shownViews.get(shownViews.size() - 1);
    }

    public void trackEvent(AppState.Event event) {
        if (event == null || !Boolean.TRUE.equals(event.isLoggable()) || !isEnabled()) {
            return;
        }
        Tracker tracker = getTracker();
        if (tracker == null) {
            return;
        }
        AppState.View view = getCurrentView();
        Logg.logDebug(TAG, "event " + event.name() + " on " + view.name());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(String.valueOf(event.getCategory()))
                .setAction(event.name())
                .setLabel(view.name())
                .setValue(view.getViewId())
                .build());
    }

    public void logEvent(AppState.Event event) {
        trackEvent(event);
    }

    public void onEvent(AppState.Event event) {
        trackEvent(event);
    }

    /**
     * A view came on screen; it becomes the screen that later hits are attributed to.
     */
    public void onViewShown(AppState.View view, ContentNode contentNode) {
        if (view == null) {
            return;
        }
        shownViews.remove(view);
        shownViews.add(view);
        sendScreen(view, contentNode);
    }

    /**
     * A view left the screen; the view shown before it is the current screen again.
     */
    public void onViewHidden(AppState.View view, ContentNode contentNode) {
        if (view == null) {
            return;
        }
        boolean wasCurrent = getCurrentView() == view;
        shownViews.remove(view);
        if (wasCurrent && !shownViews.isEmpty()) {
            sendScreen(getCurrentView(), null);
        }
    }

    private void sendScreen(AppState.View view, ContentNode contentNode) {
        if (!isEnabled()) {
            return;
        }
        Tracker tracker = getTracker();
        if (tracker == null) {
            return;
        }
        String screenName = view.name();
        if (contentNode != null && contentNode.feature != null) {
            screenName = screenName + "/" + contentNode.feature.name();
        }
        Logg.logDebug(TAG, "screen " + screenName);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Starts the periodic dispatch of stored hits; later calls keep the schedule already running.
     */
    public synchronized void scheduleSync() {
        if (syncScheduled) {
            return;
        }
        syncScheduled = true;
        syncHandler = new Handler(Looper.getMainLooper());
        syncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sync();
                syncHandler.postDelayed(this, SYNC_INTERVAL_MILLIS);
            }
        }, SYNC_INTERVAL_MILLIS);
    }

    private void sync() {
        MainApplication application = MainApplication.getInstance();
        if (application == null) {
            return;
        }
        Logg.logDebug(TAG, "dispatching stored hits");
        GoogleAnalytics.getInstance(application).dispatchLocalHits();
    }
}
