/*
 * Custom view that draws a centered square frame two thirds the size of its shorter side. It dims
 * everything around the frame with translucent black, outlines the frame in green and optionally
 * writes a tip text below it.
 */
package net.lanvevan.middlelib.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：遮暗框外区域，框下显示提示语
 */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipWord;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Schedules a redraw so the new tip appears without waiting for another change.
     */
    public void setTipWord(String tipWord) {
        this.tipWord = tipWord;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Multiplies before dividing. A 1080x1920 view gives side 720, left 180 and top 600.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four strips cover the areas above, left of, right of and below the frame without
        // overlapping, so the dimming stays even.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, top + side, paint);
        canvas.drawRect(left + side, top, width, top + side, paint);
        canvas.drawRect(0, top + side, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + side, top + side, paint);
        if (tipWord != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            // Text size and gap scale with the frame. Side 720 gives text about 51 px high, with
            // its baseline 90 px below the frame.
            paint.setTextSize(side / 14f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tipWord, width / 2f, top + side + side / 8f, paint);
        }
    }
}
