/*
 * Converts dp to pixels and reads the screen size and system bar heights from the given context's
 * resources; fitSystemWindow uses the status bar height to pad a view.
 */
package com.obbevo.baselib.util.display;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * 尺寸换算与屏幕信息
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5 px,
        // which gives 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // An identifier of 0 means the platform defines no such dimension, and that yields 0 here.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 沉浸式状态栏下，为 view 顶部留出状态栏的高度
     */
    public static void fitSystemWindow(Context context, View view) {
        if (view != null) {
            // Adds to the existing top padding, so calling this twice on one view pads it twice.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
