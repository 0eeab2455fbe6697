package com.valrenia.core.utils;

import android.app.Activity;

/**
 * Callback invoked once the parameters needed for a network operation are available.
 */
public interface NetworkParamsCallback {

    void onParamsReady(Activity activity);

    /**
     * Variant for callers that have no Activity to pass.
     */
    void onParamsReady();
}
