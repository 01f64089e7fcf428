/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model): a marker on the map.
 */
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;

    /** Made by the map (com.amap.api.maps.AMap.addMarker). */
    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
