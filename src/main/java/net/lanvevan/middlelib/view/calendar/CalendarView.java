/*
 * Shows a month calendar that can be swiped without end, using five GridView pages in a ViewPager
 * and a MonthController that holds a growing list of month pages. buildMonthPage turns each month
 * into a run of CalendarDay items from Sunday to Saturday, padded with disabled days from the
 * neighbouring months. When a grid is selected, onPageSelected compares it with the last position
 * to step the controller back or forward, adding a month at either end when needed. The
 * controller's change listener then refills the grids and the titles. initPages should run first,
 * since paging reads the first and last pages of the controller's list.
 */
package net.lanvevan.middlelib.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.obbevo.baselib.util.log.DebugLog;
import net.lanvevan.middlelib.R;

public class CalendarView extends FrameLayout {
    private View rootView;
    private RollingTitleView titleView;
    private ViewPager pager;
    /**
     * Holds the ordered month pages and the current index. Its change listener is the only place
     * where the grids get new day lists.
     */
    private MonthController<List<CalendarDay>> monthController;
    private GridPagerAdapter pagerAdapter;
    private OnCalendarChangeListener<List<CalendarDay>> changeListener;
    private OnStateChangedListener stateChangedListener;

    /**
     * Background resource ids from the CalendarView styleable attributes, 0 when absent.
     * createGridView passes them to each DayAdapter.
     */
    private int checkBgRes;
    private int uncheckBgRes;
    private int otherStateBgRes;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position,CalendarDay clicked,Object tag);
    }
    public interface OnStateChangedListener {
        void onDaySelected(CalendarDay day);
    }

    private Context context;

    public CalendarView(@NonNull Context context) {
        super(context);
        this.context=context;
        init(null,0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init(attrs,0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init(attrs,defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs,int defStyle){
        // Inflating with this as the root attaches the layout's children to this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_calendar, this);
        titleView = rootView.findViewById(R.id.rtv_m_view_calendar_p_week);
        pager = rootView.findViewById(R.id.vp_m_view_calendar_p_days);
        pagerAdapter = new GridPagerAdapter();
        pager.setAdapter(pagerAdapter);
        monthController = new MonthController<>();

        pager.setOffscreenPageLimit(0);
        // 加载属性

        TypedArray ta=  context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        checkBgRes=ta.getResourceId(R.styleable.CalendarView_checkBG,0);
        uncheckBgRes=ta.getResourceId(R.styleable.CalendarView_uncheckBG,0);
        otherStateBgRes=ta.getResourceId(R.styleable.CalendarView_otherStateBG,0);
        ta.recycle();
        // Five grids in pager order. Positions 1 to 3 show previous, current and next month, and
        // the outer 0 and 4 act as wrap-around copies that the listener jumps away from.
        createGridView();
        createGridView();
        createGridView();
        createGridView();
        createGridView();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private List<CalendarDay2<List<CalendarDay>>> pages;
            // Pager position from the previous onPageSelected call; comparing it with the new
            // position gives the swipe direction.
            private int lastPosition = 0;
            private DayAdapter cachedAdapter = null;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                DebugLog.log("当前在===" + position);
                // For example, swiping from 2 to 1 steps back a month, and from 2 to 3 steps
                // forward. An edge takes two steps: at 0 nothing moves yet, and 200 ms later the
                // pager jumps to 3 without animation. That jump arrives as case 3 with
                // lastPosition 0, which steps back a month. Position 4 mirrors this by jumping to
                // 1, which arrives as case 1 with lastPosition 4.
                switch (position) {
                    case 0:
                        lastPosition=position;
                        // The Handler binds to the looper of the calling thread, here the UI
                        // thread that delivers page events.
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // 实现页面切换
                                pager.setCurrentItem(3, false);
                            }
                        }.sendEmptyMessageDelayed(1, 200);
                        break;

                    case 1:
                        if (lastPosition == 2) {
                            // 上一个月
                            showPreviousMonth();
                        } else if (lastPosition == 4) {
                            // 下一个月
                            showNextMonth();
                        }
                        // Updated after the direction check, so the check always sees the position
                        // before this one.
                        lastPosition = position;
                        break;

                    case 2:
                        if (lastPosition == 1) {
                            // 下一个月
                            showNextMonth();
                        } else if (lastPosition == 3) {
                            // 上一个月
                            showPreviousMonth();
                        }
                        lastPosition = position;
                        break;
                    case 3:
                        if (lastPosition == 2) {
                            // 下一个月
                            showNextMonth();
                        } else if (lastPosition == 0) {
                            // 上一个月
                            showPreviousMonth();
                        }
                        lastPosition = position;
                        break;

                    case 4:
                        lastPosition=position;
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // 实现页面切换
                                pager.setCurrentItem(1, false);
                            }
                        }.sendEmptyMessageDelayed(1,200);
                        break;

                }
            }

            // Moves the controller one page back. If that would land on index 0, which leaves no
            // earlier page to show as previous, a new month is built before the first page and the
            // controller moves to index 1 instead. Day index 10 of a page always falls inside its
            // own month, since at most six padding days come first.
            private void showPreviousMonth() {
                int current = monthController.getCurrentPosition(), tmp;
                tmp = current - 1;
                pages = monthController.getPages();
                if (tmp - 1 < 0) { // 向前追加一个新月
                    CalendarDay firstDay = pages.get(0).getDays().get(10);
                    Calendar c = Calendar.getInstance();
                    // The stored month is one-based, so minus 2 gives the zero-based month before
                    // it: a first page in month 3 sets index 1, which reads back as 2. Month 1
                    // sets index -1, which the lenient Calendar turns into December of the year
                    // before.
                    c.set(firstDay.getYear(), firstDay.getMonth() - 2, 1);
                    // The flag is true here and false in showNextMonth, matching a month added
                    // before the first page versus after the last.
                    monthController.addPage(buildMonthPage(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1), true);
                    monthController.moveTo(1);
                } else {
                    monthController.moveTo(tmp);
                }
            }

            // Mirror of showPreviousMonth. If the next index would be the last page, a month is
            // appended after it and the controller moves to the second-to-last index, so a
            // following page still exists.
            private void showNextMonth() {
                int current = monthController.getCurrentPosition(), tmp;
                tmp = current + 1;
                pages = monthController.getPages();
                if (tmp + 1 >= pages.size()) { // 向后追加一个新月
                    Calendar c = Calendar.getInstance();
                    CalendarDay lastDay = pages.get(pages.size() - 1).getDays().get(10);
                    // The month is one-based, so passing it unchanged as the zero-based month
                    // gives the month after: month 12 becomes index 12, which rolls to January of
                    // the next year.
                    c.set(lastDay.getYear(), lastDay.getMonth(), 1);
                    monthController.addPage(buildMonthPage(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1), false);
                    monthController.moveTo(monthController.getPages().size() - 2);
                } else {
                    monthController.moveTo(tmp);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        monthController.setChangeListener(new OnCalendarChangeListener<List<CalendarDay>>() {

            @Override
            public void onChange(CalendarDay2 previous, CalendarDay2 current, CalendarDay2 next) {
                if (changeListener != null) {
                    // A page is passed on only while isPending() is true. setSign clears that flag
                    // on the month it fills, so that month arrives as null from then on.
                    changeListener.onChange(previous.isPending()?previous:null,current.isPending()?current:null,next.isPending()?next:null);
                }

                // The side titles carry year and month, and the centre carries only the month, for
                // example 3月 for month 3.
                titleView.setTitles(previous.getTitle(), current.getMonthText(), next.getTitle());

                DayAdapter daysAdapter1 = (DayAdapter) pagerAdapter.getGridViews().get(0).getAdapter();
                DayAdapter daysAdapter2 = (DayAdapter) pagerAdapter.getGridViews().get(1).getAdapter();
                DayAdapter daysAdapter3 = (DayAdapter) pagerAdapter.getGridViews().get(2).getAdapter();
                DayAdapter daysAdapter4 = (DayAdapter) pagerAdapter.getGridViews().get(3).getAdapter();
                DayAdapter daysAdapter5 = (DayAdapter) pagerAdapter.getGridViews().get(4).getAdapter();

                // The pager has already moved to its new item, and which grids get which month
                // depends on that item. At 1, grids 0 and 3 both get the previous month, so the
                // jump from 0 to 3 shows no change. At 3, grids 4 and 1 both get the next month,
                // for the jump from 4 to 1. At 0 or 4, nothing is refilled.
                switch (pager.getCurrentItem()) {
                    case 1:
                        daysAdapter1.setItems((List) previous.getDays());
                        daysAdapter4.setItems((List) previous.getDays());
                        daysAdapter2.setItems((List) current.getDays());
                        daysAdapter3.setItems((List) next.getDays());
                        break;
                    case 2:
                        daysAdapter2.setItems((List) previous.getDays());
                        daysAdapter3.setItems((List) current.getDays());
                        daysAdapter4.setItems((List) next.getDays());
                        break;
                    case 3:
                        daysAdapter3.setItems((List) previous.getDays());
                        daysAdapter4.setItems((List) current.getDays());
                        daysAdapter5.setItems((List) next.getDays());
                        daysAdapter2.setItems((List) next.getDays());
                        break;
                    default:
                        break;
                }

                DayAdapter currentAdapter = (DayAdapter) pagerAdapter.getGridViews().get(pager.getCurrentItem()).getAdapter();
                // Index 15 always falls in the page's own month, because at most six padding days
                // come before it and every month has at least 28 days. todayMillis is also
                // overwritten by day clicks, so the day reported here can be the last clicked day.
                if (currentAdapter.getItems().get(15).isInMonthOfToday()
                        && stateChangedListener != null) {
                    // Stops at the first match; the padding days of other months cannot match,
                    // because they differ in month.
                    for (CalendarDay calendarDay : currentAdapter.getItems()) {
                        if (calendarDay.isToday()) {
                            stateChangedListener.onDaySelected(calendarDay);
                            break;
                        }
                    }
                }
            }
        });
        // Side clicks move the pager by one with animation, so they pass through onPageSelected
        // exactly like a swipe.
        titleView.setClickEvent(new RollingTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }

            @Override
            public void onRightClick() {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }

            @Override
            public void onCenterClick() {
            }
        });

        // Starting on grid 2 leaves two grids on each side, so the first swipe in either direction
        // lands on one of positions 1 to 3.
        pager.setCurrentItem(2, false);
    }

    /**
     * Discards all month pages and builds three around the system date: previous, current and next
     * month, with current at index 1.
     */
    public void initPages() {
        monthController.getPages().clear();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // today keeps Calendar's zero-based month, unlike the other CalendarDay items, and is only
        // fed back into calendar.set, which also takes zero-based months.
        CalendarDay today = new CalendarDay();
        today.setYear(calendar.get(Calendar.YEAR));
        today.setMonth(calendar.get(Calendar.MONTH));
        today.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        List<CalendarDay2<List<CalendarDay>>> pages = new ArrayList<>();
        // add rolls the year when needed, so January goes back to December of the year before.
        calendar.add(Calendar.MONTH, -1);
        calendar.get(Calendar.MONTH);
        pages.add(buildMonthPage(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        // Resets to today, because the add above changed calendar.
        calendar.set(today.getYear(), today.getMonth(), today.getDay());
        pages.add(buildMonthPage(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        calendar.set(today.getYear(), today.getMonth(), today.getDay());
        calendar.add(Calendar.MONTH, +1);
        pages.add(buildMonthPage(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        monthController.setPages(pages, 1);
    }
    /**
     * Marks sign data on only one month page: the one whose year and month match the first entry
     * of signs. Within that month the entries must be in ascending date order, because a single
     * cursor over the page's days only moves forward. An entry with no matching day uses up the
     * rest of the page, so the entries after it are skipped. Each matched day gets signed set, and
     * the entry's state and tag copied. All five grids are then redrawn, whichever month changed.
     */
    public void setSign(List<CalendarDay> signs) {
        if (signs == null || signs.isEmpty()) {
            return;
        }
        List<CalendarDay2<List<CalendarDay>>> pages = monthController.getPages();
        next:
        for (CalendarDay2<List<CalendarDay>> month : pages) {
            // Index 10 always lies in the page's own month, so it identifies which month the page
            // is.
            CalendarDay dayInMonth = month.getDays().get(10);
            if (signs.get(0).getYear()==dayInMonth.getYear()
                    &&signs.get(0).getMonth()==dayInMonth.getMonth()) {
                // Once filled, this month is no longer passed to the change listener.
                month.setPending(false);
                int startIndex=0;
                for (int i=0;i<signs.size();i++) {
                    CalendarDay calendarDayBean = signs.get(i);
                    while (startIndex<month.getDays().size()) {
                        CalendarDay day = month.getDays().get(startIndex);
                        // The cursor moves past a day before it is compared, so a matched day is
                        // never matched again by a later entry.
                        startIndex++;
                        if (day.getYear() == calendarDayBean.getYear()
                                && day.getMonth() == calendarDayBean.getMonth()
                                && day.getDay() == calendarDayBean.getDay()) {
                            DebugLog.log( "发现签到日期==" + day.getYear() + " " + day.getMonth() + " " + day.getDay());
                            day.setSigned(true);
                            day.setState(calendarDayBean.getState());
                            day.setTag(calendarDayBean.getTag());
                            break;
                        }
                    }
                }
                break next;
            }
        }
        DayAdapter daysAdapter1 = (DayAdapter) pagerAdapter.getGridViews().get(0).getAdapter();
        DayAdapter daysAdapter2 = (DayAdapter) pagerAdapter.getGridViews().get(1).getAdapter();
        DayAdapter daysAdapter3 = (DayAdapter) pagerAdapter.getGridViews().get(2).getAdapter();
        DayAdapter daysAdapter4 = (DayAdapter) pagerAdapter.getGridViews().get(3).getAdapter();
        DayAdapter daysAdapter5 = (DayAdapter) pagerAdapter.getGridViews().get(4).getAdapter();


        // 更新每日的签到/当前选中的状态
        daysAdapter1.notifyDataSetChanged();
        daysAdapter2.notifyDataSetChanged();
        daysAdapter3.notifyDataSetChanged();
        daysAdapter4.notifyDataSetChanged();
        daysAdapter5.notifyDataSetChanged();

    }

    public void setOnChangeListener(OnCalendarChangeListener<List<CalendarDay>> changeListener) {
        this.changeListener = changeListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    /**
     * month is one-based. Returns null when MonthUtils reports no days, before any page is built.
     */
    private CalendarDay2<List<CalendarDay>> buildMonthPage(int year, int month) {
        List<CalendarDay> result = new ArrayList<>();
        int daysCount = MonthUtils.getDaysInMonth(year, month);
        if (daysCount <= 0) {
            return null;
        }
        // setDay is called last, so each day's Date is built once year and month are already set.
        for (int day = 1; day <= daysCount; day++) {
            CalendarDay data = new CalendarDay();
            data.setYear(year);
            data.setMonth(month);
            data.setDay(day);
            // 今天
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            if (calendar.get(Calendar.YEAR) == year && (calendar.get(Calendar.MONTH) + 1) == month
                    && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                CalendarDay.setToday(data.getDate().getTime());
            }
            result.add(data);
        }
        // 当月1号前的空位用上月最后几天补齐，月末后的空位用下月最初几天补齐
        prependPaddingDays(result);
        appendPaddingDays(result);
        CalendarDay2<List<CalendarDay>> calendarDay2 = new CalendarDay2<>();
        calendarDay2.setDays(result);
        // Index 10 is used because padding days from the month before can take the first six
        // slots.
        CalendarDay dayInMonth = result.get(10);
        calendarDay2.setTitle(dayInMonth.getYear() + "年 " + dayInMonth.getMonth() + "月");
        calendarDay2.setMonthText(dayInMonth.getMonth() + "月");
        return calendarDay2;
    }

    /**
     * Builds one grid with seven columns, one per weekday from Sunday to Saturday to match the
     * padding, and an empty DayAdapter that carries the background ids. The grid is then appended
     * to the pager adapter, so the order of the calls decides each grid's pager position.
     */
    private void createGridView() {
        GridView gridView = new GridView(context);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOverScrollMode(OVER_SCROLL_NEVER);

        gridView.setNumColumns(7);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.log("view==" + view.getClass().getCanonicalName());
                // Without an item click listener, a click does nothing at all, not even the
                // todayMillis update.
                if (itemClickListener!=null){
                    DayAdapter adapter = (DayAdapter) ((GridView) parent).getAdapter();
                    CalendarDay item = adapter.getItems().get(position);
                    // 设置当前日为选中
                    CalendarDay.setToday(item.getDate().getTime());
                    adapter.notifyDataSetChanged();
                    itemClickListener.onItemClick(position, item,item.getTag());
                }

            }
        });
        DayAdapter adapter = new DayAdapter(context, new ArrayList<CalendarDay>());
        adapter.setCheckBgRes(checkBgRes);
        adapter.setUncheckBgRes(uncheckBgRes);
        adapter.setOtherStateBgRes(otherStateBgRes);

        gridView.setAdapter(adapter);
        pagerAdapter.addGridView(gridView);
    }

    // 在当月1号前补上上月的日期，直到周日
    private void prependPaddingDays(List<CalendarDay> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        CalendarDay firstDay = items.get(0);
        Calendar c = Calendar.getInstance();
        // The stored month is one-based, hence the minus 1 for Calendar.
        c.set(firstDay.getYear(), firstDay.getMonth() - 1, firstDay.getDay());
        while (true) {
            if (c.get(Calendar.DAY_OF_WEEK) != 1) { // 1为星期日
                c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
                CalendarDay data = new CalendarDay();
                data.setYear(c.get(Calendar.YEAR));
                data.setMonth(c.get(Calendar.MONTH) + 1);
                data.setDay(c.get(Calendar.DAY_OF_MONTH));
                data.setEnabled(false);
                items.add(0, data);
            } else {
                return;
            }
        }
    }

    // 补齐当月剩余日期，再补上下月的日期，直到周六
    private void appendPaddingDays(List<CalendarDay> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        CalendarDay lastDay = items.get(items.size() - 1);
        Calendar c = Calendar.getInstance();
        c.set(lastDay.getYear(), lastDay.getMonth() - 1, lastDay.getDay());
        int currentMonthDaysCount = MonthUtils.getDaysInMonth(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);

        // 补上当月最后一个日期
        while (true) {
            if (c.get(Calendar.DAY_OF_MONTH) < currentMonthDaysCount) {
                c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
                CalendarDay data = new CalendarDay();
                data.setYear(c.get(Calendar.YEAR));
                data.setMonth(c.get(Calendar.MONTH) + 1);
                data.setDay(c.get(Calendar.DAY_OF_MONTH));
                data.setEnabled(true);
                items.add(data);
            } else {
                break;
            }
        }
        // 一个月最多6周（6行，42个格子）
        while (true) {
            // Checks before stepping, so a month that already ends on Saturday gets no next-month
            // days.
            if (c.get(Calendar.DAY_OF_WEEK) != 7) { // 7为星期六
                c.set(Calendar.DATE, c.get(Calendar.DATE) + 1);
                CalendarDay data = new CalendarDay();
                data.setYear(c.get(Calendar.YEAR));
                data.setMonth(c.get(Calendar.MONTH) + 1);
                data.setDay(c.get(Calendar.DAY_OF_MONTH));
                data.setEnabled(false);
                items.add(data);
            } else {
                return;
            }
        }
    }

    /**
     * 以一个月的内容为一页
     */
    private class GridPagerAdapter extends PagerAdapter {
        /**
         * Grids in pager order. The same five views serve every month; only their adapters' items
         * change.
         */
        private List<GridView> gridViews;

        public GridPagerAdapter() {
            gridViews = new ArrayList<>();
        }

        public void addGridView(GridView gridView) {
            if (gridView == null) {
                return;
            }
            gridViews.add(gridView);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Five pages once init has run, however many months the controller holds.
            return gridViews == null ? 0 : gridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 下面三句解决此异常：the specified child already has a parent. you must call removeView() on the child
            // 's parent first. 原因：child的parent需先移除，再重新加载
            ViewGroup parent = (ViewGroup) gridViews.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the grid and its adapter stay in gridViews to be reused.
            container.removeView(gridViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the key, so comparing identity is enough.
            return view == o;
        }

        public List<GridView> getGridViews() {
            return gridViews;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    /**
     * Day clicks have no effect until this is set; see createGridView.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
