/*
 * Runs the base library's one-time setup and caches device and push values in static fields. The
 * static initialized flag limits super.init to the first setup call, even across new instances.
 * Device and push values load only while pushAppId is empty and an activity is current. Otherwise
 * the defaults stay, and a later call retries.
 */
package net.lanvevan.middlelib;

import android.text.TextUtils;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.device.DeviceUtil;

public class AppConfig extends BaseConfig {


    public static String apiVersion = "1";
    public static String deviceModel = "android";
    public static String deviceId = "android";
    public static String pushAppId;
    public static String pushAppKey;
    public static String pushAppSecret;
    public static boolean initialized;

    public void setup(BingoApplication application) {
        if(!initialized) {
            initialized = true;
            super.init(application);
        }
        if( TextUtils.isEmpty(pushAppId) && ActivityStack.currentActivity != null){
            deviceId = DeviceUtil.getDeviceId(ActivityStack.currentActivity);
            deviceModel = DeviceUtil.getDeviceModel();
            pushAppId = com.obbevo.baselib.config.AppConfig.getPushAppId();
            pushAppKey = com.obbevo.baselib.config.AppConfig.getPushAppKey();
            pushAppSecret = com.obbevo.baselib.config.AppConfig.getPushAppSecret();
        }
    }


}
