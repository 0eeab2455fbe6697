/*
 * Holds a location's address, city, region and coordinates as plain strings; every field is public
 * and also has a setter, and nothing checks or converts the values.
 */
package com.valrenia.core.models;

public class CurrentLocation {
    public String address;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String city;
    public String region;
    public String latitude;
    public String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
