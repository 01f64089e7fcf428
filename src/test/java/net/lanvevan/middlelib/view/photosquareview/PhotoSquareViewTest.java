/*
 * Gives a PhotoSquareView two picture paths and clicks three things in turn: the third child's
 * picture, the second child's picture and the first child's remove button. It checks that the
 * listener reports add, click 1 and delete 0. It also checks that only the second path remains and
 * that two children are left.
 */
package net.lanvevan.middlelib.view.photosquareview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PhotoSquareViewTest {

    @Test
    public void reportsAddPictureClickAndDelete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoSquareView view = new PhotoSquareView(activity, Robolectric.buildAttributeSet().build());
        final List<String> events = new ArrayList<>();
        view.setOnItemClickListener(new PhotoSquareListener() {
            @Override
            public void onAddClick() {
                events.add("add");
            }

            @Override
            public void onDeleteClick(int index) {
                events.add("delete " + index);
            }

            @Override
            public void onItemClick(int index) {
                events.add("click " + index);
            }
        });
        view.setPics(new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));

        // Child 2 comes after the two picture cells, and clicking its picture reports an add
        // rather than an item click.
        view.getChildAt(2).findViewById(R.id.iv_m_view_photo_square_p_pic).performClick();
        view.getChildAt(1).findViewById(R.id.iv_m_view_photo_square_p_pic).performClick();
        view.getChildAt(0).findViewById(R.id.iv_m_view_photo_square_p_remove).performClick();

        assertEquals(Arrays.asList("add", "click 1", "delete 0"), events);
        assertEquals(Arrays.asList("/sdcard/b.jpg"), view.getPics());
        // After the delete, the one remaining picture cell and the cell that reports adds are
        // left.
        assertEquals(2, view.getChildCount());
    }
}
