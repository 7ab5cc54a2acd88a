package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's location: a Location with the city it lies in (null when unknown).
 */
public class AMapLocation extends Location {

    private final String city;

    public AMapLocation(Location location, String city) {
        super(location);
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
