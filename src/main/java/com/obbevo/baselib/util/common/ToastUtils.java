/*
 * Thin wrappers over Toast that show a short or long message from a string or resource id, or a
 * short toast whose content is a freshly inflated layout.
 */
package com.obbevo.baselib.util.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 以布局为内容的提示
     */
    public static void showLayout(Context context, int layoutRes) {
        Toast toast = new Toast(context);
        // The layout is inflated with no parent, so layout params on its root element are not
        // applied.
        toast.setView(LayoutInflater.from(context).inflate(layoutRes, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
