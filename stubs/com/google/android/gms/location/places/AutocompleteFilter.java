// Stand-in for com.google.android.gms.location.places (Google Places API, play-services-places), which no
// registry here serves. AutocompleteFilter: which kind of places the autocomplete picker offers (the app
// builds it with no restriction).
package com.google.android.gms.location.places;

public class AutocompleteFilter {

    public static final int TYPE_FILTER_NONE = 0;

    private final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public int getTypeFilter() {
        return typeFilter;
    }

    public static class Builder {

        public AutocompleteFilter build() {
            return new AutocompleteFilter(TYPE_FILTER_NONE);
        }
    }
}
