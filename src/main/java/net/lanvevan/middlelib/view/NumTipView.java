/*
 * Rounded badge that shows a count. setNum clamps the value into the min-max range, builds the
 * label with a "+" past the maximum, and hides the view at the minimum when minGone is set. It
 * then resizes the layout params from the measured label and redraws, and onDraw paints the label
 * centered over the image content. The background color starts from a color resource and is
 * replaced by a raw background attribute in the XML when one is present.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.image.ShapeUtils;

import net.lanvevan.middlelib.R;

/**
 * 带数字的提醒红点
 */
public class NumTipView extends AppCompatImageView {
    /**
     * 默认数字范围的最大值
     */
    private int maxNum;
    /**
     * 默认数字范围的最小值
     */
    private int minNum;
    /**
     * 当前数字值
     */
    private int num;
    /**
     * 红点控件上展示的内容，默认与数字相同，如果超过最大值则显示最大值并在数字后加"+"
     */
    private String text;
    /**
     * 背景颜色
     */
    private int bgColor;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 文字尺寸
     */
    private float textSize;
    /**
     * Padding per side; updateSize doubles it and passes it through DensityUtil.dp2px.
     */
    private float horPadding;
    private float verPadding;
    /**
     * 当数字达到最小值时，是否自动消失，默认为true
     */
    private boolean minGone;

    private Context context;


    public NumTipView(Context context) {
        this(context,null);
    }

    public NumTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bgColor = context.getResources().getColor(R.color.red_num_tip_view);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumTipView);
        maxNum = typedArray.getInteger(R.styleable.NumTipView_max_num, 99);
        minNum = typedArray.getInteger(R.styleable.NumTipView_min_num, 0);
        // The count starts at minNum, so the final setNum call hides a fresh view when minGone is
        // true.
        num = minNum;
        text = num + "";
        textSize = typedArray.getDimension(R.styleable.NumTipView_text_size, DensityUtil.dp2px(context, 14));
        textColor = typedArray.getColor(R.styleable.NumTipView_text_color, Color.WHITE);
        minGone = typedArray.getBoolean(R.styleable.NumTipView_min_gone, true);
        horPadding = typedArray.getDimension(R.styleable.NumTipView_hor_padding, 4);
        verPadding = typedArray.getDimension(R.styleable.NumTipView_ver_padding, 3);
        typedArray.recycle();

        //通过遍历属性的方式获取背景色
        if (attrs != null) {
            int numAttrs = attrs.getAttributeCount();
            for (int i = 0; i < numAttrs; i++) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                // The attribute is read raw from the AttributeSet. A resource reference arrives as
                // "@" plus a decimal id, which parseInt expects, and a literal arrives as a "#"
                // hex string such as "#FF0000"; any other form leaves bgColor unchanged.
                if ("background".equals(attrName)) {
                    if (attrValue.startsWith("@")) {
                        int id = Integer.parseInt(attrValue.substring(1));
                        bgColor = context.getResources().getColor(id);
                    } else if (attrValue.startsWith("#")) {
                        bgColor = Color.parseColor(attrValue);
                    }
                }
            }
        }

        //设置背景
        GradientDrawable drawable = ShapeUtils.createShape(null, new ShapeUtils.Corners().setRadius(200), bgColor, 0);
        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }

        setNum(num);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        int textWidth = measureText(paint, text);

        int x = (getWidth() - textWidth) / 2;
        // The baseline lands one third of the text size below the vertical center, which centers
        // glyphs about two thirds of the text size tall; with a height of 60 and a size of 30, y
        // is (60 + 20) / 2 = 40.
        float y = (getHeight() + 2 * textSize / 3) / 2;

        canvas.drawText(text, x, y, paint);
    }

    /**
     * Sums the per-character widths with each one rounded up, so the total is never below the
     * exact sum; null or empty text gives 0, and widths of 7.2 and 7.2 give 8 + 8 = 16.
     */
    private int measureText(Paint paint, String text) {
        int totalWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++) {
                totalWidth += (int) Math.ceil(widths[i]);
            }
        }
        return totalWidth;
    }

    private void updateSize() {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        int textWidth = measureText(paint, text);
        // A one-character label is widened by 1.7 so the badge is closer to a circle, so a width
        // of 16 becomes 27; text must be non-null here because its length is read.
        if(text.length() == 1){
            textWidth = (int)(textWidth * 1.7);
        }
        int w = textWidth + DensityUtil.dp2px(context, horPadding * 2);
        int h = (int) (textSize + DensityUtil.dp2px(context, verPadding * 2));

        applyLayoutSize(w, h);
    }

    private void applyLayoutSize(int w, int h) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // No layout params exist before the view is added to a parent, for example during the
        // constructor, so new ones are created.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(w, h);
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }

        setLayoutParams(layoutParams);
    }

    public void setNum(int num) {
        // Clamping example with min 0 and max 99: -3 becomes "0", 150 becomes "99+", and exactly
        // 99 stays "99" with no plus.
        if (num < this.minNum) {
            this.num = minNum;
            this.text = "" + this.num;
        } else {
            if (num > this.maxNum) {
                this.num = maxNum;
                this.text = this.num + "+";
            } else {
                this.num = num;
                this.text = "" + this.num;
            }
        }
        // Visibility is judged on the clamped value, so any input at or below minNum hides the
        // view when minGone is set.
        if(this.num == this.minNum && minGone){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }

        updateSize();

        postInvalidate();
    }

    /**
     * Sets the label directly and skips clamping and visibility. num keeps its previous value, and
     * text must not be null because updateSize reads its length.
     */
    public void setText(String text) {
        this.text = text;
        updateSize();
        postInvalidate();
    }

    public int getBgColor() {
        return bgColor;
    }


    public void setBgColor(@ColorInt int bgColor) {
        this.bgColor = bgColor;
        GradientDrawable drawable = ShapeUtils.createShape(null, new ShapeUtils.Corners().setRadius(200), bgColor, 0);
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        postInvalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        postInvalidate();
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        // Values below minNum are ignored. setNum(num) then reclamps the current count, which can
        // add or drop the "+" and change visibility.
        if (maxNum >= minNum) {
            this.maxNum = maxNum;
            setNum(num);
        }
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        if(minNum <= maxNum) {
            this.minNum = minNum;
            setNum(num);
        }
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Only redraws; the layout size stays as last computed until the next setNum or setText.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public void setMinGone(boolean minGone){
        // Visibility is not changed here; the new flag takes effect at the next setNum.
        this.minGone = minGone;
        postInvalidate();
    }
}
