/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model): how the map shows the device's position. The callers
 * name type 0 LOCATION_TYPE_SHOW and type 1 LOCATION_TYPE_LOCATE (they also pass 4, a following type). The stand-in
 * map draws nothing: it keeps the type for the callers to read back, and showing the position changes nothing.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
