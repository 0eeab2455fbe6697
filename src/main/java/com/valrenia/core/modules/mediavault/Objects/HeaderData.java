/*
 * Holds one section header for a time-grouped media list: its texts, key, item count and the time
 * range it covers.
 */
package com.valrenia.core.modules.mediavault.Objects;

import org.joda.time.DateTime;

public class HeaderData {

    String title;
    String subtitle;
    long timestamp;
    String key;
    int count;
    DateTime start;
    DateTime end;
    DateTime day;
    boolean sticky = false;

    public HeaderData(String title, String subtitle, long timestamp, DateTime start, DateTime end, DateTime day, String key, int count, boolean sticky) {
        this.sticky = sticky;
        this.title = title;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
        this.start = start;
        this.end = end;
        this.day = day;
        this.key = key;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    /**
     * Both bounds are exclusive, so a time equal to start or end falls outside the header.
     */
    public boolean containsTime(long timeMillis) {
        return start.getMillis() < timeMillis && end.getMillis() > timeMillis;
    }

    public long getDisplayTime(){
        if (isRecent()){
            return new DateTime().getMillis();
        }
        return day.getMillis();
    }

    /**
     * True when day lies within one hour (3,600,000 ms) of now in either direction; getDisplayTime
     * then shows the current time instead of day.
     */
    public boolean isRecent() {
        return Math.abs(new DateTime().getMillis() - day.getMillis()) < 1000 * 60 * 60;
    }

    public boolean isSticky() {
        return sticky;
    }
}
