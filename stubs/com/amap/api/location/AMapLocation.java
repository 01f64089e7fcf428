/*
 * Stand-in for AMap's location SDK (com.amap.api.location): one report of the location client, a fix or a failure.
 * The real SDK asks AMap's servers for the address of a fix; the stand-in gives what it can compute, the coordinates
 * written out (the same text the stand-in geocoder gives), and knows no province, city or district.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.LatLonPoint;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;

    /** A fix taken from a device location. */
    AMapLocation(Location fix) {
        super(fix);
        errorCode = 0;
        errorInfo = "success";
    }

    /** A failed report. */
    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return errorCode == 0 ? new LatLonPoint(getLatitude(), getLongitude()).toString() : "";
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }
}
