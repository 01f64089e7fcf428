/*
 * Stand-in for AMap's search SDK (com.amap.api.services.core): a point given to or got from AMap's search
 * services, in degrees. Its text form "latitude,longitude" is the address the stand-in geocoder gives.
 */
package com.amap.api.services.core;

import java.util.Locale;

public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
