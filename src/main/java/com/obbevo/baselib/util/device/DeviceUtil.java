/*
 * Reads device identity values: the ANDROID_ID secure setting, the model and manufacturer from
 * Build, and the OS release prefixed with Android.
 */
package com.obbevo.baselib.util.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * @return 设备标识（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            // A null context yields an empty string instead of throwing.
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        // For example, a release value of 9 gives "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
