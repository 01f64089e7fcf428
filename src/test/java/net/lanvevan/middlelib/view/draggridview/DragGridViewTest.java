/*
 * Lays out a four-column DragGridView of eight items in an activity. It then feeds the grid one
 * gesture: a press on item 2, a one-second wait, a move onto item 5 and a release. The main looper
 * is driven between events so delayed work runs. ItemsAdapter records every callback the grid
 * makes and applies moveItem to its own list. This lets the test check the final order and the
 * exact call sequence: startEditing, a single moveItem from 2 to 5, onDragComplete, then
 * stopEditing.
 */
package net.lanvevan.middlelib.view.draggridview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragGridViewTest {

    @Test
    public void longPressAndDragMovesTheItemThroughTheAdapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragGridView grid = new DragGridView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.columnscount, "4").build());
        grid.setNumColumns(4);
        final ItemsAdapter adapter = new ItemsAdapter(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        // Runs the pending layout passes so the grid has child views before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();

        // With four columns and the grid at its top, child 2 sits in row 0, column 2 and child 5
        // in row 1, column 1.
        View from = grid.getChildAt(2), to = grid.getChildAt(5);
        long downTime = SystemClock.uptimeMillis();
        // All three events share downTime, so the grid sees them as one gesture.
        grid.dispatchTouchEvent(event(downTime, MotionEvent.ACTION_DOWN, from));
        // Advances the main looper's clock by a second, longer than the platform's long-press
        // timeout, before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(event(downTime, MotionEvent.ACTION_MOVE, to));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(event(downTime, MotionEvent.ACTION_UP, to));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("0", "1", "3", "4", "5", "2", "6", "7"), adapter.items);
        assertEquals(Arrays.asList("startEditing 2", "moveItem 2 5", "onDragComplete", "stopEditing"), adapter.calls);
    }

    /**
     * Builds a single-pointer event at the centre of the view. The view's edges are relative to
     * the grid, which is the coordinate space that dispatchTouchEvent on the grid expects.
     */
    private static MotionEvent event(long downTime, int action, View at) {
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                (at.getLeft() + at.getRight()) / 2f, (at.getTop() + at.getBottom()) / 2f, 0);
    }

    private static class ItemsAdapter extends DragGridAdapter<String> {
        final List<String> items;
        final List<String> calls = new ArrayList<>();

        ItemsAdapter(List<String> items) {
            // Copies into an ArrayList because a list from Arrays.asList has a fixed size, and
            // moveItem removes and inserts.
            this.items = new ArrayList<>(items);
        }

        @Override
        public void moveItem(int fromIndex, int toIndex) {
            calls.add("moveItem " + fromIndex + " " + toIndex);
            // Removes, then inserts. For moveItem(2, 5), removing index 2 leaves [0, 1, 3, 4, 5,
            // 6, 7], and inserting "2" at index 5 gives [0, 1, 3, 4, 5, 2, 6, 7], the order the
            // test expects.
            items.add(toIndex, items.remove(fromIndex));
            // Tells the grid that the data changed so it can rebuild its children in the new
            // order.
            notifyDataSetChanged();
        }

        @Override
        public void startEditing(int position) {
            calls.add("startEditing " + position);
        }

        @Override
        public void onDragComplete() {
            calls.add("onDragComplete");
        }

        @Override
        public void stopEditing() {
            calls.add("stopEditing");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout item = new FrameLayout(parent.getContext());
            // The fixed 80-pixel height makes every cell the same size whatever its text.
            item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
            TextView text = new TextView(parent.getContext());
            text.setText(items.get(position));
            item.addView(text);
            return item;
        }
    }
}
