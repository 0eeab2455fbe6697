package com.valrenia.core.utils.utils;

import android.content.Context;

import com.valrenia.core.MainApplication;

/**
 * Falls back to the application when a caller has no context (or has lost it).
 */
public class ContextUtils {

    public static Context getContextOrApplication(Context context) {
        return context != null ? context : MainApplication.getInstance();
    }
}
