package com.valrenia.core.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.valrenia.core.MainApplication;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Requests are made through the activity bound with forActivity
 * (ValreniaActivity binds itself when it resumes); the activity hands the system's answer back
 * through onRequestPermissionsResult, which calls the waiting callback.
 */
public class Permissions {

    private static final String TAG = "Permissions";
    private static final int BASE_REQUEST_CODE = 700;

    private static WeakReference<Activity> boundActivity = new WeakReference<>(null);
    private static final SparseArray<PermissionsCallback> pendingCallbacks = new SparseArray<>();
    private static int nextRequestCode = BASE_REQUEST_CODE;

    private final Activity activity;

    /**
     * The permission names used by the app, grouped as the app asks for them.
     */
    public static class PermissionType {
        public static final String camera = Manifest.permission.CAMERA;
        public static final String cameraPermission = camera;

        public static class STORAGE {
            public static final String readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
            public static final String writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            public static final String primary = readExternalStorage;
            public static final String secondary = writeExternalStorage;
        }

        public static class LOCATION {
            public static final String fineLocation = Manifest.permission.ACCESS_FINE_LOCATION;
            public static final String coarseLocation = Manifest.permission.ACCESS_COARSE_LOCATION;
            public static final String primary = fineLocation;
            public static final String secondary = coarseLocation;
        }

        public static class CONTACTS {
            public static final String permission = Manifest.permission.READ_CONTACTS;
            public static final String getAccounts = Manifest.permission.GET_ACCOUNTS;
            public static final String primary = permission;
            public static final String secondary = getAccounts;
        }
    }

    /**
     * Told once per request whether every permission asked for is granted.
     */
    public interface PermissionsCallback {
        void onResult(boolean granted);
    }

    private Permissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds the helper to an activity. A null activity keeps the one bound last.
     */
    public static Permissions forActivity(Activity activity) {
        if (activity != null) {
            boundActivity = new WeakReference<>(activity);
        }
        return new Permissions(boundActivity.get());
    }

    public static boolean hasPermission(String permission) {
        Activity activity = boundActivity.get();
        Context context = activity != null ? activity : MainApplication.getInstance();
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted. The callback hears true straight away when all are
     * granted already, false when there is no activity to ask through.
     */
    public void requestPermissions(List<String> permissions, PermissionsCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        if (activity == null) {
            Logg.logError(TAG, "no activity to request permissions through");
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        int requestCode;
        synchronized (pendingCallbacks) {
            requestCode = nextRequestCode++;
            if (nextRequestCode > BASE_REQUEST_CODE + 200) {
                nextRequestCode = BASE_REQUEST_CODE;
            }
            pendingCallbacks.put(requestCode, callback);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    /**
     * Asks through the given activity (the bound one when it is null), as the screens that are not
     * activities themselves do: rationale (if given) is shown when the system would explain the
     * request first, and each permission's answer is logged against the feature.
     */
    public void requestPermissions(final List<String> permissions, final PermissionsCallback callback,
                                   Activity askingActivity, String rationale, final FeatureId featureId) {
        Permissions helper = askingActivity != null ? forActivity(askingActivity) : this;
        if (rationale != null && helper.shouldShowRationale(permissions)) {
            ToastMain.showToast(null, rationale);
        }
        helper.requestPermissions(permissions, new PermissionsCallback() {
            @Override
            public void onResult(boolean granted) {
                if (featureId != null) {
                    for (String permission : permissions) {
                        FlurryObject.logPermissionEvent(featureId, granted ? "granted" : "denied", permission);
                    }
                }
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    /**
     * Whether the system would show a reason for any of these permissions before asking again.
     */
    public boolean shouldShowRationale(List<String> permissions) {
        if (activity == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the activity with the system's answer. Returns false for a request code that was
     * not made here.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsCallback callback;
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.indexOfKey(requestCode) < 0) {
                return false;
            }
            callback = pendingCallbacks.get(requestCode);
            pendingCallbacks.remove(requestCode);
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (callback != null) {
            callback.onResult(granted);
        }
        return true;
    }
}
