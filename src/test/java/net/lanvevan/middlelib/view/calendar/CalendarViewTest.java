/*
 * Builds a CalendarView and records the month of each page it reports. After initPages, the test
 * taps the right title arrow once and the left one twice, expecting the reports this, next, this
 * and previous month, with the centre title ending on the previous month.
 */
package net.lanvevan.middlelib.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lanvevan.middlelib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import net.lanvevan.ZSJmt.AppTestRunner;

@RunWith(AppTestRunner.class)
public class CalendarViewTest {

    @Test
    public void titleTapsPageToTheNextAndPreviousMonthAndReportIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendarView = new CalendarView(activity);
        final List<Integer> reportedMonths = new ArrayList<>();
        calendarView.setOnChangeListener(new OnCalendarChangeListener<List<CalendarDay>>() {
            @Override
            public void onChange(CalendarDay2<List<CalendarDay>> previous, CalendarDay2<List<CalendarDay>> current,
                                 CalendarDay2<List<CalendarDay>> next) {
                // The month is taken from the page's eleventh day entry. The expected list assumes
                // that entry belongs to the page's own month.
                reportedMonths.add(current.getDays().get(10).getMonth());
            }
        });
        // initPages is expected to report the current month once, before any tap.
        calendarView.initPages();

        Calendar month = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. Calendar.add handles the
        // year boundary: starting in December, next is 1 and previous is 11; starting in January,
        // next is 2 and previous is 12.
        int thisMonth = month.get(Calendar.MONTH) + 1;
        month.add(Calendar.MONTH, 1);
        int nextMonth = month.get(Calendar.MONTH) + 1;
        month.add(Calendar.MONTH, -2);
        int previousMonth = month.get(Calendar.MONTH) + 1;

        calendarView.findViewById(R.id.tv_m_view_rolling_title_p_right).performClick();
        calendarView.findViewById(R.id.tv_m_view_rolling_title_p_left).performClick();
        calendarView.findViewById(R.id.tv_m_view_rolling_title_p_left).performClick();
        // Runs any main-looper work the taps queued before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> expected = new ArrayList<>();
        expected.add(thisMonth);
        expected.add(nextMonth);
        expected.add(thisMonth);
        expected.add(previousMonth);
        assertEquals(expected, reportedMonths);
        TextView center = calendarView.findViewById(R.id.tv_m_view_rolling_title_p_center);
        // The title is expected to be the month number followed by the 月 suffix.
        assertEquals(previousMonth + "月", center.getText().toString());
    }
}
