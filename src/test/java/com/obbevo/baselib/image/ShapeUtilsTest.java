/*
 * Checks that ShapeUtils.createShape builds a rectangle GradientDrawable with the given corner
 * radius and fill colour.
 */
package com.obbevo.baselib.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ShapeUtilsTest {

    @Test
    public void roundedSolidShape() {
        // With a radius of 12 on the Corners, the drawable's corner radius must be 12 as well.
        GradientDrawable drawable = ShapeUtils.createShape(null, new ShapeUtils.Corners().setRadius(12f), Color.RED, 0);

        assertEquals(12f, drawable.getCornerRadius(), 0f);
        assertEquals(Color.RED, drawable.getColor().getDefaultColor());
        assertEquals(GradientDrawable.RECTANGLE, drawable.getShape());
    }
}
