/*
 * Stand-in for AMap's search SDK (com.amap.api.services.geocoder): a geocoding query, an address to find, within a
 * city (null: anywhere). The stand-in finds only coordinates, which need no city.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    String getLocationName() {
        return locationName;
    }
}
