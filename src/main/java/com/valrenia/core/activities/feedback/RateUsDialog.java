package com.valrenia.core.activities.feedback;

import android.app.Activity;

import com.valrenia.core.models.PopupData;
import com.valrenia.core.storage.SharedPrefs;
import com.valrenia.core.utils.Dialogs.DialogUtils;

/**
 * The in-app "rate us" prompt (the rate-and-review popup: rate on the Play Store or send
 * feedback). It is never put in front of the user at once: a good moment (a busy chat, a liked
 * answer, an answered thread) holds it back as pending through suppressRateUs, and the next
 * maybeShow shows the pending prompt, once per install.
 */
public class RateUsDialog {

    public static void suppressRateUs() {
        SharedPrefs prefs = SharedPrefs.getInstance();
        if (!prefs.isRateUsPopupShown()) {
            prefs.setShowRateUs(true);
        }
    }

    /**
     * Shows the pending prompt unless it was shown before or the activity is going away.
     */
    public static void maybeShow(Activity activity) {
        SharedPrefs prefs = SharedPrefs.getInstance();
        if (!prefs.getShowRateUs() || prefs.isRateUsPopupShown()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        prefs.setShowRateUs(false);
        prefs.setRateUsPopupShown();
        prefs.setLastRateUsPopupShownTime(System.currentTimeMillis());

        PopupData popupData = new PopupData();
        popupData.popupType = PopupData.Type.VIRALITY_RATE_AND_REVIEW;
        DialogUtils.showPopup(activity, popupData);
    }
}
