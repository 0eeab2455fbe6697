package com.valrenia.core.utils.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.valrenia.core.MainApplication;

public class ActivityUtils {

    /**
     * True when there is no activity to show something on: null, finishing or destroyed. A
     * context that is not an activity counts as valid.
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    public static boolean isFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    /**
     * Opens the app's page in the Play Store app.
     */
    public static Intent createMarketIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainApplication.getInstance().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the app's Play Store page, in the store app or else in the browser.
     */
    public static void openInPlayStore(Activity activity) {
        try {
            activity.startActivity(createMarketIntent());
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
