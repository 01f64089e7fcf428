/*
 * Returns the app's user-visible label, read from its ApplicationInfo through the PackageManager
 * and converted to a String.
 */
package net.lanvevan.message2.view.util;

import android.content.Context;

/**
 * 应用名（通知标题用）
 */
public class AppNameProvider {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
