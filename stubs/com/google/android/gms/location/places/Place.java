// Stand-in for com.google.android.gms.location.places (Google Places API, play-services-places), which no
// registry here serves. Place: a place as the place picker hands it back in its result intent: name,
// address, position and type codes. PlaceAutocomplete.getPlace / PlacePicker.getPlace read it from the
// result's extra "place" (a parcelable Place).
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Place implements Parcelable {

    /** The result intent's extra that holds the chosen Place. */
    public static final String EXTRA_PLACE = "place";

    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final List<Integer> placeTypes;

    public Place(CharSequence name, CharSequence address, LatLng latLng, List<Integer> placeTypes) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.placeTypes = placeTypes == null ? Collections.<Integer>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(placeTypes));
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /** The place's type codes (e.g. 1009 for a locality). */
    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name == null ? null : name.toString());
        dest.writeString(address == null ? null : address.toString());
        dest.writeParcelable(latLng, flags);
        dest.writeList(placeTypes);
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            String address = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            List<Integer> types = new ArrayList<>();
            in.readList(types, Integer.class.getClassLoader());
            return new Place(name, address, latLng, types);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    @Override
    public String toString() {
        return "Place{" + name + ", " + address + ", " + latLng + ", types=" + placeTypes + "}";
    }
}
