/*
 * Builds a date-only DateTimePickerDialog whose default date, June 17 2021, lies after its max
 * date, June 10 2021. It checks that the day wheel is clamped to 10 with a maximum of 10. It then
 * picks day 8, taps OK, and checks that the listener receives the formatted text, month and day.
 */
package net.lanvevan.middlelib.view.datetimepickerdialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class DateTimePickerDialogTest {

    @Test
    public void okHandsThePickedDateWithinTheMaxDateToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar max = Calendar.getInstance();
        // Only year, month and day are set here; the time of day keeps the current time.
        max.set(2021, Calendar.JUNE, 10);
        final List<Object> picked = new ArrayList<>();
        DateTimePickerDialog dialog = new DateTimePickerDialog.Builder(activity)
                .setShowTime(false)
                .setFormat("yyyy-MM-dd")
                .setDefaultTime(2021, Calendar.JUNE, 17, 8, 30)
                .setMaxDate(max.getTime())
                .setListener(new DateTimePickerDialog.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(String text, Date date, int year, int month, int day, int hour, int minute) {
                        picked.add(text);
                        picked.add(month);
                        picked.add(day);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .build();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        List<NumberPicker> wheels = new ArrayList<>();
        findPickers(dialog.getWindow().getDecorView(), wheels);
        // Wheels are collected in depth-first view order. The third one is assumed to be the day
        // wheel, after year and month.
        NumberPicker dayWheel = wheels.get(2);
        assertEquals(10, dayWheel.getValue());
        // Because the shown month equals the max date's month, the day wheel cannot go past the
        // 10th.
        assertEquals(10, dayWheel.getMaxValue());
        dayWheel.setValue(8);
        dialog.findViewById(R.id.tv_m_dialog_date_time_picker_p_ok).performClick();

        assertEquals("2021-06-08", picked.get(0));
        // The month comes back as a zero-based Calendar constant (JUNE is 5), while the formatted
        // text shows 06.
        assertEquals(Calendar.JUNE, picked.get(1));
        assertEquals(8, picked.get(2));
    }

    /**
     * Collects pickers by depth-first pre-order. A NumberPicker is itself a ViewGroup, so testing
     * for it first stops the search from descending into its inner views.
     */
    private static void findPickers(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findPickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
