/*
 * Receives from LocationHelper either a failure error code or a successful location fix.
 */
package net.lanvevan.middlelib.location;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {
    void onLocationFail(int errorCode);
    void onLocationChanged(AMapLocation aMapLocation);
}
