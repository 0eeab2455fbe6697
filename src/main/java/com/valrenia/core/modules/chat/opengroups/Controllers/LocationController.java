/*
 * Gives the open-group screens two sources of location and a launcher for picking a place. The
 * session's last search supplies an address and coordinates, or null when there is none. The main
 * user's stored latitude and longitude supply the current position. startPlaceAutocomplete opens
 * the full-screen Google Places picker, whose result returns to the calling activity under the
 * given request code.
 */
package com.valrenia.core.modules.chat.opengroups.Controllers;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.valrenia.core.MainApplication;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.utils.LocationUtils;

@SuppressWarnings("ALL")
public class LocationController {

    ////////////////
    //
    // Singleton
    //
    ////////////////

    public static LocationController instance = null;
    private LocationController(){}
    /**
     * The instance is created on the first call and returned on every call after that; the private
     * constructor stops other classes from creating more.
     */
    public static LocationController getInstance(){ if(instance == null) instance = new LocationController(); return instance;}


    ////////////////
    //
    // V Members / Initilizers
    //
    ////////////////



    private UserSessionHandler userSession = UserSessionHandler.getInstance();


    ////////////////
    //
    // V Launch Autocomplete Activities
    //
    ////////////////


    public void startPlaceAutocomplete(int requestCode, Activity context){
        try {
            // An empty filter puts no limit on the kinds of places offered.
            AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                    .build();

            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(typeFilter)
                    .build(context);
            // The chosen place comes back through the activity's onActivityResult with this
            // requestCode, so the caller must check for the same code there.
            context.startActivityForResult(intent, requestCode);
        }
        catch (GooglePlayServicesRepairableException e) {
            // A Play services failure only shows a toast; nothing is started and the activity
            // receives no result.
            ToastMain.showToast(null,"Error with Google play services");
        } catch (GooglePlayServicesNotAvailableException e) {
            ToastMain.showToast(null,"Google play services not available");
        }
    }




    ////////////////
    //
    // Get Address and Lat Longs
    //
    ////////////////


    public String getAddress()
    {
        if(userSession.hasLastSearch()) {
            return userSession.getLastSearch().getAddress();
        }
        return null;
    }


    public LocationUtils.LatLong getSessionLatLong(){
        if(userSession.hasLastSearch()) {
            // Both coordinates come from the same stored last search, and a new LatLong is built
            // on each call.
            return new LocationUtils.LatLong(userSession.getLastSearch().getLat(), userSession.getLastSearch().getLng());
        }
        return null;
    }


    public boolean hasLocation() {
        // Coordinates that are zero on both axes count as "no location". Southern or western
        // positions are valid.
        return(MainApplication.getInstance().data.userMain.getLatitude() != 0 || MainApplication.getInstance().data.userMain.getLongitude() != 0);
    }


    public LocationUtils.LatLong getCurrentLatLong() {
        // Unlike getSessionLatLong, this never returns null; with no stored location it yields
        // 0,0, so check hasLocation first.
        return new LocationUtils.LatLong(MainApplication.getInstance().data.userMain.getLatitude(), MainApplication.getInstance().data.userMain.getLongitude());
    }
}
