/*
 * Answers a getLocation request by registering a listener with the shared LocationHelper and
 * starting location updates on the current activity. Successful fixes go back to JavaScript as
 * JSON with latitude, longitude and address. On failure with GPS off, a throttled dialog sends the
 * user to settings, and a polling thread restarts location once GPS is on. On failure with GPS on,
 * a failure is reported.
 */
package bingo.touch.browser.plugin;

import android.content.Context;

import bingo.touch.browser.handler.JSCallbackHandler;

import com.amap.api.location.AMapLocation;
import com.obbevo.baselib.util.device.GpsUtils;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.common.ToastUtils;

import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.location.LocationCallback;
import net.lanvevan.middlelib.location.LocationHelper;
import net.lanvevan.middlelib.view.dialog.AppDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends JSPlugin {
    private LocationListener locationListener;
    /**
     * Starts at 0, so the first failure always passes both the 5000 ms and the 10000 ms time
     * checks.
     */
    private long priviousAlertTime;
    /**
     * Built lazily on the first GPS-off failure and reused after that.
     */
    private AppDialog appDialog;
    public LocationPlugin(Context context, String action,JSCallbackHandler jsCallbackHandler) {
        super(context,action,jsCallbackHandler);
    }

    @Override
    public void execute(JSONArray argsArray) {
        // argsArray is ignored, and each call replaces the listener registered on the shared
        // helper.
        locationListener = new LocationListener();
        LocationHelper.getInstance(context).setOnLocationChangedListener(locationListener);
        LocationHelper.getInstance(context).startLocation(ActivityStack.currentActivity);
    }

    /**
     * Static, so it is shared by every instance. It is set when the user taps OK and cleared once
     * GPS is detected.
     */
    public static boolean canThreadRun;
    private class LocationListener implements LocationCallback {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
           try{
               // Called on every update, before the payload is built.
               LocationHelper.getInstance(context).requestLocation();
               JSONObject jo = new JSONObject();
               if (aMapLocation != null){
                   jo.put("latitude",aMapLocation.getLatitude());
                   jo.put("longitude",aMapLocation.getLongitude());
                   jo.put("address",aMapLocation.getAddress());
                   callback(action,true,"获取成功",jo.toString());
               }else {
                   if (GpsUtils.isGpsOpen(BingoApplication.getInstance())){
                       callback(action,false,"定位出错",null);
                   }
               }
           }catch (JSONException e){
               e.printStackTrace();
               callback(action,false,"数据打包出错",null);
           }

        }

        @Override
        public void onLocationFail(int errorCode) {
            // GPS-off alerts are throttled. With the last alert at t=0, a failure at t=3000
            // returns early, and one at t=6000 shows the dialog again.
            if (!GpsUtils.isGpsOpen(BingoApplication.getInstance())){
                if (System.currentTimeMillis() - priviousAlertTime < 5000) {
                    return;
                }
                priviousAlertTime = System.currentTimeMillis();
                if (appDialog == null){
                    appDialog = new AppDialog.AppDialogBuilder(ActivityStack.currentActivity)
                            .setMessage("请开启GPS")
                            .setOkText("去设置")
                            .setListener(new AppDialog.AppDialogListener() {
                                @Override
                                public void onOkClick(String data) {
                                    GpsUtils.openGpsSettings(BingoApplication.getInstance());
                                    canThreadRun = true;
                                    // Polls every 2000 ms until GPS is on, then restarts location
                                    // and stops. An interrupt is printed and polling goes on.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            while (canThreadRun){
                                                try {
                                                    //延迟2000ms 再次请求定位
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                if (GpsUtils.isGpsOpen(BingoApplication.getInstance())){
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
                // Keeps an already visible dialog from being shown twice.
                if (!appDialog.isShowing()){
                    appDialog.show();
                }
            }else{
                // priviousAlertTime is not updated here, so every GPS-on failure more than 10000
                // ms after the last GPS alert reports a failure.
                if (System.currentTimeMillis() - priviousAlertTime > 10000){
                    returnFail();
                }
            }
        }

        public void returnFail(){
            // The toast is posted to the UI thread, whatever thread calls returnFail.
            ActivityStack.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(BingoApplication.getInstance(),"定位失败");
                }
            });
            LocationHelper.getInstance(context).requestLocation();
            callback(action,false,"定位失败",null);
        }

    }
}
