package com.valrenia.core.utils.utils;

import java.util.Calendar;

/**
 * Time spans in milliseconds, and the night hours during which chat notifications stay quiet.
 */
public class TimeUtils {

    /**
     * The unit of the chat thresholds in the user settings: an hour.
     */
    public static final long UNIT_MILLIS = 60 * 60 * 1000L;
    public static final long MILLIS_PER_DAY = 24 * UNIT_MILLIS;
    public static final long MILLIS_PER_YEAR = 365 * MILLIS_PER_DAY;

    private static final long MILLIS_PER_MONTH = 30 * MILLIS_PER_DAY;
    private static final int NIGHT_START_HOUR = 22;
    private static final int NIGHT_END_HOUR = 7;

    /**
     * A number of years in milliseconds (a year counted as 365 days).
     */
    public static long getPeriodMillis(int years) {
        return years * MILLIS_PER_YEAR;
    }

    /**
     * Whole days from start to end (negative when end is earlier).
     */
    public static int daysBetween(long startMillis, long endMillis) {
        return (int) ((endMillis - startMillis) / MILLIS_PER_DAY);
    }

    /**
     * A span as {months, years}: months left over after whole years, and whole years. A part
     * that cannot occur is -1: years under one year, months for a whole number of years.
     */
    public static int[] getDurationParts(long durationMillis) {
        long duration = Math.max(durationMillis, 0);
        int years = (int) (duration / MILLIS_PER_YEAR);
        int months = (int) ((duration - years * MILLIS_PER_YEAR) / MILLIS_PER_MONTH);
        if (years == 0) {
            return new int[]{months, -1};
        }
        if (months == 0) {
            return new int[]{-1, years};
        }
        return new int[]{months, years};
    }

    /**
     * From 22:00 to 07:00 local time.
     */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR;
    }
}
