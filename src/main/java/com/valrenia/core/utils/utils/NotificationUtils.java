/*
 * Reads a notification list for the set of its ids and the type of its first entry.
 */
package com.valrenia.core.utils.utils;

import com.valrenia.core.models.Notification;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NotificationUtils {

    public static Set<String> collectNotificationIds(ArrayList<Notification> notifList) {
        // The HashSet drops duplicate ids and keeps no order. An empty list gives an empty set.
        Set<String> idList = new HashSet<String>();
        for (Notification notification : notifList) {
            idList.add(notification.notificationId);
        }
        return idList;
    }

    public static Notification.Type getFirstNotificationType(ArrayList<Notification> notifList) {
        // Returns on the first pass, so the result is the first element's type, or null for an
        // empty list.
        for (Notification notification : notifList) {
            return notification.type;
        }
        return null;
    }
}
