// Stand-in for com.google.android.gms.location.places.ui (Google Places picker UI, play-services-places),
// which no registry here serves. PlacePicker: builds the intent that asks for the map place picker (action
// PlacePicker.ACTION), and reads the answer from the result intent: the Place in extra "place", or on an
// error result the Status in extra "status".
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_STATUS = "status";

    /** The chosen place, or null when the result holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null) return null;
        intent.setExtrasClassLoader(Place.class.getClassLoader());
        return intent.getParcelableExtra(Place.EXTRA_PLACE);
    }

    /** Why the picker failed; a result without a status counts as an error with no further detail. */
    public static Status getStatus(Context context, Intent intent) {
        if (intent != null) {
            intent.setExtrasClassLoader(Status.class.getClassLoader());
            Status status = intent.getParcelableExtra(EXTRA_STATUS);
            if (status != null) return status;
        }
        return new Status(CommonStatusCodes.ERROR, "The place picker gave no status");
    }

    public static class IntentBuilder {

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION);
        }
    }
}
