/*
 * Wraps an AMap location client in a process-wide singleton that passes each fix to one registered
 * callback. Each fix is also stored in prefs and broadcast with its address details. The start
 * methods create the client lazily, and stopLocation destroys it so the next start rebuilds it.
 * The callback lives in the helper, so it survives rebuilds. After more than ten failures in a row
 * the client is started again.
 */
package net.lanvevan.middlelib.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obbevo.baselib.BroadcastActions;
import com.obbevo.baselib.config.PrefsHelper;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.permission.PermissionUtils;

public class LocationHelper {
    protected AMapLocationClient locationClient;
    protected AMapLocationClientOption clientOption;
    private LocationCallback listener;
    private static LocationHelper instance;
    private Context context;
    private boolean enabled;
    /**
     * Counts callbacks since the last success; reset only on success or after a restart.
     */
    private int failCount = 0;

    public LocationHelper(Context context) {
        this.context = context;
        enabled = true;
    }

    /**
     * The first caller's context is kept for the singleton's lifetime; contexts passed later are
     * ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void startLocation(Activity activity) {
        if (locationClient == null) {
            initClient();
        }
        // The client starts here only when requestPermissions returns false; 12544 is the request
        // code passed to it.
        if (!PermissionUtils.requestPermissions(activity, 12544,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            locationClient.startLocation();
        }
    }

    public void requestLocation() {
        if (locationClient == null) {
            initClient();
        }
        locationClient.startLocation();
    }

    public void stopLocation() {
        if (locationClient != null) {
            if(locationClient.isStarted())  locationClient.stopLocation();
            // onDestroy releases the client and the field is nulled, so the next start goes
            // through initClient and gets a new client.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void setOnLocationChangedListener(LocationCallback l) {
        listener = l;
    }

    public void initClient() {
        locationClient = new AMapLocationClient(context);
        clientOption = new AMapLocationClientOption();
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Incremented before the result is checked and zeroed on success, so it grows only
                // across consecutive failures or null results.
                failCount++;
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        if (listener != null) {
                            DebugLog.log("aMapLocationListener1=="+listener.toString());
                            listener.onLocationChanged(aMapLocation);
                        }
                        // Stored as longitude then latitude under "location_long_lati"; readers
                        // must use that order.
                        PrefsHelper.getInstance(context).putDoubles("location_long_lati", new double[]{aMapLocation.getLongitude(), aMapLocation.getLatitude()});
                        // Receivers of ACTION_LOCATION must read these extra keys exactly as
                        // spelled here.
                        context.sendBroadcast(new Intent(BroadcastActions.ACTION_LOCATION).putExtra("locatiion_address", aMapLocation.getAddress())
                                .putExtra("locatiion_longitude", aMapLocation.getLongitude())
                                .putExtra("locatiion_latitude", aMapLocation.getLatitude())
                                .putExtra("locatiion_province", aMapLocation.getProvince())
                                .putExtra("locatiion_city", aMapLocation.getCity())
                                .putExtra("locatiion_district", aMapLocation.getDistrict()));
                        failCount = 0;
                    } else {
                        handleFailure();
                        if (listener != null) {
                            DebugLog.log("aMapLocationListener1=="+listener.toString());
                            listener.onLocationFail(aMapLocation.getErrorCode());
                        }
                        //定位失败,可以在amapLocation中获取错误信息,错误码可以参考AMapLocationException。
                        DebugLog.error("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                } else {
                    handleFailure();
                }
            }
        });
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        clientOption.setInterval(1000L);
        locationClient.setLocationOption(clientOption);// 给定位客户端对象设置定位参数
    }

    private void handleFailure() {
        // Ten failures leave failCount at 10 and nothing happens; the eleventh makes it 11, which
        // restarts the client and resets the count.
        if (failCount > 10) {
            DebugLog.log("定位失败超过10次");
            // requestLocation reuses the existing client, so this only calls startLocation on it
            // again, without a permission check.
            requestLocation();
            failCount = 0;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
