package com.lorratec.android.mediapicker.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers of the picker.
 */
public class Utils {

    /**
     * A new modifiable list of the given items, in that order.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    /**
     * A video length as the picker shows it: "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%d:%02d", minutes, secs);
    }
}
