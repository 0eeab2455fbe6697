// Stand-in for the CleverTap 3.x Android SDK (com.clevertap.android.sdk); only 4.6.4 and later are served
// here, and they lack the 3.x members the app calls.
// NotificationInfo: whether a push message was CleverTap's own (CleverTapAPI.getNotificationInfo).
package com.clevertap.android.sdk;

public class NotificationInfo {

    public final boolean fromCleverTap;

    NotificationInfo(boolean fromCleverTap) {
        this.fromCleverTap = fromCleverTap;
    }
}
