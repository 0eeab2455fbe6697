// Stand-in for Amazon Mobile Analytics (com.amazonaws.mobileconnectors.amazonmobileanalytics, from
// aws-android-sdk-mobileanalytics), which no registry here serves.
// AnalyticsEvent: an event type with string attributes and number metrics.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

    private final String eventType;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, Double> metrics = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    public void addAttribute(String name, String value) {
        if (name == null) return;
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void addMetric(String name, Double value) {
        if (name == null) return;
        if (value == null) {
            metrics.remove(name);
        } else {
            metrics.put(name, value);
        }
    }

    @Override
    public String toString() {
        return eventType + " attributes=" + attributes + " metrics=" + metrics;
    }
}
