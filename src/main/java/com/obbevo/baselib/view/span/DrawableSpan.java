/*
 * Base for spans that draw a drawable in place of a range of text, with subclasses supplying it
 * through createDrawable. The drawable is held through a weak reference and rebuilt when it has
 * been collected or was null. getSize reports the drawable's right bound as the width and raises
 * the line's ascent to its bottom bound. draw translates the canvas so the drawable's bottom edge
 * meets the vertical middle of the line.
 */
package com.obbevo.baselib.view.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import java.lang.ref.WeakReference;

/**
 * 需要绘制Drawable的Span
 */

public abstract class DrawableSpan extends ReplacementSpan {
    private WeakReference<Drawable> cachedDrawable;

    public abstract Drawable createDrawable();


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        // With no drawable the span takes no width and leaves the font metrics unchanged.
        if (d == null) {
            return 0;
        }
        Rect rect = d.getBounds();

        if (fm != null) {
            // Example: bounds (0,0,48,32) give a width of 48 and an ascent of -32, with descent 0,
            // so the line reserves 32 pixels above the baseline.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getCachedDrawable();
        // The save and restore pair undoes the translate so the text drawn after this span is not
        // shifted.
        canvas.save();
        int transY;
        // Example: top 0, bottom 40 and a drawable 32 high give 20 - 32 = -12, so with bounds
        // starting at 0 the drawable spans from -12 to 20.
        transY = d != null ? (int) ((top + bottom) / 2f) - d.getBounds().height() : (int) ((top + bottom) / 2f);
        canvas.translate(x, transY);
        if (d != null) {
            d.draw(canvas);
        }
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        Drawable drawable = null;
        if (cachedDrawable != null) {
            drawable = cachedDrawable.get();
        }

        // A null from createDrawable is wrapped as well, so every call retries creation until a
        // drawable is returned.
        if (drawable == null) {
            drawable = createDrawable();
            cachedDrawable = new WeakReference<>(drawable);
        }

        return drawable;
    }
}
