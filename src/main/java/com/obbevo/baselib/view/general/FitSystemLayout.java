/*
 * A FrameLayout that, when fitSystem is on, pads its top by the value from
 * DensityUtil.getStatusBarHeight so children sit below the status bar, and otherwise clears its
 * padding. Every constructor reads the attribute and applies it once.
 */
package com.obbevo.baselib.view.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obbevo.baselib.R;
import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 沉浸式处理
 */
public class FitSystemLayout extends FrameLayout {
    private boolean fitSystem;
    private int statusBarHeight;
    private Context context;

    public FitSystemLayout(@NonNull Context context) {
        super(context);
        readAttributes(null, context);
    }

    public FitSystemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, context);
    }

    public FitSystemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, context);
    }

    //自定义属性
    private void readAttributes(AttributeSet attrs, Context context) {
        this.context = context;
        // With attrs null or the attribute absent, fitSystem falls back to false.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.App);
        fitSystem = typedArray.getBoolean(R.styleable.App_fitSystem, false);
        typedArray.recycle();
        // This value is read once here, and later setFitSystem calls reuse it.
        statusBarHeight = DensityUtil.getStatusBarHeight(context);
        setFitSystem(fitSystem);
    }

    public void setFitSystem(boolean fitSystem) {
        this.fitSystem = fitSystem;
        // On API 19 and up with fitSystem true, a height of 72 px gives padding (0, 72, 0, 0).
        // Every other case sets all four sides to 0, which replaces any padding given in XML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && fitSystem) {
            setPadding(0,statusBarHeight,0,0);
        } else {
            setPadding(0,0,0,0);
        }
    }

}
