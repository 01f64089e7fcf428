/*
 * Reports whether any activity is currently tracked by ActivityStack; the result depends only on
 * that stack, not on the context passed in.
 */
package com.obbevo.baselib.util.app;

import android.content.Context;

import com.obbevo.baselib.util.ActivityStack;

/**
 * 应用运行状态
 */
public class AppStateChecker {

    /**
     * @return 应用是否有页面在运行
     */
    public static boolean isAppRunning(Context context) {
        return !ActivityStack.getActivities().isEmpty();
    }
}
