/*
 * Resizes a TextView's compound drawables to widths and heights given as XML attributes. When an
 * attribute is 0, the drawable's own size is used. Sizes are applied in onSizeChanged, which reads
 * the four drawables, sets their bounds and sets them back. When centered is false, side drawables
 * move up toward the first line, and top or bottom drawables move toward the left edge.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;

/**
 * TextView扩展类，用于调整drawable的大小
 *
 */

public class TextViewDrawable extends AppCompatTextView {
    private int leftWidth, topWidth, rightWidth, bottomWidth;
    private int leftHeight, topHeight, rightHeight, bottomHeight;
    /**
     * Read from the isAliganCenter attribute with a default of true; only false changes the
     * offsets in setDrawableBounds.
     */
    private boolean centered = true;//是否居中对齐
    private boolean hasDrawables = false;
    private int viewWidth, viewHeight;

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public TextViewDrawable(Context context) {
        this(context, null);
    }

    public TextViewDrawable(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaTextViewDrawable);

        leftWidth = typedArray.getDimensionPixelSize(R.styleable
                .WaTextViewDrawable_drawableLeftWidth, 0);
        topWidth = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableTopWidth, 0);
        rightWidth = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableRightWidth, 0);
        bottomWidth = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableBottomWidth, 0);

        leftHeight = typedArray.getDimensionPixelSize(R.styleable
                .WaTextViewDrawable_drawableLeftHeight, 0);
        topHeight = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableTopHeight, 0);
        rightHeight = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableRightHeight, 0);
        bottomHeight = typedArray.getDimensionPixelSize(R.styleable.WaTextViewDrawable_drawableBottomHeight, 0);

        centered = typedArray.getBoolean(R.styleable
                .WaTextViewDrawable_isAliganCenter, true);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        // Order is left, top, right, bottom, matching the gravity codes 0 to 3 passed below.
        Drawable[] drawables = getCompoundDrawables();
        final Drawable drawableLeft = drawables[0];
        final Drawable drawableTop = drawables[1];
        final Drawable drawableRight = drawables[2];
        final Drawable drawableBottom = drawables[3];

        if (drawableLeft != null) {
            setDrawableBounds(drawableLeft, 0, leftWidth, leftHeight);
        }
        if (drawableTop != null) {
            setDrawableBounds(drawableTop, 1, topWidth, topHeight);
        }
        if (drawableRight != null) {
            setDrawableBounds(drawableRight, 2, rightWidth, rightHeight);
        }
        if (drawableBottom != null) {
            setDrawableBounds(drawableBottom, 3, bottomWidth, bottomHeight);
        }

        // Setting the drawables back makes the TextView use the new bounds. Sizing happens only
        // here, so it follows size changes.
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    /**
     * 设置drawable的大小
     *
     * @param gravity drawable位置：0左，1上，2右，3下
     */
    private void setDrawableBounds(Drawable drawable, int gravity, int width, int height) {
        // A size of 0 means no attribute was given, so the drawable's intrinsic size is used.
        if (width == 0) width = drawable.getIntrinsicWidth();
        if (height == 0) height = drawable.getIntrinsicHeight();

        int left = 0, top = 0, right = 0, bottom = 0;
        switch (gravity) {
            case 0:
            case 2:
                if (!centered){
                    // Shifts a side drawable up from the middle of the text block to the first
                    // line: three lines of 40 px give -60 + 20 = -40.
                    top = -getLineCount() * getLineHeight() / 2 + getLineHeight() / 2;
                }
                right = width;
                bottom = height + top;
                break;
            case 1:
            case 3:
                if (!centered){
                    // Shifts a top or bottom drawable left: with a 300 px view and a 40 px
                    // drawable, left is -150 + 20 = -130.
                    left = -viewWidth/2 + width/2;
                }
                right = width + left;
                bottom = height;
                break;
        }

        drawable.setBounds(left, top, right, bottom);
    }

}
