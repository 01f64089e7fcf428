/*
 * Counts a month's days with month from 1, using Calendar's largest day of that month; year 2024,
 * month 2 gives 29.
 */
package net.lanvevan.middlelib.view.calendar;

import java.util.Calendar;

public class MonthUtils {

    /**
     * 某月的天数，month 从 1 开始；月份不合法时返回 0
     */
    public static int getDaysInMonth(int year, int month) {
        if (month < 1 || month > 12) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
