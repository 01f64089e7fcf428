/*
 * Builds a SimpleListDialog in a Robolectric activity with two items and an item-click listener,
 * clicks the second row, then checks that the listener got position 1 with the adapter's item at
 * that position and that the dialog is not showing.
 */
package net.lanvevan.middlelib.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class SimpleListDialogTest {

    @Test
    public void reportsThePickedItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder picked = new StringBuilder();
        SimpleListDialog dialog = new SimpleListDialog.Builder(activity)
                .withItems(new String[]{"拍照", "手机相册"})
                .withOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Appends the position and then the item, so a click on row 1 gives "1"
                        // followed by the second item's text.
                        picked.append(position).append(parent.getItemAtPosition(position));
                    }
                }).create();

        ViewGroup content = dialog.findViewById(android.R.id.content);
        // Reaches the ListView as the first child of the first child of the content frame, so a
        // change to the dialog's layout nesting breaks this cast.
        ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("1手机相册", picked.toString());
        assertFalse(dialog.isShowing());
    }
}
