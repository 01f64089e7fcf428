/*
 * Holds one calendar cell: a date split into year, one-based month, day, hour, minute and second,
 * plus sign, state, enabled and tag data for display. The setters for date parts call updateDate,
 * which rebuilds the Date once year, month and day are all non-zero. setDate works the other way
 * and refills every part from a Date. A static todayMillis, shared by every instance, is the
 * reference point for isToday and isInMonthOfToday.
 */
package net.lanvevan.middlelib.view.calendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarDay implements Cloneable {
    /**
     * Plain integer set by callers; setSign copies it from the matching entry of the sign list.
     */
    private int state;
    private int year;
    /**
     * One-based (1 = January), unlike Calendar.MONTH, so setDate adds 1 and updateDate subtracts
     * 1.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private boolean signed;
    /**
     * True by default; padding days taken from neighbouring months are set to false.
     */
    private boolean enabled=true;
    private Date date;
    /**
     * Static, so one value for all instances; 0 means unset, and both isToday checks then return
     * false.
     */
    private static long todayMillis;
    private Object tag;

    @Override
    public Object clone() {
        CalendarDay o = null;
        try {
            o = (CalendarDay) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
        updateDate();
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        updateDate();
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
        updateDate();
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getHour() {
        return hour;
    }
    public void setHour(int hour) {
        this.hour = hour;
        updateDate();
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        updateDate();
    }

    public void setSecond(int second) {
        this.second = second;
        updateDate();
    }

    public Date getDate(){
        return date;
    }

    public void setDate(Date date){
        this.date=date;
        // A null date clears date but leaves the numeric fields as they were.
        if (date==null)return;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.year=calendar.get(Calendar.YEAR);
        this.month=calendar.get(Calendar.MONTH)+1;
        this.day=calendar.get(Calendar.DAY_OF_MONTH);
        this.hour=calendar.get(Calendar.HOUR_OF_DAY);
        this.minute=calendar.get(Calendar.MINUTE);
        this.second=calendar.get(Calendar.SECOND);
    }


    /**
     * 年月日都已设置时，按年月日时分秒重新计算日期
     */
    public void updateDate(){
        // Until year, month and day are all non-zero, date keeps its old value. Hour, minute and
        // second may be set before or after those three.
        if (this.year==0 || this.month ==0 || this.day ==0)return;
        Calendar calendar = Calendar.getInstance();
        // The default Calendar is lenient, so out-of-range parts roll over: month 2 with day 31
        // yields a date in March, while the int fields keep the values given.
        calendar.set(this.year,this.month-1,this.day,this.hour,this.minute,this.second);
        this.date =calendar.getTime();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public static void setToday(long todayInMillis) {
        CalendarDay.todayMillis = todayInMillis;
    }
    public boolean isToday(){
        // Compares only year, month and day, read from todayMillis in the default time zone.
        if (todayMillis==0)return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayMillis);
        return calendar.get(Calendar.YEAR)==this.year
                &&calendar.get(Calendar.MONTH)+1==this.month
                &&calendar.get(Calendar.DAY_OF_MONTH)==this.day;

    }

    public boolean isInMonthOfToday() {
        if (todayMillis==0)return false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(todayMillis);
        return calendar.get(Calendar.YEAR)==this.year
                &&calendar.get(Calendar.MONTH)+1==this.month;

    }

    @Override
    public String toString() {
        return "CalendarBean{" +
                "state=" + state +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                '}';
    }

}
