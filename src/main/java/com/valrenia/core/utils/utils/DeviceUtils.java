package com.valrenia.core.utils.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.valrenia.core.MainApplication;

public class DeviceUtils {

    /**
     * Whether the battery saver is on (never before Lollipop, which has none).
     */
    public static boolean isPowerSaveMode(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        PowerManager powerManager = (PowerManager) ContextUtils.getContextOrApplication(context).getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * The device's current memory figures.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }

    /**
     * Whether the system considers memory low.
     */
    public static boolean isLowMemory() {
        return getMemoryInfo().lowMemory;
    }
}
