/*
 * Finishes the given activity; a null activity throws NullPointerException.
 */
package com.obbevo.baselib.util.device;

import android.app.Activity;

/**
 * 退出页面
 */
public class ExitHelper {

    public static void exit(Activity activity) {
        activity.finish();
    }
}
