package com.lorratec.android.mediapicker.Utils;

import android.view.View;

/**
 * A click listener that lets one click through and drops any further click that comes within
 * 300 ms of it, so a double tap does not act twice.
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 300;

    /**
     * Shared by all listeners, so a tap on one view also holds back taps on the others.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
