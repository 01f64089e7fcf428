/*
 * Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport). The served Bugly library reports to
 * Tencent's servers from the moment it is set up, and no run here may reach them; so setting up only records, in
 * the log, that it was asked for.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + isDebug + ": no crash reports are sent");
    }
}
