/*
 * Shows short Android toasts from any thread: showToast decides which texts to show,
 * showOnMainThread posts each one to the main looper, and RepeatSafeToast drops a text that was
 * already shown in the last four seconds.
 */
package com.valrenia.core.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrenia.core.MainApplication;
import com.valrenia.core.utils.Settings;

import java.util.HashMap;
import java.util.Map;

public class ToastMain {
    public static void showToast(String dev) {
        showToast(dev, null);

    }

    public static void showToast(String dev, String user) {
        if (user!=null && user.length()>0)
            showOnMainThread(user);
        // The developer text is shown only in local dev builds, prefixed "D: ", and it can appear
        // alongside the user text.
        if (Settings.isLocalDev && dev!=null && dev.length()>0)
            showOnMainThread("D: "+dev);
    }

    private static void showOnMainThread(final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        final Context context = MainApplication.getInstance();

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                RepeatSafeToast.showIfNotRecent(context, message);
            }
        };
        handler.post(myRunnable);
    }

    private static class RepeatSafeToast
    {
        private static final long SHORT_DURATION_TIMEOUT = 4000;
        /**
         * Keyed by message text and holds the time each text was last shown.
         */
        private static final Map<Object, Long> recentToasts = new HashMap<>();

        private static boolean wasShownRecently(Object message)
        {
            Long shownAt = recentToasts.get(message);
            if(shownAt == null)
                return false;

            long now = System.currentTimeMillis();
            // A text shown at 10000 ms is dropped until 14000 inclusive and is shown again at
            // 14001.
            return (shownAt + SHORT_DURATION_TIMEOUT) >= now;
        }

        /**
         * Synchronized so the recent-check and the map update happen together.
         */
        public synchronized static void showIfNotRecent(Context context, String message)
        {
            if(wasShownRecently(message))
                return;

            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            recentToasts.put(message, System.currentTimeMillis());
        }
    }
}
