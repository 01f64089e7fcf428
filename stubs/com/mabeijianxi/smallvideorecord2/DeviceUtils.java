/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): device facts.
 */
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {
    /** A ZTE device (they keep the SD card at /sdcard-ext). */
    public static boolean isZte() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US).contains("zte")
                || String.valueOf(Build.MODEL).toLowerCase(Locale.US).contains("zte");
    }
}
