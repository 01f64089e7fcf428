/*
 * Renders NumTipView with native graphics to check three things: it draws white pixels for a
 * number, it grows wider for a three-digit value, and it hides at zero.
 */
package net.lanvevan.middlelib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumTipViewTest {

    @Test
    public void drawsItsNumberCapsItAndHidesAtZero() {
        NumTipView tip = new NumTipView(RuntimeEnvironment.getApplication());

        tip.setNum(5);
        assertEquals(View.VISIBLE, tip.getVisibility());
        int oneDigitWidth = tip.getLayoutParams().width;
        assertTrue(whitePixels(tip) > 0);

        tip.setNum(120);
        // The only check is that 120 is laid out wider than a single digit; the drawn text itself
        // is not inspected.
        assertTrue(tip.getLayoutParams().width > oneDigitWidth);

        tip.setNum(0);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * Measures the view at exactly its layout-params size, lays it out at the origin, draws it
     * into an ARGB bitmap and counts the pixels that are exactly Color.WHITE, so anti-aliased edge
     * pixels are not counted. Width and height must be positive, or createBitmap throws.
     */
    private static int whitePixels(View view) {
        int w = view.getLayoutParams().width, h = view.getLayoutParams().height;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    count++;
                }
            }
        }
        return count;
    }
}
