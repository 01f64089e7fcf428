/*
 * Application subclass that initialises the app at process start and offers process-wide helpers.
 * onCreate publishes the static instance and runs AppConfig.setup. It then creates the main-thread
 * handler and initialises the database, the video recorder cache, crash reporting and the WX and
 * Tencent managers. Other code reaches the application through getInstance and mainHandler.
 */
package net.lanvevan.middlelib;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.config.PrefsHelper;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import net.lanvevan.middlelib.db.util.DBManager;
import net.lanvevan.middlelib.location.LocationHelper;
import net.lanvevan.middlelib.anr.AnrWatchdog;
import net.lanvevan.thirdpartylib.manager.TencentManager;
import net.lanvevan.thirdpartylib.manager.WXManager;

public class BingoApplication extends BaseApplication {
    protected static BingoApplication instance;
    public static Handler mainHandler;

    public static BingoApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex.install runs before super and before other app classes load, so classes in
        // secondary dex files can be found on older platforms.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new AnrWatchdog().start();
        // instance is assigned before AppConfig.setup and the other init calls because they, and
        // LoginSession, reach the application through getInstance.
        instance = this;
        new AppConfig().setup(instance);
        // onCreate runs on the main thread, so this Handler is bound to the main looper; showToast
        // relies on that and on onCreate having run.
        mainHandler = new Handler();
        // The database must be ready here, before any LoginSession getter or setter touches
        // DBManager.
        DBManager.init(this, com.obbevo.baselib.config.AppConfig.getDbPsw());
        initVideoCamera();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        WXManager.getInstance().setWxAppId(com.obbevo.baselib.config.AppConfig.getWxKey()).init(this);
        TencentManager.getInstance().setTencentAppId(com.obbevo.baselib.config.AppConfig.getQqKey()).init(this);
    }

    public void exitApp() {
        // Sets the same web cache-clear flag that logout sets, before anything is torn down.
        PrefsHelper.getInstance(this).putOtherBoolean("webview_clear_cache_flag", true);
        Intent intent = new Intent("APP_EXIT_ACTION");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        sendBroadcast(intent);
        // Finishes every tracked activity, then empties the stack so it holds no finished
        // activities.
        for (Activity activity : ActivityStack.getActivities()) {
            activity.finish();
        }
        ActivityStack.clearActivities();
        // The process is ended on a separate thread after a 10 ms sleep, so exitApp itself returns
        // before System.exit(0) runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.exit(0);
            }
        }).start();

    }
    public void goHome(Activity activity) {
        // Turns the location helper's enabled flag back on before leaving to the home screen.
        LocationHelper.getInstance(getBaseContext()).setEnabled(true);
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is needed when the intent is started from the application context
        // in the else branch.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity != null) {
            activity.startActivity(i);
        }else {
            startActivity(i);
        }
    }

    public void showToast(final String msg, final int length){

        // A Toast must be created on a looper thread, so a call from any other thread is posted to
        // mainHandler instead.
        if (Looper.myLooper() == Looper.getMainLooper()){
            Toast.makeText(BingoApplication.this, msg, length).show();
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BingoApplication.getInstance(), msg, length).show();
                }
            });
        }

    }
    public static void initVideoCamera(){
        File file = new File(BaseConfig.videoCacheDir);
        // When DeviceUtils.isZte() is true and the cache directory is missing, the path is
        // rewritten: "/sdcard/app/video" becomes "/sdcard-ext/app/video/". Every branch appends a
        // trailing slash.
        if (DeviceUtils.isZte()) {
            if (file.exists()) {
                JianXiCamera.setVideoCachePath(file.getAbsolutePath() + "/");
            } else {
                JianXiCamera.setVideoCachePath(file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/");
            }
        } else {
            JianXiCamera.setVideoCachePath(file.getAbsolutePath() + "/");
        }
        JianXiCamera.initialize(false, null);
    }

}
