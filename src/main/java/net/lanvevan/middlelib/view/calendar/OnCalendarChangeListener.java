package net.lanvevan.middlelib.view.calendar;

/**
 * 日历翻页监听
 */
public interface OnCalendarChangeListener<T> {
    /**
     * 翻页后被调用
     * @param previous 前一个月
     * @param current  当前月
     * @param next     后一个月
     */
    void onChange(CalendarDay2<T> previous, CalendarDay2<T> current, CalendarDay2<T> next);
}
