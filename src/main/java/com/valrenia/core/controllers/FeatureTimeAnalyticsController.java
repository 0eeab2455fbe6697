/*
 * Adds up time spent per screen, keyed by the simple class name of registered activities and
 * fragments, and sends the totals in seconds as one Flurry event map. A screen must be registered
 * before its logged time counts. Callers report durations through logActivityTime or
 * logFragmentTime, and either one triggers syncTimeSpent when forced or when more than two minutes
 * have passed since the last sync.
 */
package com.valrenia.core.controllers;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Logg;

import java.util.HashMap;
import java.util.Map;

public class FeatureTimeAnalyticsController {
    public static String TAG = "FeatureTimeAnalyticsController";
    static FeatureTimeAnalyticsController instance;
    /**
     * Milliseconds per simple class name. An entry exists only after registration, and classes
     * that share a simple name share an entry.
     */
    private Map<String, Long> timeSpent = new HashMap<>();
    private Map<String, FeatureType> featureTypes = new HashMap<>();

    /**
     * Holds all reported activity time, registered or not. trackedTime holds only the registered
     * activity part.
     */
    private Long totalTime = 0L;
    private Long trackedTime = 0L;
    private long lastSyncTime = 0L;
    private final long syncInterval = 2 * 60 * 1000; // in millis

    public static FeatureTimeAnalyticsController getInstance()
    {
        if(instance == null)
        {
            instance = new FeatureTimeAnalyticsController();
        }
        return instance;
    }

    private FeatureTimeAnalyticsController(){
        lastSyncTime = System.currentTimeMillis();
    }

    public void registerActivity(Activity activity)
    {
        if(activity == null)
            return;

        String name = activity.getClass().getSimpleName();
        Logg.logDebug(TAG, "registerActivity " + name);

        // Registering again keeps the time already added and only refreshes the type.
        if(!instance.timeSpent.containsKey(name)) {
            instance.timeSpent.put(name, 0l);
        }

        instance.featureTypes.put(name,FeatureType.ACTIVITY);
    }

    public void registerFragment(Fragment fragment)
    {
        if(fragment == null)
            return;

        String name = fragment.getClass().getSimpleName();


        Logg.logDebug(TAG, "registerActivity " + name);
        if(!instance.timeSpent.containsKey(name)) {
            instance.timeSpent.put(name, 0l);
        }

        instance.featureTypes.put(name,FeatureType.FRAGMENT);
    }

    public void logActivityTime(Activity activity, long timeInMillis, boolean force) {
        if(activity == null)
            return;

        String name = activity.getClass().getSimpleName();
        addTime(name,timeInMillis);

        if(!instance.timeSpent.containsKey(name)) {

            Logg.logDebug(TAG, "logTime untracked feature for " + name + " : " + timeInMillis/1000.0 + "s");
        }

        // Only activity durations feed totalTime, even those that addTime ignores. Fragment time
        // never does.
        totalTime =  totalTime + timeInMillis;

        if(force || System.currentTimeMillis() - lastSyncTime>syncInterval)
        {
            syncTimeSpent();
            lastSyncTime = System.currentTimeMillis();
        }


    }

    public void logFragmentTime(Fragment fragment, long timeInMillis, boolean force) {
        if(fragment == null)
            return;

        String name = fragment.getClass().getSimpleName();
        addTime(name,timeInMillis);

        // Fragment time is sent only in a sync where activity time has made totalTime non-zero,
        // because syncTimeSpent returns early otherwise.
        if(force || System.currentTimeMillis() - lastSyncTime>syncInterval)
        {
            syncTimeSpent();
            lastSyncTime = System.currentTimeMillis();
        }

    }

    private void addTime(String name, long timeInMillis)
    {
        if(!instance.timeSpent.containsKey(name))
            return;

        // Durations of 100 ms or less are dropped.
        if(timeInMillis <=100)
            return;

        Logg.logDebug(TAG,"logTime for " + name + " : " + (timeInMillis/1000.0) + "s");

        long prevTimeSpent = instance.timeSpent.get(name);

        if(instance.featureTypes.get(name)==FeatureType.ACTIVITY)
            trackedTime = trackedTime + timeInMillis;

        instance.timeSpent.put(name,prevTimeSpent+timeInMillis);
    }

    public void syncTimeSpent()
    {
        Logg.logDebug(TAG,"sync timespent");

        if(totalTime==0)
        {
            Logg.logDebug(TAG,"total time spent is 0");
            return;
        }

        Map<String,Object> values = new HashMap<>();
        Logg.logDebug(TAG,"TotalTime "  + (totalTime/1000.0) + "sec");
        values.put("TotalTime",totalTime/1000.0);

        Logg.logDebug(TAG,"TrackedFeaturesTimeSpent "  + (trackedTime/1000.0) + "sec");
        values.put("TrackedFeaturesTimeSpent",trackedTime/1000.0);

        // Counters are reset before sending, so each event carries only the time since the
        // previous sync. For example, 90500 ms is sent as 90.5.
        totalTime = 0l;
        trackedTime = 0l;

        for (String key: timeSpent.keySet())
        {
            // Screens with no time in this period are left out of the map.
            if(timeSpent.get(key)==0)
                continue;

            Logg.logDebug(TAG,"Time spent on " + key + " is - " + (timeSpent.get(key)/1000.0) + "sec");
            values.put(key,timeSpent.get(key)/1000.0);
            timeSpent.put(key,0l);
        }

        FlurryObject.logEventMap(FlurryObject.EventTags.TimeTracking.timeSpent,values);
    }

    private  static  enum  FeatureType{ACTIVITY, FRAGMENT}
}
