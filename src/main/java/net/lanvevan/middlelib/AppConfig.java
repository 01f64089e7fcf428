package net.lanvevan.middlelib;

import android.text.TextUtils;

import com.obbevo.baselib.BaseConfig;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.device.DeviceUtil;

public class AppConfig extends BaseConfig {


    public static String apiVersion = "1";
    public static String deviceModel = "android";
    public static String deviceId = "android";
    public static String sdkKey;
    public static String sdkSecret;
    public static String serverUrl;
    public static boolean initialized;

    public void setup(BingoApplication application) {
        if(!initialized) {
            initialized = true;
            super.init(application);
        }
        if( TextUtils.isEmpty(sdkKey) && ActivityStack.currentActivity != null){
            deviceId = DeviceUtil.getDeviceId(ActivityStack.currentActivity);
            deviceModel = DeviceUtil.getDeviceModel();
            sdkKey = com.obbevo.baselib.config.AppConfig.getPushAppId();
            sdkSecret = com.obbevo.baselib.config.AppConfig.getPushAppKey();
            serverUrl = com.obbevo.baselib.config.AppConfig.getPushAppSecret();
        }
    }


}
