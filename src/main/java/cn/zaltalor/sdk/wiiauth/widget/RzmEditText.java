/*
 * Draws a code-entry field: a background bitmap with each character placed in one of eight equal
 * slots across the width. Each character is drawn as text and, while masked, covered by a filled
 * circle. The input type is TYPE_NULL, so characters come from code such as KeyboardHelper's key
 * handler. showText and maskText switch between plain and masked drawing.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;

import cn.zaltalor.sdk.wiiauth.R;

public class RzmEditText extends AppCompatEditText {
    private Bitmap background;
    private Paint paint;

    private int measuredWidth, measuredHeight, density;
    private int textOffsetX, textOffsetY;//文字的偏移量（主要是因为文字是先画下面，然后再画到圈圈里面去的，而画圆是用中心的XY坐标，所以要想画到圆里面去所以要手动移动X和Y，来达到效果让其处于圆心
    private int charSpacing;//每个字符之间的距离
    private int circleY; //圆的中心点的y坐标，注意这里我们只用获取一次y就行了，因为所有我们都水平对齐，所以x改变就行了
    private Editable text;
    private float textSize;
    private boolean showPlain;

    public RzmEditText(Context context) {
        super(context);
        init();
    }

    public RzmEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RzmEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Density is cut to an int, so 2.75 becomes 2, and the text size and x shift all use that
        // whole number.
        density = (int) getContext().getResources().getDisplayMetrics().density;
        background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_rzm_edit);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        textSize = 15 * density;
        paint.setTextSize(textSize);

        setInputType(InputType.TYPE_NULL);
        text = getText();

        Rect bounds = new Rect();
        // Half the bounds of "0" are used to center every glyph on its slot, which fits characters
        // about as wide as a digit.
        paint.getTextBounds("0", 0, 1, bounds);
        textOffsetX = bounds.width() / 2;
        textOffsetY = bounds.height() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // An exact spec wins; otherwise the size is the bitmap plus padding, capped by an AT_MOST
        // limit.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSpecSize;
        } else {
            int desiredWidth = getPaddingLeft() + getPaddingRight() + background.getWidth();
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                measuredWidth = Math.min(desiredWidth, widthSpecSize);
            } else {
                measuredWidth = desiredWidth;
            }
        }

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSpecSize;
        } else {
            int desiredHeight = getPaddingTop() + getPaddingBottom() + background.getHeight();
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(desiredHeight, heightSpecSize);
            } else {
                measuredHeight = desiredHeight;
            }
        }

        // The width is split in eight. With a width of 400, each slot is 50 wide and slot i is
        // centered at 50*i + 25, plus 2*density.
        charSpacing = measuredWidth / 8;
        circleY = measuredHeight / 2;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is drawn unscaled at the top-left, whatever the measured size.
        canvas.drawBitmap(background, 0, 0, paint);
        if (text.length() > 0) {
            for (int i = 0; i < text.length(); i++) {
                String s = "" + text.charAt(i);
                canvas.drawText(s, charSpacing * (i + 1) - (charSpacing / 2) - textOffsetX + 2 * density,
                        circleY + textOffsetY, paint);//根据坐标画文字
                if (!showPlain){
                    // With the paint's default fill style, a circle of radius textSize/2 covers
                    // the character just drawn at the same center.
                    canvas.drawCircle(charSpacing * (i + 1) - (charSpacing / 2) + 2 * density,
                            circleY, textSize / 2, paint);//根据坐标画圆圈，其实圆圈也可以当做是特殊的文字在画
                }
            }
        }
    }

    public void showText(){
        showPlain = true;
        invalidate();
    }

    public void maskText(){
        showPlain = false;
        invalidate();
    }
}
