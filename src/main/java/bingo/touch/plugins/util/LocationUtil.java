/*
 * Bridges location requests from the web side to LocationHelper and turns its callbacks into JSON
 * replies. getLocation registers a LocationListener and starts locating; a fix is sent as code 1
 * with latitude, longitude and address. When locating fails with GPS off, a reused dialog offers
 * the settings screen and a background thread polls every 2 seconds until GPS is on, then restarts
 * locating. With GPS on, failures are reported as code 0 unless a GPS prompt was shown within the
 * last 10 seconds.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.device.GpsUtils;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.location.LocationCallback;
import net.lanvevan.middlelib.location.LocationHelper;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil extends Util {

    /**
     * Time of the last GPS prompt in milliseconds; starting at 0 makes both time checks pass on
     * the first failure, since the elapsed time is then the whole epoch time.
     */
    private long priviousAlertTime;
    private AppDialog appDialog;

    public LocationUtil(Context context, CallbackContext callbackContext, JSONArray args) {
        super(context, callbackContext, args);
        canThreadRun = true;
    }


    /**
     * Static, so it is shared by all instances and polling threads: each new LocationUtil resets
     * it to true, and the poll loop clears it once GPS is on, which ends that loop.
     */
    public static boolean canThreadRun;

    //请求定位监听者
    private LocationCallback locationListener;

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * startLocation is handed the foreground activity from ActivityStack, and results come back
     * through LocationListener.
     */
    public void getLocation() {
        locationListener = new LocationListener();
        LocationHelper.getInstance(context).setOnLocationChangedListener(locationListener);
        LocationHelper.getInstance(context).startLocation(ActivityStack.currentActivity);
    }

    private class LocationListener implements LocationCallback {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                LocationHelper.getInstance(context).requestLocation();
                JSONObject responseJson = new JSONObject();
                // A null location is answered with an error only while GPS is on; with GPS off
                // this branch sends no reply.
                if (null != aMapLocation) {
                    responseJson.put("code", 1);
                    responseJson.put("message", "");

                    JSONObject dataJson = new JSONObject();
                    dataJson.put("latitude", aMapLocation.getLatitude());
                    dataJson.put("longitude", aMapLocation.getLongitude());
                    dataJson.put("address", aMapLocation.getAddress());

                    responseJson.put("data", dataJson);
                    responseJson.put("excode", 0);
                    callbackContext.success(responseJson);
                } else {
                    if (GpsUtils.isGpsOpen(context)) {
                        responseJson.put("code", 0);
                        responseJson.put("message", "");
                        responseJson.put("excode", 0);
                        callbackContext.error("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error("数据打包出错");
            }
        }

        @Override
        public void onLocationFail(int errCode) {

            if (!GpsUtils.isGpsOpen(context)) {
                //5秒内不重复提示
                if ((System.currentTimeMillis() - priviousAlertTime) < 5000) {
                    return;
                }
                priviousAlertTime = System.currentTimeMillis();
                // Built once per LocationUtil and then reused; the isShowing check below keeps it
                // from being shown twice.
                if (appDialog == null) {
                    appDialog = new AppDialog.AppDialogBuilder(ActivityStack.currentActivity).setMessage("请开启GPS").setOkText
                            ("去设置").setListener(new AppDialog.AppDialogListener() {
                        @Override
                        public void onOkClick(String text) {
                            GpsUtils.openGpsSettings(context);
                            canThreadRun = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sleeps 2 s before each check; when GPS turns on it restarts
                                    // locating and clears the flag, which ends the loop after that
                                    // pass.
                                    while (canThreadRun) {
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        if (GpsUtils.isGpsOpen(context)) {
                                            LocationHelper.getInstance(context).startLocation(ActivityStack.currentActivity);
                                            canThreadRun = false;
                                        }
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    }).build();
                }
                if (!appDialog.isShowing()) {
                    appDialog.show();
                }
            } else {
                // Suppresses the failure reply for 10 s after a GPS prompt: with a prompt at t=0,
                // a failure at t=4000 ms sends nothing, while one at t=12000 ms calls returnFail.
                if ((System.currentTimeMillis() - priviousAlertTime) > 10000) {
                    returnFail();
                }

            }
        }

        /**
         * Shows a toast on the UI thread, then reports the failure through success with code 0
         * rather than through error.
         */
        public void returnFail() {
            ActivityStack.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(BingoApplication.getInstance(), "");
                }
            });

            try {
                LocationHelper.getInstance(context).requestLocation();
                JSONObject responseJson = new JSONObject();
                responseJson.put("code", 0);
                responseJson.put("message", "");
                responseJson.put("excode", 0);
                DebugLog.log("");
                callbackContext.success(responseJson);
            } catch (JSONException e) {
                e.printStackTrace();
                callbackContext.error("数据打包出错");
            }
        }
    }


}
