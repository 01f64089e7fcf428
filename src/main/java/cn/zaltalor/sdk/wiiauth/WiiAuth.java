/*
 * Holds the application Context for SDK code. getContext returns null until initSDK has run.
 */
package cn.zaltalor.sdk.wiiauth;

import android.content.Context;

/**
 * 微警认证 SDK 的入口：应用启动时初始化，SDK 内各处由此取得应用的 Context
 */
public class WiiAuth {
    private static Context context;

    public static void initSDK(Context context) {
        WiiAuth.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
