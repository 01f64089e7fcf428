/*
 * Stand-in for AMap's location SDK (com.amap.api.location): the location client. The served AMap jars carry
 * Android-only native libraries and need an AMap key and AMap's servers, none of which run here, and this machine
 * has no locating device. So a started client reports, at once and then every interval of its option, the fix
 * handed in with provideFix (by a test) or, while there is none, a failure (error code 4, "no location fix").
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static Location fix;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (listener != null) {
                listener.onLocationChanged(fix != null ? new AMapLocation(fix) : new AMapLocation(4, "no location fix"));
            }
            handler.postDelayed(this, option.getInterval());
        }
    };

    /** Hands every client the device's position from now on (null: the device has lost its fix). */
    public static void provideFix(Location location) {
        fix = location;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
