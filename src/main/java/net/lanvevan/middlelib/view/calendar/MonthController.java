/*
 * Keeps the ordered list of month pages and the index of the current one. Whenever the index is
 * set, it reports the current month and its two neighbours to a listener. addPage keeps the index
 * on the same page when inserting at the front.
 */
package net.lanvevan.middlelib.view.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理日历的月页列表与当前月，切换当前月时通知前/当前/后三个月
 */
public class MonthController<T> {
    private List<CalendarDay2<T>> pages = new ArrayList<>();
    private int currentPosition;
    private OnCalendarChangeListener<T> changeListener;

    public List<CalendarDay2<T>> getPages() {
        return pages;
    }

    public void setPages(List<CalendarDay2<T>> pages, int currentPosition) {
        this.pages = pages;
        // Replaces the list and notifies at once, so a listener set earlier sees the new pages.
        moveTo(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 追加一个月页
     * @param front true 加在最前（当前位置随之后移），false 加在最后
     */
    public void addPage(CalendarDay2<T> page, boolean front) {
        if (front) {
            pages.add(0, page);
            // Shifting the index keeps it on the same month after the insert; no listener is
            // notified.
            currentPosition++;
        } else {
            pages.add(page);
        }
    }

    /**
     * 以 position 处的月为当前月，position 两侧须各有一页
     */
    public void moveTo(int position) {
        currentPosition = position;
        if (changeListener != null) {
            // The pages at position - 1 and position + 1 are read only when a listener is set. At
            // either end of the list, that read throws IndexOutOfBoundsException.
            changeListener.onChange(pages.get(position - 1), pages.get(position), pages.get(position + 1));
        }
    }

    public void setChangeListener(OnCalendarChangeListener<T> changeListener) {
        this.changeListener = changeListener;
    }
}
