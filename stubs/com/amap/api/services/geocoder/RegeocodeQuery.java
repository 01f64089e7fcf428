/*
 * Stand-in for AMap's search SDK (com.amap.api.services.geocoder): a reverse geocoding query, a point with a search
 * radius (metres) and its coordinate system (GeocodeSearch.GPS or GeocodeSearch.AMAP). The stand-in's answer, the
 * point's coordinates, needs neither.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
