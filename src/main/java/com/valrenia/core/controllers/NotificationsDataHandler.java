/*
 * Keeps the local notification store behind a lazily created singleton, wrapping
 * DbNotificationsRepo with read helpers and with rules on what gets written. Writes pass through
 * friend-activity limits: saveNotifications trims a whole batch with
 * filterExcessFriendNotifications, and saveNotification checks a single item with
 * shouldSkipNotification. Both count against the friend notifications already stored, as returned
 * by getFriendNotifications. Removal marks rows as read in the repository. Read helpers return the
 * repository's results directly, and only the trim runs on an AsyncTask.
 */
package com.valrenia.core.controllers;

import android.os.AsyncTask;

import com.valrenia.core.models.Notification;
import com.valrenia.core.models.SmartNotification;
import com.valrenia.core.storage.DbNotificationsRepo;
import com.valrenia.core.storage.DbPrefs;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stores and reads notifications in the local database
 */
public class NotificationsDataHandler {

    static NotificationsDataHandler instance;
    List<Notification> notificationsCache = new CopyOnWriteArrayList<Notification>();

    SharedPrefs sharedPrefs;
    DbNotificationsRepo dbRepo;
    UserSettingsHandler userSettings;

    private NotificationsDataHandler() {

        DbPrefs dbPrefs = DbPrefs.getInstance();
        sharedPrefs = SharedPrefs.getInstance();
        dbRepo = dbPrefs.getNotificationsRepo();
        userSettings = UserSettingsHandler.getInstance();

    }


    /**
     * Created on the first call; the constructor takes the repository, prefs and user settings
     * from their own singletons, so those must be usable by then.
     */
    public static NotificationsDataHandler getInstance() {
        if (instance == null) {
            instance = new NotificationsDataHandler();
        }

        return instance;
    }


    /**
     * Called by a screen that shows notifications: asks the server for pending notifications when
     * the last sync is stale. New rows reach the screen through the NEW_NOTIFICATION broadcast the
     * repository sends after each write.
     */
    public void registerListeners() {
        NotificationsController.getInstance().fetchIfStale();
    }

    public void clearStoredNotifications() {
        dbRepo.markAllAsSeen();
    }

    /**
     * A single item is checked against the friend limits; a skipped item reports false to the
     * callback at once, otherwise the repository write reports the outcome.
     */
    public void saveNotification(Notification notification, final ValreniaCallbacks.TaskCompletedCallback taskCompletedCallback) {

        if (shouldSkipNotification(notification)) {
            taskCompletedCallback.onCompleted(false);
            return;
        }

        dbRepo.addNotification(notification, taskCompletedCallback);
    }

    public void saveNotifications(List<Notification> notifications, final ValreniaCallbacks.TaskCompletedCallback taskCompletedCallback) {

        // Excess friend notifications are removed from the passed list itself; if nothing is left,
        // the callback receives false and no write happens.
        notifications = filterExcessFriendNotifications(notifications);

        if (notifications.size() > 0) {
            dbRepo.addNotifications(notifications, taskCompletedCallback);
        } else {
            taskCompletedCallback.onCompleted(false);
        }
    }

    public void trimStoredNotifications() {

        int limit = 100;


        // Runs the repository call with a cap of 100 on a background AsyncTask, so the caller is
        // not blocked.
        AsyncTask<Void, Void, Void> trimTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... args) {
                dbRepo.loadOlderNotifications(limit);
                return null;
            }

        };
        trimTask.execute();
    }

    public ArrayList<SmartNotification> getSmartNotifications() {
        // Groups every stored notification, while getSmartNotificationCount groups only unseen
        // ones, so the count can differ from the size of this list.
        return SmartNotification.groupNotifications(dbRepo.getNotifications());
    }


    public ArrayList<Notification> getAllNotifications() {
        // Passes 0 as the time cutoff, so unseen notifications of any age are returned.
        return dbRepo.getUnseenNotifications(0L);
    }


    public ArrayList<Notification> getRecentNotifications() {
        // The cutoff is the current time minus seven days in milliseconds, so only unseen items
        // newer than a week come back.
        return dbRepo.getUnseenNotifications(System.currentTimeMillis() - DbNotificationsRepo.ONE_DAY_MILLIS * 7L);
    }

    public int getSmartNotificationCount() {
        return SmartNotification.groupNotifications(getAllNotifications()).size();
    }


    /**
     * Collects the non-null ids and marks them read through removeNotificationsByIds; items
     * without an id are ignored.
     */
    public void removeNotifications(ArrayList<Notification> removeList) {
        ArrayList<String> idsToRemove = new ArrayList<>();

        for (Notification n : removeList) {
            if (n.notificationId != null) {
                idsToRemove.add(n.notificationId);
            }
        }

        removeNotificationsByIds(idsToRemove);
    }


    public void removeNotificationsByIds(ArrayList<String> idsToRemove) {
        dbRepo.markNotificationsAsRead(idsToRemove);
    }

    /**
     * Scans all stored rows and re-saves each answered-question notification whose answerId
     * matches, carrying the new like state. Re-saving goes through saveNotification, so the friend
     * limits apply, and the toast is shown whatever success value comes back.
     */
    public void updateAnsweredQuestionFlag(String answerId, boolean isLiked) {
        List<Notification> notificationList = dbRepo.getNotifications();

        for (int i = 0; i < notificationList.size(); i++) {
            Notification tempNotification = notificationList.get(i);
            if (tempNotification.type == Notification.Type.ANSWERED_QUESTION && tempNotification.answerId != null && tempNotification.answerId.equals(answerId)) {
                tempNotification.isAnswerLiked = isLiked;
                saveNotification(tempNotification, new ValreniaCallbacks.TaskCompletedCallback() {
                    @Override
                    public void onCompleted(boolean success) {
                        ToastMain.showToast("notification updated successfully", null);
                    }
                });
            }
        }
    }


    /**
     * A linear scan that returns the first match, or null when none matches; a null argument
     * matches nothing.
     */
    public Notification findNotificationById(String notificationId) {

        List<Notification> notificationList = dbRepo.getNotifications();

        for (int i = 0; i < notificationList.size(); i++) {
            Notification tempNotification = notificationList.get(i);
            // A stored notification with a null id is skipped.
            if (tempNotification.notificationId != null && tempNotification.notificationId.equals(notificationId)) {
                return tempNotification;
            }
        }

        return null;
    }

    private boolean shouldSkipNotification(Notification notification) {
        // friend notifications: at most 5 in total and one per friend

        if (!Notification.getSupportedTypes().contains(notification.type)) {
            // Unsupported types, items without an actor and items from non-friends are never
            // skipped; the limits only apply to supported friend activity.
            return false;
        }

        if (StringUtils.isNullOrEmpty(notification.actionBy)) {
            return false;
        }

        if (!FriendsController.getInstance().isFriend(notification.actionBy)) {
            return false;
        }

        ArrayList<Notification> friendNotifications = getFriendNotifications();

        // Five or more stored friend notifications already fill the quota, so any new one is
        // skipped.
        if (friendNotifications.size() >= 5) {
            return true;
        }

        // Under the quota, an item is still skipped when a stored notification has the same actor.
        for (Notification existingNotification : friendNotifications) {
            if (!StringUtils.isNullOrEmpty(existingNotification.actionBy) && existingNotification.actionBy.equals(notification.actionBy)) {
                return true; // we have a notification for this friend already.
            }
        }

        return false;
    }

    /**
     * Keeps only the recent friend-activity rows whose actor is currently a friend, so stored rows
     * from people who are no longer friends stop counting toward the limit.
     */
    private ArrayList<Notification> getFriendNotifications() {
        ArrayList<Notification> recentNotifications = dbRepo.getRecentFriendActivityNotifications();
        ArrayList<Notification> friendNotifications = new ArrayList<>();

        for (Notification existingNotification : recentNotifications) {
            if (!StringUtils.isNullOrEmpty(existingNotification.actionBy) && FriendsController.getInstance().isFriend(existingNotification.actionBy)) {
                friendNotifications.add(existingNotification);
            }
        }

        return friendNotifications;
    }


    /**
     * Returns the list unchanged when no item has both a supported type and an actor; otherwise
     * applies the same rule to the whole batch as shouldSkipNotification does to one item: five
     * friend notifications in total and one per friend.
     */
    private List<Notification> filterExcessFriendNotifications(List<Notification> newNotifications) {

        ArrayList<Notification.Type> supportedNotificationTypes = Notification.getSupportedTypes();

        boolean supportedNotificationPresent = false;
        for (Notification currentNew : newNotifications) {
            if (supportedNotificationTypes.contains(currentNew.type) && !StringUtils.isNullOrEmpty(currentNew.actionBy)) {
                supportedNotificationPresent = true;
                break;
            }
        }

        if (!supportedNotificationPresent) {
            return newNotifications;
        }

        ArrayList<Notification> friendNotifications = getFriendNotifications();
        ArrayList<Notification> excessFriendNotifications = new ArrayList<>();
        ArrayList<String> activeActorIds = new ArrayList<>();

        for (Notification existing : friendNotifications) {
            if (!StringUtils.isNullOrEmpty(existing.actionBy)) {
                activeActorIds.add(existing.actionBy);
            }
        }

        // Starts from the stored count, so with five friend notifications already stored, every
        // new friend item is excess.
        int actorCounter = friendNotifications.size();

        // Walks from the end, so later items in the list claim free slots first. Example: stored
        // actors A, B and C, with new friend items [D1, E, D2, F]. F takes slot 4 and D2 takes
        // slot 5, then E and D1 are excess, which leaves [D2, F].
        for (int i = newNotifications.size() - 1; i >= 0; i--) {
            Notification newNotification = newNotifications.get(i);


            if (supportedNotificationTypes.contains(newNotification.type) && !StringUtils.isNullOrEmpty(newNotification.actionBy) && FriendsController.getInstance().isFriend(newNotification.actionBy)) {
                // An actor that is already stored, or that already got a slot earlier in this
                // walk, makes the item excess even when slots remain.
                if (actorCounter < 5 && !activeActorIds.contains(newNotification.actionBy)) {
                    // we're good. we have capacity. add
                    actorCounter++;
                    activeActorIds.add(newNotification.actionBy);
                } else {
                    excessFriendNotifications.add(newNotification);
                }
            }
        }

        if (excessFriendNotifications.size() > 0) {
            for (Notification excess : excessFriendNotifications) {
                // Items are removed from the list that was passed in, so the caller's list changes
                // too.
                newNotifications.remove(excess);
            }
        }

        return newNotifications;

    }

}
