package com.valrenia.core.base_architecture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.AnalyticsController;
import com.valrenia.core.controllers.FeatureTimeAnalyticsController;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.localbroadcast.LocalBroadcastHandler;
import com.valrenia.core.models.ContentNode;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.AddMedia;
import com.valrenia.core.modules.mediavault.Activities.AddMedia.Configuration;
import com.valrenia.core.services.SysCommandHandler;
import com.valrenia.core.utils.AppState;
import com.valrenia.core.utils.FeatureId;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: applies the app's language, reports the screen to analytics while it is
 * shown (when isAnalyticsEnabled), sums its time on screen (when shouldTrackFeatureTime), asks for
 * runtime permissions and carries out the system commands broadcast to activities (logout, block,
 * relaunch, kill).
 */
public abstract class ValreniaActivity extends AppCompatActivity {

    public AnalyticsController analyticsController;

    private boolean resumed = false;
    private long resumedAt = 0;

    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SysCommandHandler.handleCommandInActivity(intent, ValreniaActivity.this);
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsController = AnalyticsController.getInstance();
        if (Boolean.TRUE.equals(shouldTrackFeatureTime())) {
            FeatureTimeAnalyticsController.getInstance().registerActivity(this);
        }
        LocalBroadcastHandler.register(commandReceiver, LocalBroadcastHandler.CMD_TO_ACTIVITY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        MainApplication.setSessionFlag(true);
        resumedAt = System.currentTimeMillis();
        Permissions.forActivity(this);
        if (Boolean.TRUE.equals(isAnalyticsEnabled())) {
            analyticsController.onViewShown(getDefaultView(), getContentNode());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MainApplication.setSessionFlag(false);
        FeatureTimeAnalyticsController.getInstance().logActivityTime(this, System.currentTimeMillis() - resumedAt, false);
        if (Boolean.TRUE.equals(isAnalyticsEnabled())) {
            analyticsController.onViewHidden(getDefaultView(), getContentNode());
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastHandler.unregister(commandReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True between onResume and onPause.
     */
    public boolean getResumed() {
        return resumed;
    }

    /**
     * Asks for the permissions through this activity and logs each one asked for against the
     * feature. When the system would explain the request first, rationale (if given) is shown.
     */
    public void askPermissions(final List<String> permissions, final Permissions.PermissionsCallback callback,
                               String rationale, final FeatureId featureId) {
        Permissions helper = Permissions.forActivity(this);
        if (rationale != null && helper.shouldShowRationale(permissions)) {
            ToastMain.showToast(null, rationale);
        }
        helper.requestPermissions(permissions, new Permissions.PermissionsCallback() {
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
     * Asks for the storage permissions (and the camera's where the camera is offered, which also
     * allows picking several), then opens the photo picker for a result.
     */
    public void pickPhotos(final int limit, final boolean withCamera, final String subtitle, final int requestCode,
                           FeatureId featureId) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.STORAGE.readExternalStorage);
        permissions.add(Permissions.PermissionType.STORAGE.writeExternalStorage);
        if (withCamera) {
            permissions.add(Permissions.PermissionType.camera);
        }
        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) return;
                Intent intent = new AddMedia.IntentBuilder()
                        .setLimit(limit)
                        .setShowCounter(false)
                        .setPickType(Configuration.PickType.PHOTO)
                        .setShowCamera(withCamera)
                        .setMultiSelect(withCamera)
                        .setAllowVideo(false)
                        .setSubtitle(subtitle)
                        .build(ValreniaActivity.this);
                startActivityForResult(intent, requestCode);
            }
        }, null, featureId);
    }

    /**
     * Asks for the location permission, then opens the place picker for a result.
     */
    public void pickPlace(final int requestCode, FeatureId featureId) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.LOCATION.fineLocation);
        askPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) {
                    ToastMain.showToast(null, "Please enable location permission");
                    return;
                }
                try {
                    startActivityForResult(new PlacePicker.IntentBuilder().build(ValreniaActivity.this), requestCode);
                } catch (GooglePlayServicesRepairableException e) {
                    ToastMain.showToast(null, "Error with Google play services");
                } catch (GooglePlayServicesNotAvailableException e) {
                    ToastMain.showToast(null, "Google play services not available");
                }
            }
        }, null, featureId);
    }

    /**
     * The context screens hand to helpers; the activity itself unless a screen says otherwise.
     */
    public Context provideContext() {
        return this;
    }

    /**
     * Whether the screen is reported to analytics while shown. Off unless a screen turns it on.
     */
    public Boolean isAnalyticsEnabled() {
        return false;
    }

    /**
     * Whether the time spent on the screen is summed by FeatureTimeAnalyticsController.
     */
    public Boolean shouldTrackFeatureTime() {
        return false;
    }

    /**
     * The view reported to analytics for this screen.
     */
    public AppState.View getDefaultView() {
        return AppState.View.DEFAULT;
    }

    /**
     * The content this screen shows.
     */
    public abstract ContentNode getContentNode();
}
