/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model): what a marker is made from. The stand-in map draws
 * nothing and has no drag gestures, so flatness, icon frame period and draggability have no effect in it.
 */
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }
}
