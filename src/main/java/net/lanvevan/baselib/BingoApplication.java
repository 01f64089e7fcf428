/*
 * Application singleton that, in `onCreate`, publishes a static `instance` and a main-thread
 * Handler, then sets up paths, the database, the video cache, crash reporting and the WeChat API.
 * Other code reaches shared services through it. `showToast` works from any thread, and `exitApp`
 * finishes every tracked Activity and then ends the process. Location uses an AMap client that is
 * created lazily on the first start or stop. Each fix goes to one registered listener, is saved
 * through `SpHelper` and is broadcast. Failure callbacks are counted, and location stops after
 * more than ten of them since the last success.
 */
package net.lanvevan.baselib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import net.lanvevan.baselib.activity.ActivityStack;
import net.lanvevan.baselib.location.LocationListener;
import net.lanvevan.baselib.db.util.DBManager;
import com.obbevo.baselib.config.AppConfig;
import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.baselib.util.SpHelper;

public class BingoApplication extends MultiDexApplication {
    /**
     * 实例
     */
    protected static BingoApplication     instance;
    public static Handler mainHandler;

    //-------------------------地图相关
    /**
     * 高德地区定位
     */
    protected AMapLocationClientOption locationOption;
    protected AMapLocationClient locationClient;
    private LocationListener locationListener;
    private int              locationFailCount = 0;
    private static IWXAPI wxApi;

    /**
     * 当前Activity
     */
    public static Activity currentActivity;
    public static BingoApplication getInstance(){
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Secondary dex files are installed before the base context is attached, so classes in
        // them can load during startup.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // `instance` is assigned before anything else runs, because `PathConfig` and the location
        // and toast code read it.
        instance = this;
        PathConfig.init(instance);
        // Created in `onCreate` on the main thread, so the Handler is bound to the main looper.
        // `showToast` posts to it from other threads.
        mainHandler = new Handler();

        DBManager.init(this);

        // 初始化小视频
        initVideoCache();

        // 腾讯Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        // 微信
        initWxApi();
    }

    /**
     * 退出app
     */
    public void exitApp() {

        Intent it = new Intent("APP_EXIT_ACTION");
        NotificationManager notificationManager;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // Broadcasts an intent with action APP_EXIT_ACTION so that any registered receivers can
        // react before the Activities are finished.
        sendBroadcast(it);
        // 关闭所有的Activity
        for (Activity activity : ActivityStack.getActivities()) {
            activity.finish();
        }
        // The stack is cleared only after every Activity has been told to finish.
        ActivityStack.clear();

        // 杀死应用进程
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The exit runs on a separate thread after a 10 ms pause, so `exitApp` itself
                    // returns before the process ends.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();
    }
    public void showToast(final String message, final int duration) {
        // A Toast is shown directly only on the main thread; any other thread posts to
        // `mainHandler`, which exists only once `onCreate` has run.
        if(Looper.myLooper()==Looper.getMainLooper()){
            Toast.makeText(this,message,duration).show();
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance,message,duration).show();
                }
            });
        }
    }

    /**
     * 初始化小视频的缓存路径
     */
    public static void initVideoCache() {
        File videoCacheFile = new File(PathConfig.videoCachePath);
        // On ZTE devices, when the cache directory does not exist, "/sdcard/" in the path is
        // swapped for "/sdcard-ext/". For example, /sdcard/a/video becomes /sdcard-ext/a/video/.
        if (DeviceUtils.isZte()) {
            if (videoCacheFile.exists()) {
                JianXiCamera.setVideoCachePath(videoCacheFile.getAbsolutePath()
                        + "/");
            } else {
                JianXiCamera.setVideoCachePath(videoCacheFile.getPath().replace("/sdcard/", "/sdcard-ext/") + "/");
            } // 注意要以""/"结尾，请截取路径的时候注意一点
        } else {
            JianXiCamera.setVideoCachePath(videoCacheFile.getAbsolutePath()
                    + "/");
        }
        // Initialization runs only after the cache path has been set.
        JianXiCamera.initialize(false, null);
    }
    public void startLocation(){//开始定位
        // The client is built on first use, so start and stop can be called in either order.
        if(locationClient==null){
            initLocation();
        }
        locationClient.startLocation();
    }
    public void stopLocation(){//停止定位
        if(locationClient==null){
            initLocation();
        }
        locationClient.stopLocation();
    }

    protected void initLocation() {
        locationClient = new AMapLocationClient(instance);
        //设置定位参数
        locationOption = new AMapLocationClientOption();

        //设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The counter goes up on every callback and is reset only after a successful fix,
                // so it counts callbacks since the last success.
                locationFailCount++;
                if(aMapLocation!=null){
                    if (aMapLocation.getErrorCode() == 0) {
                        if(locationListener!=null){
                            DebugLog.log("aMapLocationListener1=="+locationListener.toString());
                            locationListener.onLocationChanged(aMapLocation);
                        }
                        // Stored as [longitude, latitude] in that order; readers must keep that
                        // order.
                        SpHelper.getInstance(instance).put("location_long_lati", new double[]{aMapLocation.getLongitude(), aMapLocation.getLatitude()});
                        instance.sendBroadcast(new Intent(BroadcastActions.LOCATION_CHANGED)
                                .putExtra("locatiion_address", aMapLocation.getAddress())
                                .putExtra("locatiion_longitude", aMapLocation.getLongitude())
                                .putExtra("locatiion_latitude", aMapLocation.getLatitude())
                                .putExtra("locatiion_province", aMapLocation.getProvince())
                                .putExtra("locatiion_city", aMapLocation.getCity())
                                .putExtra("locatiion_district", aMapLocation.getDistrict()));
                        locationFailCount = 0;
                    } else {
                        // The failure count is checked before the listener is told, so location
                        // may already be stopped when `onLocationFail` runs.
                        handleLocationFailure();
                        if (locationListener != null) {
                            DebugLog.log("aMapLocationListener1=="+locationListener.toString());
                            locationListener.onLocationFail(aMapLocation.getErrorCode());
                        }
                        DebugLog.log("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }else {
                    handleLocationFailure();
                }
            }
        });

        // High-accuracy mode is set on the option, which is then applied to the client below.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.a(1000L);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
    }
    private void handleLocationFailure(){
        // Triggers on the 11th callback since the last success. The count is reset, so a later
        // restart gets a fresh allowance of failures.
        if(locationFailCount>10){
            DebugLog.log("定位失败超过10次");
            stopLocation();
            locationFailCount = 0;
        }
    }

    /**
     * 初始化微信
     */
    public void initWxApi() {
        // The app id comes from the config key "wx_key". The same id is used both to create the
        // API and to register it.
        String APP_ID = AppConfig.getInstance().getValue("wx_key");

        wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        wxApi.registerApp(APP_ID);
    }

    /**
     * Only one listener is held; each call replaces the previous one, and passing null skips the
     * callbacks.
     */
    public void setOnLocationChangedListener(LocationListener locationListener){
        this.locationListener = locationListener;
    }
    /**
     * Returns null until `initWxApi` has run, which `onCreate` does.
     */
    public static IWXAPI getWxApi(){
        return wxApi;
    }
}
