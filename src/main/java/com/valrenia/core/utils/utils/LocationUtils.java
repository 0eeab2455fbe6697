/*
 * Turns coordinates into address text through the platform Geocoder, and Places Place objects into
 * display strings. Each Geocoder method asks for one result, uses only the first Address, and
 * returns null when the lookup throws IOException or finds nothing. getLocality also shows a toast
 * and logs on IOException, and turns a blank locality into null. getPlaceAddress and
 * getPlaceDisplayName share one choice between address and name, made from the place's type codes.
 */
package com.valrenia.core.utils.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.location.places.Place;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.utils.Logg;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {


    public static class LatLong {
        public double latitude;
        public double longitude;

        public LatLong(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
    /**
     * Joins address lines with ", " from index 0 up to and including the max index.
     */
    public static String getAddressFromLocation(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    latitude, longitude,
                    1);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        if (addresses != null && addresses.size() > 0) {
            String addressText = "";

            Address address = addresses.get(0);

            // Lines A, B and C with max index 2 give "A, B, C". getMaxAddressLineIndex() is -1
            // when there are no lines, which leaves "".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i ++) {
                addressText += ((i == 0) ? "" : ", ") + address.getAddressLine(i);
            }

            return addressText;
        }
        return null;
    }

    public static String getShortAddress(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(
                    latitude, longitude,
                    1);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        if (addresses != null && addresses.size() > 0) {
            String addressText = "";

            Address address = addresses.get(0);

            int maxIndex = (address.getMaxAddressLineIndex() - 1);

            if (maxIndex >= 2) {
                int startFrom = maxIndex - 2;
                for (int i = startFrom; i < maxIndex; i ++) {
                    // The separator is left out before the first line in the range.
                    addressText += ((i == startFrom) ? "" : ", ") + address.getAddressLine(i);
                }
            }
            addressText = addressText.trim();
            // Only one leading comma is removed, and the text is not trimmed again afterwards.
            if (addressText.startsWith(",")) { //strip the leading comma
                addressText = addressText.substring(1);
            }
            return addressText;
        }
        return null;
    }

    /**
     * Chooses between address and name by place type codes; getName() and getAddress() may be null and print as
     * "null" where concatenated directly.
     */
    public static String getPlaceAddress(Place selectedPlace) {
        String placeString;
        // A type list containing 1009, or both 1012 and 1001, selects the address alone. Otherwise
        // 1029 selects an empty string.
        if (selectedPlace.getPlaceTypes().contains(1009)
                || (selectedPlace.getPlaceTypes().contains(1012) && selectedPlace.getPlaceTypes().contains(1001))) {
            placeString = selectedPlace.getAddress() + "";
        }
        else if (selectedPlace.getPlaceTypes().contains(1029)) {
            placeString = "";
        } else {
            String fname = "";
            if (selectedPlace.getName() != null) {
                fname = selectedPlace.getName().toString();
            }
            String addr = "";
            if (selectedPlace.getAddress() != null) {
                addr = selectedPlace.getAddress().toString();
            }

            // The address wins when it contains the name, such as name "Corner Cafe" with address
            // "Corner Cafe, Main Road", or when type code 0 is present. Otherwise the name alone
            // is used.
            if ((!StringUtils.isEmpty(fname) && !StringUtils.isEmpty(addr) && addr.contains(fname))
                    || selectedPlace.getPlaceTypes().contains(0)) {
                placeString = addr;
            }
            else {
                placeString = selectedPlace.getName() + "";
            }
        }
        return placeString;
    }

	public static String getPlaceDisplayName(Place selectedPlace) {
        String placeString;
        if (selectedPlace.getPlaceTypes().contains(1009)
                || (selectedPlace.getPlaceTypes().contains(1012) && selectedPlace.getPlaceTypes().contains(1001))) {
            placeString = selectedPlace.getAddress() + "";
        }
        else if (selectedPlace.getPlaceTypes().contains(1029)) {
            placeString = "";
        } else {
            // As in getPlaceAddress, a null getName() or getAddress() is treated as empty.
            String fname = selectedPlace.getName() == null ? "" : selectedPlace.getName().toString();
            String addr = selectedPlace.getAddress() == null ? "" : selectedPlace.getAddress().toString();

            if ((!StringUtils.isEmpty(fname) && !StringUtils.isEmpty(addr) && addr.contains(fname))
                    || selectedPlace.getPlaceTypes().contains(0)) {
                placeString = addr;
            }
            else {
                // Unlike getPlaceAddress, the fallback joins name and address, giving for example
                // "Museum, River Road".
                placeString = selectedPlace.getName() + ", " + selectedPlace.getAddress();
            }
        }
        return placeString;
    }

    public static String getLocality(Context context, double latitude, double longitude) {
        String locality = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                locality  = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            ToastMain.showToast("Error Getting address from location", null);
            Logg.logError("CAUGHT ERROR", "Geocoder service not available");
        }

        // A whitespace-only locality becomes null, so callers see null for both a missing and a
        // blank value.
        if (locality != null) {
            if (locality.trim().length() == 0) {
                locality = null;
            }
        }
        return locality;
    }

    public static String getLocalityFromPlace(Context cxt, Place place) {
        // getLatLng() supplies the coordinates as fields latitude and longitude, passed in that order.
        return getLocality(cxt, place.getLatLng().latitude, place.getLatLng().longitude);
    }
}
