/*
 * Holds process-wide analytics state in static mutable fields: analytics is off, the view is
 * DEFAULT and the session start is 0 until code assigns them.
 */
package com.valrenia.core.models;

import com.valrenia.core.utils.AppState;

public class Analytics {

    public static Boolean enabled = false;
    public static AppState.View currentView = AppState.View.DEFAULT;
    public static Long sessionStartTime = 0L;

}
