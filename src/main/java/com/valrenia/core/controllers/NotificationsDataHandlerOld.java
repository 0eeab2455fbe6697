package com.valrenia.core.controllers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.valrenia.core.MainApplication;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.storage.SharedPrefs;

/**
 * The notification counters: the friend-request badge (kept across restarts), the requests that
 * arrived in this session (shown on the friends tab) and the unread notification count.
 */
public class NotificationsDataHandlerOld {

    private static final String PREFS_NAME = "notificationCounts";
    private static final String BADGE_COUNT_KEY = "requestBadgeCount";

    private static NotificationsDataHandlerOld instance;

    private final SharedPreferences countPrefs;
    private int badgeCount;
    private int sessionCount = 0;

    private NotificationsDataHandlerOld() {
        countPrefs = MainApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        badgeCount = countPrefs.getInt(BADGE_COUNT_KEY, 0);
    }

    public static synchronized NotificationsDataHandlerOld getInstance() {
        if (instance == null) {
            instance = new NotificationsDataHandlerOld();
        }
        return instance;
    }

    public synchronized int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Setting the badge (to 0 once the requests are seen) also lowers this session's count to it.
     */
    public synchronized void setBadgeCount(int count) {
        badgeCount = Math.max(count, 0);
        sessionCount = Math.min(sessionCount, badgeCount);
        countPrefs.edit().putInt(BADGE_COUNT_KEY, badgeCount).apply();
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NOTIF_COUNT_UPDATED);
    }

    public synchronized int getSessionCount() {
        return sessionCount;
    }

    public int getUnreadCount() {
        return SharedPrefs.getInstance().unreadNotificationCount;
    }

    public void setUnreadCount(int count) {
        SharedPrefs prefs = SharedPrefs.getInstance();
        prefs.unreadNotificationCount = Math.max(count, 0);
        prefs.saveUnreadNotificationCount();
        LocalBroadcastHandler.sendAction(LocalBroadcastHandler.NOTIF_COUNT_UPDATED);
    }

    /**
     * A new friend request: one more on the badge, in this session and unread.
     */
    public void incrementCounts() {
        synchronized (this) {
            badgeCount++;
            sessionCount++;
            countPrefs.edit().putInt(BADGE_COUNT_KEY, badgeCount).apply();
        }
        setUnreadCount(getUnreadCount() + 1);
    }

    /**
     * Removes every notification the app shows in the status bar.
     */
    public void resetStatusBarNotifications() {
        NotificationManager manager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    /**
     * Zeroes every counter, marks the stored notifications seen and clears the status bar.
     */
    public void clearAll() {
        synchronized (this) {
            sessionCount = 0;
        }
        setBadgeCount(0);
        setUnreadCount(0);
        NotificationsDataHandler.getInstance().clearStoredNotifications();
        resetStatusBarNotifications();
    }
}
