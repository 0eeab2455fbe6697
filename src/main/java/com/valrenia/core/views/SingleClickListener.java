/*
 * Delivers a click to onSingleClick only when more than 300 ms have passed since the last accepted
 * click. The timestamp is static, so all listeners share one window and a tap on one view can
 * suppress another.
 */
package com.valrenia.core.views;

import android.view.View;

/**
 * Preventing buttons from being pressed multiple times
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private final int minClickInterval = 300;
    private static long lastClickTime = 0;

    public SingleClickListener() {
    }

    public void onClick(View v) {
        if(System.currentTimeMillis() - lastClickTime > minClickInterval) {
            this.onSingleClick(v);
            lastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onSingleClick(View view);
}
