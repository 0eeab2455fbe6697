// Stand-in for com.google.android.gms.location.places.ui (Google Places picker UI, play-services-places),
// which no registry here serves. PlaceAutocomplete: builds the intent that asks for the place search screen
// (action PlaceAutocomplete.ACTION, extras "mode" and "type_filter"), and reads the answer from the result
// intent: the Place in extra "place", or on RESULT_ERROR the Status in extra "status".
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {

    public static final String ACTION = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    public static Place getPlace(Context context, Intent intent) {
        return PlacePicker.getPlace(context, intent);
    }

    public static Status getStatus(Context context, Intent intent) {
        return PlacePicker.getStatus(context, intent);
    }

    public static class IntentBuilder {

        private final int mode;
        private AutocompleteFilter filter;

        public IntentBuilder(int mode) {
            this.mode = mode;
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            this.filter = filter;
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            Intent intent = new Intent(ACTION);
            intent.putExtra("mode", mode);
            intent.putExtra("type_filter", filter == null ? AutocompleteFilter.TYPE_FILTER_NONE : filter.getTypeFilter());
            return intent;
        }
    }
}
