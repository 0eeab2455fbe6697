/*
 * Time helpers for the app. It provides millisecond constants, a relative "amount-unit-status"
 * label, two date formatters, and a wrapper that counts whole months between two instants with
 * Joda-Time.
 */
package com.valrenia.core.utils;

import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class DateUtils {
    /**
     * Not final, and the long constants below are computed from it once at class load, so changing
     * it later doesn't update them. 3,600,000 times 24 is 86,400,000, which still fits in an int.
     */
    public static int hourMillis = 1000 * 60 * 60;
    public static final long dayMillis = hourMillis * 24;
    public static final long weekMillis = dayMillis * 7;
    /**
     * A month is taken as 30 days and a year as 365, the same as the month and year steps in
     * formatRelativeTime.
     */
    public static final long monthMillis = dayMillis * 30;
    private static final long yearMillis = dayMillis * 365;




    /**
     * Picks the largest nonzero unit. For example, a difference of 90 minutes gives
     * "1-Hour-Remaining". Under one minute the result is "0--Remaining" or "0--Expired". A past
     * date is labelled "Expired".
     */
    public static String formatRelativeTime(long dateMillis) {
        long differenceMillis = (dateMillis - System.currentTimeMillis());

        long minuteMillis = 1000 * 60;

        // Dividing before abs truncates toward zero, so 90 seconds either side of now both give 1
        // minute. Each larger unit is derived from the previous one.
        long minutes = Math.abs(differenceMillis / minuteMillis);
        long hours = minutes / 60;
        long days = hours / 24;
        long months = days / 30;
        long years = days / 365;

        String suffix = "";
        long amount = 0;

        // The checks run from smallest to largest unit, and each nonzero one overwrites the last.
        // For 3 days ahead: 4320 minutes, 72 hours, 3 days, 0 months, so the result is
        // "3-Days-Remaining".
        if (minutes != 0) {
            suffix = "Minute";
            amount = minutes;
        }

        if (hours != 0) {
            suffix = "Hour";
            amount = hours;
        }

        if (days != 0) {
            suffix = "Day";
            amount = days;
        }

        if (months != 0) {
            suffix = "Month";
            amount = months;
        }

        if (years != 0) {
            suffix = "Year";
            amount = years;
        }

        // The "s" is added for any amount other than 1, including 0. The clock is read again for
        // the status, so a date equal to now counts as "Remaining".
        StringBuilder relativeTime = new StringBuilder()
                .append(amount)
                .append("-")
                .append(suffix)
                .append(amount != 1 ? "s" : "")
                .append("-")
                .append(dateMillis < System.currentTimeMillis() ? "Expired" : "Remaining");

        return relativeTime.toString();
    }
    public static String formatDayMonthYear(Long date){
        // A new formatter per call uses the default locale and time zone. DateFormat.format
        // accepts a Number as epoch millis, and a null date throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy");
        return sdf.format(date);
    }

    public static String formatMonthYear(Long date){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        return sdf.format(date);
    }

    public static class TimePeriodObj {
        private DateTime start;
        private DateTime end;

        public static TimePeriodObj of(long startMillis, long endMillis) {
            TimePeriodObj obj = new TimePeriodObj();
            obj.start = new DateTime(startMillis);
            obj.end = new DateTime(endMillis);
            return obj;
        }

        public int monthsBetween() {
            // Joda counts only whole months, and the result is negative when end is before start.
            return Months.monthsBetween(start, end).getMonths();
        }
    }


}
