/*
 * Shows a month calendar that the user pages through sideways. A ViewPager of five reused
 * seven-column GridViews sits under a RollingTitleView, which shows the neighbouring month titles
 * and moves the pager when its side texts are tapped. A MonthPager keeps the built MonthPage list
 * and the current index. Page selections in the pager become moveNext or movePrevious calls, which
 * shift that index and build a further month when the end of the list is reached. The MonthPager
 * change callback then loads the previous, current and next months into the grids around the
 * visible page and updates the titles. The grids start with empty day lists: resetToToday builds
 * the months around today, and setSign marks signed days in one month that is already built.
 */
package net.lanvevan.baselib.view.calendar;

import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lanvevan.baselib.R;
import com.obbevo.baselib.util.log.DebugLog;

public class CalendarView extends FrameLayout{

    private View rootView;

    private RollingTitleView rollingTitle;

    private ViewPager daysPager;

    private CalendarPagerAdapter pagerAdapter;

    /**
     * Ordered list of built months with a current index. After each move, the move methods below
     * leave the index at least one place from each end, so a previous and a next month always
     * exist.
     */
    private MonthPager<List<CalendarDay>> monthPages;

    private Context context;

    /**
     * 月份切换监听器
     */
    private ChangeListener<List<CalendarDay>> changeListener;

    /**
     * Each constructor keeps the context, which is used for inflating the layout and creating the
     * grids, and then builds the whole view through init.
     */
    public CalendarView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(null, 0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(attrs, 0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs, defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // FrameLayout, so the returned rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_calendar,this);

        rollingTitle = (RollingTitleView)rootView.findViewById(R.id.rtv_m_view_calendar_p_week);
        daysPager = (ViewPager)rootView.findViewById(R.id.vp_m_view_calendar_p_days);
        pagerAdapter = new CalendarPagerAdapter();
        daysPager.setAdapter(pagerAdapter);


        monthPages = new MonthPager<>(context);

        // ViewPager raises any offscreen limit below 1 to 1, so the pages on both sides of the
        // current one stay attached.
        daysPager.setOffscreenPageLimit(0);

        // Five grids are needed. Positions 1 to 3 show real months, while 0 and 4 are edge copies
        // that the listener below jumps away from, so paging seems to have no end.
        addGridPage();
        addGridPage();
        addGridPage();
        addGridPage();
        addGridPage();

        daysPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Position selected before the current one. The direction of a swipe is read from the
            // pair of old and new positions: 1 then 2 means forward.
            private int currentPage = 0;

            /** 日历Adapter */
            private CalendarGridAdapter gridAdapter = null;

            /** 月对象 */
            private List<MonthPage<List<CalendarDay>>> pages;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                DebugLog.log("当前在==="+position);
                // Within positions 1 to 3, moving right means the next month and moving left means
                // the previous one. Example: on page 1 the user swipes left to 0. No month moves
                // yet. After the jump to 3, the pair (0, 3) calls movePrevious once, and grid 3
                // already holds that previous month.
                switch (position){
                    case 0:
                        currentPage = position;
                        // The jump to 3 is posted with a 200 ms delay instead of being made inside
                        // this callback. It has no animation, so the swap is not seen, because the
                        // change listener gave grid 3 the same month as grid 0.
                        new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                daysPager.setCurrentItem(3, false);
                            }
                        }.sendEmptyMessageDelayed(1,200);
                        break;

                    case 1:
                        if(currentPage == 2){
                            movePrevious();
                        }else if(currentPage == 4){
                            moveNext();
                        }
                        currentPage = position;
                        break;

                    case 2:
                        if(currentPage == 1){
                            moveNext();
                        }else if(currentPage == 3){
                            movePrevious();
                        }
                        currentPage = position;
                        break;

                    case 3:
                        if(currentPage == 2){
                            moveNext();
                        }else if(currentPage == 0){
                            movePrevious();
                        }
                        currentPage = position;
                        break;


                    case 4:
                        currentPage = position;
                        // Mirror of page 0: after the delay the pager jumps to 1, whose grid was
                        // given the same month as grid 4, and the pair (4, 1) calls moveNext.
                        new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                daysPager.setCurrentItem(1, false);
                            }
                        }.sendEmptyMessageDelayed(1,200);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Moves the month index back by one. If the new current month would be the first in
            // the list, it first prepends the month before it. Example: pages Mar, Apr, May at
            // index 1 give newIndex 0, so Feb is built and prepended, and index 1 now points at
            // Mar.
            private void movePrevious(){
                Calendar calendar;
                CalendarDay day;

                int newIndex = monthPages.getCurrentIndex() - 1;
                pages = monthPages.getPages();
                if(newIndex - 1 < 0){
                    calendar = Calendar.getInstance();
                    // Index 10 is always inside the page's own month, because at most six leading
                    // days come before day 1. It therefore gives that month's year and 1-based
                    // month.
                    day = pages.get(0).getDays().get(10);
                    // The 1-based month minus 2 is the 0-based previous month. For January this is
                    // -1, which the lenient Calendar turns into December of the year before.
                    calendar.set(day.getYear(),day.getMonth() - 2,1);

                    monthPages.addPage(buildMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1),true);

                    // After the prepend, the month that was at index 0 sits at index 1, which is
                    // the requested newIndex shifted by one.
                    monthPages.setCurrentIndex(1);
                }else{
                    monthPages.setCurrentIndex(newIndex);
                }
            }

            // Forward counterpart of movePrevious: it appends the month after the last one when
            // the new index would be the last. Example: Mar, Apr, May at index 1 give newIndex 2,
            // so Jun is appended, and index size - 2 = 2 selects May.
            private void moveNext(){
                Calendar calendar;
                CalendarDay day;

                int newIndex = monthPages.getCurrentIndex() + 1;
                pages = monthPages.getPages();
                if(newIndex + 1 >= pages.size()){
                    calendar = Calendar.getInstance();
                    day = pages.get(pages.size() - 1).getDays().get(10);
                    // Passing the 1-based month as the 0-based field selects the following month.
                    // December (12) rolls into January of the next year.
                    calendar.set(day.getYear(),day.getMonth(),1);
                    monthPages.addPage(buildMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1),false);

                    monthPages.setCurrentIndex(monthPages.getPages().size() - 2);
                }else{
                    monthPages.setCurrentIndex(newIndex);
                }
            }
        });

        monthPages.setChangeListener(new ChangeListener<List<CalendarDay>>() {
            @Override
            public void onMonthChange(MonthPage prev, MonthPage now, MonthPage next) {
                if(changeListener != null){
                    changeListener.onMonthChange(
                            prev.isActive() ? prev : null,
                            now.isActive()? now : null,
                            next.isActive()? next : null
                    );
                }

                rollingTitle.setTitles(
                        prev.getTitle(),
                        now.getMonthTitle(),
                        next.getTitle()
                );

                CalendarGridAdapter adapter0 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(0)).getAdapter();
                CalendarGridAdapter adapter1 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(1)).getAdapter();
                CalendarGridAdapter adapter2 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(2)).getAdapter();
                CalendarGridAdapter adapter3 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(3)).getAdapter();
                CalendarGridAdapter adapter4 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(4)).getAdapter();

                // Which grids are refilled depends on the pager position. The three grids around
                // the visible page get prev, now and next. On positions 1 and 3, the far edge grid
                // also gets the month it stands in for: grid 3 mirrors grid 0, and grid 1 mirrors
                // grid 4. This way the delayed jump shows the same days. Positions 0 and 4 refill
                // nothing.
                switch (daysPager.getCurrentItem()){
                    case 1:
                        adapter0.setDays((List) prev.getDays());
                        adapter3.setDays((List) prev.getDays());
                        adapter1.setDays((List) now.getDays());
                        adapter2.setDays((List) next.getDays());
                        break;

                    case 2:
                        adapter1.setDays((List) prev.getDays());
                        adapter2.setDays((List) now.getDays());
                        adapter3.setDays((List) next.getDays());
                        break;

                    case 3:
                        adapter2.setDays((List) prev.getDays());
                        adapter3.setDays((List) now.getDays());
                        adapter4.setDays((List) next.getDays());
                        adapter1.setDays((List) next.getDays());
                        break;
                }
            }
        });

        rollingTitle.setClickEvent(new RollingTitleView.TitleClickListener() {
            @Override
            public void onLeftClick() {
                // Tapping a side title pages by one with animation, so the page-change logic above
                // moves the month as it does for a swipe.
                daysPager.setCurrentItem(daysPager.getCurrentItem() - 1);
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                daysPager.setCurrentItem(daysPager.getCurrentItem() + 1);
            }
        });

        // Starting on the middle grid leaves one real page on each side before an edge page is
        // reached.
        daysPager.setCurrentItem(2,false);
    }

    /**
     * Replaces every loaded month with the three around today and selects the middle one, index 1,
     * in the MonthPager.
     */
    public void resetToToday(){
        monthPages.getPages().clear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        CalendarDay today = new CalendarDay();
        today.setYear(calendar.get(Calendar.YEAR));
        // today keeps the 0-based Calendar month, so it can be passed straight back to
        // Calendar.set below, unlike buildMonth, which takes 1-based months.
        today.setMonth(calendar.get(Calendar.MONTH));
        today.setDay(calendar.get(Calendar.DAY_OF_MONTH));

        List<MonthPage<List<CalendarDay>>> pages = new ArrayList<>();

        // On a 31st, add(MONTH, -1) clamps the day instead of spilling over, so March 31 gives
        // February, not March 3.
        calendar.add(Calendar.MONTH,-1);
        calendar.get(Calendar.MONTH);
        pages.add(buildMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 ));

        // Today's date is restored before each step, so each month is worked out from today rather
        // than from the previous step.
        calendar.set(today.getYear(),today.getMonth(),today.getDay());
        pages.add(buildMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 ));

        calendar.set(today.getYear(),today.getMonth(),today.getDay());
        calendar.add(Calendar.MONTH,1);
        pages.add(buildMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1 ));

        monthPages.setPages(pages,1);
    }

    /**
     * 填充签到日期
     */
    public void setSign(List<CalendarDay> days) {
        // Sign days are matched against only one loaded month: the one whose year and 1-based
        // month equal those of the first entry. That month is then marked inactive, so later
        // change callbacks pass it as null.
        if (days == null || days.isEmpty())
            return;

        for (MonthPage<List<CalendarDay>> page : monthPages.getPages()) {
            CalendarDay tarDay = page.getDays().get(10);
            if (days.get(0).getYear() == tarDay.getYear() && days.get(0).getMonth() == tarDay.getMonth()) {
                page.setActive(false);

                // iT is shared across all sign days and only moves forward, so the list must be in
                // the grid's ascending order. A day that is not found moves iT to the end, and no
                // later day is marked.
                int iT = 0;
                for(int iS=0; iS< days.size(); iS++){
                    CalendarDay sign = days.get(iS);

                    for(; iT < page.getDays().size(); iT++){
                        CalendarDay tar = page.getDays().get(iT);
                        if(tar.getYear() == sign.getYear() && tar.getMonth() == sign.getMonth() && tar.getDay() == sign.getDay()){
                            DebugLog.log("发现签到日期=="+tar.getYear()+" "+tar.getMonth()+" "+tar.getDay());

                            tar.setSigned(true);
                            // Skipping past the matched cell makes the next sign day start its
                            // search after it.
                            iT++;
                            break;
                        }
                    }
                }

                break;
            }
        }

        // All five grids are refreshed, because the flags were changed on the CalendarDay objects
        // and any grid may be showing this month.
        CalendarGridAdapter adapter0 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(0)).getAdapter();
        CalendarGridAdapter adapter1 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(1)).getAdapter();
        CalendarGridAdapter adapter2 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(2)).getAdapter();
        CalendarGridAdapter adapter3 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(3)).getAdapter();
        CalendarGridAdapter adapter4 = (CalendarGridAdapter)((GridView)pagerAdapter.getGrids().get(4)).getAdapter();

        adapter0.notifyDataSetChanged();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        adapter4.notifyDataSetChanged();

    }

    /**
     * 设置切换日期监听器
     */
    public void setOnChangeListener(ChangeListener<List<CalendarDay>> listener) {
        changeListener = listener;
    }

    /**
     * 构造月日期对象
     */
    private MonthPage<List<CalendarDay>> buildMonth(int year, int month) {
        // Builds the days of a month given with a 1-based month, marks today, pads the list to
        // whole weeks from Sunday to Saturday, and sets the titles. Returns null when daysInMonth
        // gives no days.
        List<CalendarDay> days = new ArrayList<>();
        int dm = CalendarUtil.daysInMonth(year, month);

        if (dm <= 0) {
            return null;
        }

        CalendarDay day;
        for (int i = 1; i <= dm; i++) {
            day = new CalendarDay();
            day.setYear(year);
            day.setMonth(month);
            day.setDay(i);

            //判断是否为今天
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Calendar.MONTH is 0-based, hence the +1 before comparing with the 1-based month.
            if(calendar.get(Calendar.YEAR) == year
                    && (calendar.get(Calendar.MONTH) + 1 == month)
                    && calendar.get(Calendar.DATE) == i){
                day.setToday(true);
            }

            days.add(day);
        }

        fillLeadingDays(days);
        fillTrailingDays(days);

        MonthPage<List<CalendarDay>> monthPage = new MonthPage<>();
        monthPage.setDays(days);

        // Index 10 lies inside the month itself even with the maximum of six padding days, so the
        // title never shows a neighbouring month.
        CalendarDay dataItem = days.get(10);
        monthPage.setTitle(dataItem.getYear() + "年 " + dataItem.getMonth() + "月");
        monthPage.setMonthTitle(dataItem.getMonth() + "月");

        return monthPage;
    }

    private void addGridPage() {
        GridView gridView = new GridView(context);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Seven columns line up with the Sunday-to-Saturday padding of each month list.
        gridView.setNumColumns(7);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT
        ));

        gridView.setAdapter(new CalendarGridAdapter(context,new ArrayList<CalendarDay>()));

        pagerAdapter.addGridView(gridView);
    }

    /**
     * 填充每月的首日
     */
    private void fillLeadingDays(List<CalendarDay> days) {
        // Walks back from day 1 one day at a time, inserting each day at the front, until a Sunday
        // (DAY_OF_WEEK 1) is reached. Example: a month starting on a Wednesday gets Tuesday,
        // Monday and Sunday of the previous month; the padding is 0 to 6 cells.
        if (days == null || days.isEmpty())
            return;

        CalendarDay firstDay = days.get(0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(firstDay.getYear(),firstDay.getMonth() - 1,firstDay.getDay());//构造当前月的第一天

        CalendarDay item;
        while (true){
            if(calendar.get(Calendar.DAY_OF_WEEK) == 1){
                break;
            }

            // Setting DAY_OF_MONTH to 0 on day 1 relies on the lenient Calendar rolling back to
            // the last day of the previous month.
            calendar.set(
                    Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) - 1
            );

            item = new CalendarDay();
            item.setYear(calendar.get(Calendar.YEAR));
            item.setMonth(calendar.get(Calendar.MONTH) + 1);
            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            item.setCurrentMonth(false);
            days.add(0,item);
        }
    }

    /**
     * 填充每月的末日
     */
    private void fillTrailingDays(List<CalendarDay> days) {
        // Continues from the last entry to the end of the month and then on to a Saturday
        // (DAY_OF_WEEK 7), appending each day. With the full month from buildMonth, the first loop
        // adds nothing. Example: a month ending on a Thursday gets Friday and Saturday of the next
        // month.
        if (days == null || days.isEmpty())
            return;

        CalendarDay lastDay = days.get(days.size() - 1);
        Calendar calendar = Calendar.getInstance();

        calendar.set(lastDay.getYear(),lastDay.getMonth() - 1,lastDay.getDay());
        int daysInMonth = CalendarUtil.daysInMonth(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1
        ); //获取当月的天数(用于设置当月的最后一天)


        // Days added in this loop still belong to the month, so they are marked as current month.
        while (calendar.get(Calendar.DAY_OF_MONTH) < daysInMonth){
            calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH) + 1);

            lastDay = new CalendarDay();
            lastDay.setYear(calendar.get(Calendar.YEAR));
            lastDay.setMonth(calendar.get(Calendar.MONTH) + 1);
            lastDay.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            lastDay.setCurrentMonth(true);
            days.add(lastDay);
        }

        while (true){
            if(calendar.get(Calendar.DAY_OF_WEEK) == 7){
                break;
            }

            calendar.set(
                    Calendar.DAY_OF_MONTH,
                    calendar.get(Calendar.DAY_OF_MONTH) + 1
            );

            CalendarDay item = new CalendarDay();
            item.setYear(calendar.get(Calendar.YEAR));
            item.setMonth(calendar.get(Calendar.MONTH) + 1);
            item.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            item.setCurrentMonth(false);
            days.add(item);
        }
    }

    /**
     * 日历分页适配器
     */
    private class CalendarPagerAdapter extends PagerAdapter {

        /**
         * The five grids in page order. They are created once and reused, so a position always
         * maps to the same GridView.
         */
        private List<GridView> grids;

        public CalendarPagerAdapter() {
            grids = new ArrayList<>();
        }

        public void addGridView(GridView gridView){
            if(gridView == null)
                return;
            grids.add(gridView);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return grids == null ? 0 : grids.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its GridView, the same object instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, and addView throws if it already has one. A grid
            // still attached elsewhere is therefore detached first by clearing that parent.
            ViewGroup parent = (ViewGroup) grids.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            container.addView(grids.get(position));

            return grids.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the grid; it stays in grids and is added again when the position is
            // instantiated again.
            container.removeView(grids.get(position));
        }

        public List<GridView> getGrids() {
            return grids;
        }
    }

}
