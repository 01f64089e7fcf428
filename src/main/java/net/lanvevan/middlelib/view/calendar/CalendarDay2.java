/*
 * Mutable state for one month page: a generic days holder, a title, a month text and a pending
 * flag that starts true for every new instance.
 */
package net.lanvevan.middlelib.view.calendar;

/**
 * 日历的一页（一个月）：当月的日期（含前后补齐的日期）、标题，以及该月签到记录是否还待加载
 */
public class CalendarDay2<T> {
    /**
     * The type is left to the caller; MonthController carries its own T into the pages it holds.
     */
    private T days;
    private String title;
    private String monthText;
    // 新建的月页待加载签到记录，setSign 收到该月记录后置为 false
    private boolean pending = true;

    public T getDays() {
        return days;
    }

    public void setDays(T days) {
        this.days = days;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
