/*
 * Lets the user pick a group location on one page of the edit-group dialog. A tap on the button
 * checks connectivity, logs an analytics event, asks for fine location permission and, once it is
 * granted, opens the Google Place Picker. The picked place comes back in onActivityResult, is
 * written into the shared EditGroupDialogData and shown, and the parent dialog is told with update
 * type 2 so it can move on. A static flag blocks a second picker launch until the fragment resumes
 * again.
 */
package com.valrenia.core.activities.chatscreen.eachchat.helpers.EditGroupDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.controllers.Permissions;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.utils.Dialogs.DialogUtils;
import com.valrenia.core.utils.FeatureId;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.LocationUtils;

import java.util.ArrayList;

public class AddGpLocationFrag extends Fragment {

    public static String TAG = "SelectGpCategoryFrag";
    public static String FRAG_TYPE_KEY = "frag_type";

    View locationButton;
    TextView locationText;

    TextView descriptionText;
    /**
     * Static, so every instance of this fragment shares it; it is set just before the picker
     * starts and cleared in onResume, which runs again when the picker closes.
     */
    private static boolean locationRequested;
    /**
     * Shared edit state handed in by the pager adapter through setData; it must be set before a
     * place result arrives, because the result is written into it.
     */
    EditGroupDialogData data;
    /**
     * Null unless the parent fragment implements the listener; when it is null a picked location
     * is still stored, but the dialog does not advance.
     */
    EditGroupSelectionMadeListener listener;

    public AddGpLocationFrag() {

    }

    public void setData(EditGroupDialogData d) {
        this.data = d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_gp_location, container, false);

        locationButton = rootView.findViewById(R.id.get_loc);
        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logg.logDebug(TAG, "Get location clicked");
                // Without a connection nothing is logged and no permission is requested.
                if (!DialogUtils.checkInternetDialog(getActivity())) return;

                // Builds a one-key JSON object holding the user id, which is passed as the event's
                // parameter.
                String flurryParam = "{\"User\":\"" + MainApplication.getInstance().data.userMain.getUserId() + "\"}";
                FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.CreateGroup.addLocation, "Params", flurryParam);
                requestLocation();
            }
        });

        String description;
        // The text follows the current user's gender flag.
        if (MainApplication.getInstance().data.userMain.isMale) {
            description = "Dads near you can join!";
        } else {
            description = "Moms near you can join!";
        }
        descriptionText.setText(description);


        // The parent is the dialog that hosts the pager, reached through its child fragment
        // manager; a failed cast is only logged and leaves the listener null.
        try {
            if (getParentFragment() != null)
                listener = (EditGroupSelectionMadeListener) getParentFragment();
        } catch (ClassCastException e) {
            Logg.logError(TAG, "must implement EditGroupSelectionMadeListener");
        }

        return rootView;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logg.logDebug(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // 15234 is the place picker request code
        if (requestCode == 15234) {

            if (resultCode == Activity.RESULT_OK) {
                // getPlace reads the chosen place out of the result intent; setLocation stores its
                // coordinates and display name in the shared data and marks it dirty, so the
                // dialog saves on dismiss.
                final Place place = PlacePicker.getPlace(this.getActivity(), data);

                this.data.setLocation(place.getLatLng().latitude, place.getLatLng().longitude, LocationUtils.getPlaceDisplayName(place));
                locationText.setText(this.data.getLocationName());

                // Only a resolved name advances the dialog; update type 2 marks the location page
                // as the source.
                if(this.data.getLocationName() != null && listener != null){
                    listener.onSelectionMade(2);
                }
                Logg.logInfo(TAG, "Place: " + place.getName());

            } else if (resultCode == 2) {

                // Result code 2 is handled as a picker error; with no intent there is no status to
                // read, so only the toast is shown.
                if (data == null) {
                    ToastMain.showToast(null, "Error in Using Places");
                    return;
                }

                final Status status = PlacePicker.getStatus(this.getActivity(), data);
                ToastMain.showToast(null, "Error in Using Places");
                Logg.logInfo(TAG, status.getStatusMessage());
            }
        }
    }


    /**
     * Runs whenever the fragment returns to the foreground, including after the place picker
     * closes, so the button can open the picker again.
     */
    public void onResume() {
        super.onResume();
        //reset flag
        locationRequested = false;
    }


    private void requestLocation() {
        // Ignores taps while a picker launched from any instance is still open.
        if (locationRequested) return;
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PermissionType.LOCATION.fineLocation);
        // The callback reports whether fine location permission was granted; only then is the
        // picker built.
        Permissions.forActivity((Activity) null).requestPermissions(permissions, new Permissions.PermissionsCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    try {
                        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                        // Set right before the launch, so repeated taps that arrive before
                        // onResume do nothing.
                        locationRequested = true;
                        // The result comes back to this fragment's onActivityResult under request
                        // code 15234.
                        startActivityForResult(builder.build(getActivity()), 15234);

                    } catch (GooglePlayServicesRepairableException e) {
                        ToastMain.showToast(null, "Error with Google play services");

                    } catch (GooglePlayServicesNotAvailableException e) {
                        ToastMain.showToast(null, "Google play services not available");
                    }
                } else {
                    ToastMain.showToast(null, "Please enable location permission");
                    // A denial is recorded as a permission event for the add-group feature.
                    FlurryObject.logPermissionEvent(FeatureId.ADDGROUP, "denied", Permissions.PermissionType.LOCATION.fineLocation);
                }
            }
        }, getActivity(), null, FeatureId.ADDGROUP);
    }

}
