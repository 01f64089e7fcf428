/*
 * Lays out a 300 by 300 LockView and traces a path with touch events through (50, 50), (150, 50),
 * (250, 50) and (250, 150). It checks that the path listener receives the point indices 0, 1, 2
 * and 5. The listener then marks the path wrong with showPathResult(false). The test draws the
 * view into a bitmap and reads one pixel on the first segment to confirm the error colour.
 */
package net.lanvevan.middlelib.view.lockview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockViewTest {

    @Test
    public void reportsTheDrawnPathAndShowsTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final LockView lockView = new LockView(activity, null);
        lockView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Measuring and laying out first gives the view its 300-pixel size, which the touch
        // coordinates below rely on.
        lockView.layout(0, 0, 300, 300);
        final List<Integer> drawn = new ArrayList<Integer>();
        lockView.setPointPathListener(new LockView.PointPathListener() {
            @Override
            public boolean onPathFinished(Queue<Integer> path) {
                drawn.addAll(path);
                lockView.showPathResult(false); // 密码错误
                return true;
            }
        });

        touch(lockView, MotionEvent.ACTION_DOWN, 50, 50);
        touch(lockView, MotionEvent.ACTION_MOVE, 150, 50);
        touch(lockView, MotionEvent.ACTION_MOVE, 250, 50);
        touch(lockView, MotionEvent.ACTION_MOVE, 250, 150);
        touch(lockView, MotionEvent.ACTION_UP, 250, 150);
        // The indices fit points numbered row by row in a 3 by 3 grid of 100-pixel cells. For
        // example, (250, 150) is row 1, column 2, so 1 × 3 + 2 = 5.
        assertEquals("[0, 1, 2, 5]", drawn.toString());

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        lockView.draw(new Canvas(bitmap));
        // 点 0 与点 1 之间的连线是错误色
        assertEquals(activity.getResources().getColor(R.color.lock_view_error_color), bitmap.getPixel(100, 50));
    }

    /**
     * Calls onTouchEvent directly, skipping dispatch, with zero event times, and afterwards
     * recycles the event back to the MotionEvent pool.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
