/*
 * Wraps android.util.Log behind per-level switches, each set from Settings.isDebuggable when the
 * class loads, so all output follows that one flag. Prefixing the message with "" turns a null
 * message into the text "null" instead of passing null to Log.
 */
package com.valrenia.core.utils;

import android.util.Log;

public class Logg {
    private static boolean infoEnabled      = Settings.isDebuggable;
    private static boolean debugEnabled     = Settings.isDebuggable;
    private static boolean verboseEnabled   = Settings.isDebuggable;
    private static boolean errorEnabled     = Settings.isDebuggable;
    /**
     * The forced variants share this switch, so they are silenced together with every other level.
     */
    private static boolean forceEnabled     = Settings.isDebuggable;

    public static void logInfo(String logTag, String logMsg) {
        if (infoEnabled) {
            Log.i(logTag, "" + logMsg);
        }
    }

    public static void logDebug(String logTag, String logMsg) {
        if (debugEnabled) {
            Log.d(logTag, "" + logMsg);
        }
    }

    public static void logVerbose(String logTag, String logMsg) {
        if (verboseEnabled) {
            Log.v(logTag, "" + logMsg);
        }
    }

    public static void logError(String logTag, String logMsg) {
        if (errorEnabled) {
            Log.e(logTag, "" + logMsg);
        }
    }

    public static void logForcedError(String logTag, String logMsg) {
        if (forceEnabled) {
            Log.e(logTag, "" + logMsg);
        }
    }

    public static void logForcedDebug(String logTag, String logMsg) {
        if (forceEnabled) {
            Log.d(logTag, "" + logMsg);
        }
    }
}
