package com.valrenia.core.controllers;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's last known location through the platform location service, for an activity
 * or (with a null activity) for the application.
 */
public class ActivityLocationController {

    private static final String TAG = "ActivityLocationController";

    private final Context context;
    private LocationManager locationManager;
    private boolean connected = false;
    private final List<ValreniaCallbacks.TaskCompletedCallback> pendingCallbacks = new ArrayList<>();

    public ActivityLocationController(Activity activity) {
        this.context = ContextUtils.getContextOrApplication(activity);
    }

    /**
     * Binds to the location service; callbacks waiting in whenConnected are then told whether it
     * is available.
     */
    public void connect() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        connected = locationManager != null;
        List<ValreniaCallbacks.TaskCompletedCallback> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (ValreniaCallbacks.TaskCompletedCallback callback : callbacks) {
            callback.onCompleted(connected);
        }
    }

    /**
     * Runs the callback once connect has run: at once when it already has.
     */
    public void whenConnected(ValreniaCallbacks.TaskCompletedCallback callback) {
        if (locationManager != null) {
            callback.onCompleted(connected);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * The most recent location any provider knows, or null (none known, no permission, or not
     * connected).
     */
    public Location getLastLocation() {
        if (!connected) {
            return null;
        }
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Logg.logDebug(TAG, "no location permission for " + provider);
            }
        }
        return best;
    }
}
