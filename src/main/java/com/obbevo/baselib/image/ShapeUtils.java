/*
 * Builds a GradientDrawable from optional stroke, corner and fill settings, applying each one only
 * when it is given or non-zero. Stroke and Corners are plain value holders read through getters,
 * and Corners.setRadius returns the same instance for chaining.
 */
package com.obbevo.baselib.image;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

/**
 * {@link ShapeUtils } to set backgroundDrawable
 * <pre>
 *     create solid color shape: using parameter color
 *     create stroked shape: using parameter Stroke
 *     create rounded corner shape: using parameter Corners
 *     create gradient shape: using parameter gradient
 * </pre>
 */

public class ShapeUtils {

    /**
     * @param gradient see{@link GradientDrawable#setGradientType(int)}
     */
    public static GradientDrawable createShape(Stroke stroke, Corners corners
            , @ColorInt int color, int gradient) {
        GradientDrawable drawable = new GradientDrawable();
        // Only radial or sweep types pass this check; linear or any other value leaves the
        // drawable's default gradient type.
        if (gradient != GradientDrawable.LINEAR_GRADIENT && (gradient == GradientDrawable.LINEAR_GRADIENT
                || gradient == GradientDrawable.RADIAL_GRADIENT || gradient == GradientDrawable.SWEEP_GRADIENT)) {
            drawable.setGradientType(gradient);
        }
        if (null != stroke) {
            drawable.setStroke(stroke.getWidth(), stroke.getColor(), stroke.getDashGap(), stroke.getDashWidth());
        }
        if (null != corners) {
            // A non-zero uniform radius wins over the per-corner radii array; radii are used only
            // when radius is 0.
            if (corners.getRadius() != 0) {
                drawable.setCornerRadius(corners.getRadius());
            } else if (null != corners.getRadii()) {
                drawable.setCornerRadii(corners.getRadii());
            }
        }
        // A color of 0 (fully transparent) is treated as unset, so no fill color is applied.
        if (0 != color)
        drawable.setColor(color);
        return drawable;
    }

    public static class Stroke {
        private int width;
        private int color;
        private float dashWidth;
        private float dashGap;

        public int getWidth() {
            return width;
        }

        public int getColor() {
            return color;
        }

        public float getDashWidth() {
            return dashWidth;
        }

        public float getDashGap() {
            return dashGap;
        }
    }

    public static class Corners {
        private float radius;
        /**
         * Passed to setCornerRadii, which expects eight values, two per corner.
         */
        private float[] radii;

        public float getRadius() {
            return radius;
        }

        public Corners setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public float[] getRadii() {
            return radii;
        }
    }

}
