/*
 * Shows a dialog where the user picks a date on one ViewPager page (year, month and day wheels)
 * and a time on another (hour and minute), each page also reachable by tapping its tab. The
 * private constructor, reached through Builder.build, creates all five wheels, adds a page for
 * each shown part and wires the buttons to the Builder's listener. Each wheel's scroll callback
 * calls updateRanges, which narrows the month and day ranges to the min/max dates and the month's
 * length and rewrites both tab labels. The OK button reads the wheels through getPickedDate and
 * hands text, Date and fields to the listener, then dismisses.
 */
package net.lanvevan.middlelib.view.datetimepickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lanvevan.middlelib.R;
import net.lanvevan.middlelib.view.calendar.MonthUtils;

/**
 * 日期时间选择对话框：年月日一页、时分一页（左右滑动或点上方页签切换），可限定最早/最晚日期（精确到日），
 * 可带一个额外按钮（如“长期有效”）。月份与 Calendar 一致，从 0 开始。
 */
public class DateTimePickerDialog extends Dialog {
    /**
     * Kept for the dialog's whole life: updateRanges and getFormat read its dates, flags and
     * format each time they run, not once at build.
     */
    private Builder builder;
    private DateTimeNumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker;
    private TextView dateTab, timeTab;
    private ViewPager pager;
    /**
     * pages and tabs are filled together by addPage, so index i in each belongs to the same page;
     * the adapter and selectTab rely on this pairing.
     */
    private List<View> pages = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();

    private DateTimePickerDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_time_picker);
        setCancelable(builder.cancelable);

        TextView titleView = findViewById(R.id.tv_m_dialog_date_time_picker_p_title);
        // The title view is shown only when a title is set; otherwise its visibility stays as the
        // layout gives it.
        if (builder.title != null) {
            titleView.setText(builder.title);
            titleView.setVisibility(View.VISIBLE);
        }

        // Without a default time the wheels start at now; the month wheel shows 1 to 12, so
        // Calendar's 0-based month is shifted up here and back down in getPickedDate.
        Calendar time = builder.defaultTime != null ? builder.defaultTime : Calendar.getInstance();
        // The 1900 to 2100 year bounds match the fallbacks in updateRanges; the day wheel starts
        // at 1 to 31 and is cut to the month's length by updateRanges.
        yearPicker = createPicker(1900, 2100, time.get(Calendar.YEAR));
        monthPicker = createPicker(1, 12, time.get(Calendar.MONTH) + 1);
        dayPicker = createPicker(1, 31, time.get(Calendar.DAY_OF_MONTH));
        hourPicker = createPicker(0, 23, time.get(Calendar.HOUR_OF_DAY));
        minutePicker = createPicker(0, 59, time.get(Calendar.MINUTE));
        dateTab = findViewById(R.id.tv_m_dialog_date_time_picker_p_date);
        timeTab = findViewById(R.id.tv_m_dialog_date_time_picker_p_time);
        // A hidden part gets no page and its tab is hidden, yet its wheels still exist with their
        // start values, so getPickedDate and the listener still receive them; with showTime false
        // the picked hour and minute are the default time's.
        if (builder.showDate) {
            addPage(dateTab, yearPicker, monthPicker, dayPicker);
        } else {
            dateTab.setVisibility(View.GONE);
        }
        if (builder.showTime) {
            addPage(timeTab, hourPicker, minutePicker);
        } else {
            timeTab.setVisibility(View.GONE);
        }
        // Runs before any scroll so the default time is pulled into the min/max dates; for example
        // default 2020-01-10 with min date 2020-03-05 limits months to 3 to 12, moving the month
        // to 3, then days start at 5 and 10 stays, giving 2020-03-10.
        updateRanges();

        pager = findViewById(R.id.vp_m_dialog_date_time_picker_p_pages);
        // Serves the prebuilt page views by position; instantiateItem returns the view itself, so
        // isViewFromObject can compare by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Swipes recolor the tabs here; a tab tap calls setCurrentItem, which also ends up in this
        // callback.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Page 0 is the first page added: the date page when shown, otherwise the time page; with
        // no pages no tab is colored.
        selectTab(0);

        TextView extraButton = findViewById(R.id.tv_m_dialog_date_time_picker_p_extra);
        if (builder.extraText != null) {
            extraButton.setText(builder.extraText);
            extraButton.setVisibility(View.VISIBLE);
            // The listener gets onExtraClick and then, through dismiss, onDismiss, but never
            // onDatePicked or onCancel.
            extraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.listener.onExtraClick();
                    dismiss();
                }
            });
        }
        findViewById(R.id.tv_m_dialog_date_time_picker_p_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is formatted from the same Date the fields come from; the month goes
                // out 0-based to match Calendar, so a picked March arrives as 2.
                Date date = getPickedDate();
                builder.listener.onDatePicked(new SimpleDateFormat(getFormat()).format(date), date, yearPicker.getValue(),
                        monthPicker.getValue() - 1, dayPicker.getValue(), hourPicker.getValue(), minutePicker.getValue());
                dismiss();
            }
        });
        findViewById(R.id.tv_m_dialog_date_time_picker_p_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() makes the cancel listener fire before the dismiss listener, so the
                // listener hears onCancel and then onDismiss, the same as with the back key when
                // cancelable.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                builder.listener.onCancel();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                builder.listener.onDismiss();
            }
        });
    }

    /**
     * Blocks focus on the wheel's children so its inner text field takes no focus and the number
     * changes only by scrolling; the scroll callback re-runs updateRanges, tying every wheel to
     * the range logic.
     */
    private DateTimeNumberPicker createPicker(int min, int max, int value) {
        DateTimeNumberPicker picker = new DateTimeNumberPicker(getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setOnPickerScrollListener(new DateTimeNumberPicker.OnPickerScrollListener() {
            @Override
            public void onPickerScroll(NumberPicker picker, int oldVal, int newVal, boolean settingValue) {
                updateRanges();
            }
        });
        return picker;
    }

    /**
     * Lays the wheels side by side at equal width (width 0, weight 1) and captures the page's
     * index before adding it, so a tab tap opens its own page even when the date page is skipped;
     * the pager field is read at tap time, after the constructor has set it.
     */
    private void addPage(TextView tab, DateTimeNumberPicker... pickers) {
        LinearLayout page = new LinearLayout(getContext());
        for (DateTimeNumberPicker picker : pickers) {
            page.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        final int position = pages.size();
        pages.add(page);
        tabs.add(tab);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
    }

    /**
     * Colors the tab at position with the app's main color and every other tab gray.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == position ? getContext().getResources().getColor(R.color.app_main_color) : Color.GRAY);
        }
    }

    /**
     * 按最早/最晚日期和当月天数限定年、月、日的取值范围（NumberPicker 会把当前值收进范围），并刷新页签上的日期时间
     */
    private void updateRanges() {
        Calendar min = builder.minDate, max = builder.maxDate;
        setRange(yearPicker, min != null ? min.get(Calendar.YEAR) : 1900, max != null ? max.get(Calendar.YEAR) : 2100);
        // Computed after the year range is set, so these flags see the clamped year; month bounds
        // depend on them, and the day bounds then depend on the clamped month, so the three steps
        // must stay in this order.
        boolean minYear = min != null && yearPicker.getValue() == min.get(Calendar.YEAR);
        boolean maxYear = max != null && yearPicker.getValue() == max.get(Calendar.YEAR);
        setRange(monthPicker, minYear ? min.get(Calendar.MONTH) + 1 : 1, maxYear ? max.get(Calendar.MONTH) + 1 : 12);
        boolean minMonth = minYear && monthPicker.getValue() == min.get(Calendar.MONTH) + 1;
        boolean maxMonth = maxYear && monthPicker.getValue() == max.get(Calendar.MONTH) + 1;
        // The upper day bound is the max date's day in its exact month, else the month's real
        // length; for 2023 and month 2 that is 28, so a picked 31 drops to 28.
        setRange(dayPicker, minMonth ? min.get(Calendar.DAY_OF_MONTH) : 1, maxMonth ? max.get(Calendar.DAY_OF_MONTH)
                : MonthUtils.getDaysInMonth(yearPicker.getValue(), monthPicker.getValue()));

        // Both labels are rewritten after the clamping, so they show the values the wheels now
        // hold.
        Date date = getPickedDate();
        dateTab.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
        timeTab.setText(new SimpleDateFormat("HH:mm").format(date));
    }

    /**
     * The lower bound is set before the upper one, and NumberPicker pulls the current value into
     * each bound as it is set.
     */
    private static void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
    }

    /**
     * Builds the date in the default time zone with seconds and milliseconds zero because of
     * clear(), turning the 1-based month wheel back into Calendar's 0-based month.
     */
    private Date getPickedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(), hourPicker.getValue(),
                minutePicker.getValue());
        return c.getTime();
    }

    /**
     * An explicit format wins; otherwise a dialog without the date page gives HH:mm, even with
     * neither page shown, and a date-only dialog gives yyyy-MM-dd.
     */
    private String getFormat() {
        if (builder.format != null) {
            return builder.format;
        }
        if (!builder.showDate) {
            return "HH:mm";
        }
        return builder.showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
    }

    /**
     * 选择结果回调
     */
    public interface OnDatePickedListener {
        /**
         * 点确定
         * @param text  按 setFormat 的格式排出的日期时间
         * @param month 从 0 开始
         */
        void onDatePicked(String text, Date date, int year, int month, int day, int hour, int minute);

        /**
         * 点取消、返回键或对话框外
         */
        void onCancel();

        /**
         * 点额外按钮（setExtraText）
         */
        default void onExtraClick() {
        }

        /**
         * 对话框关闭（确定、取消、额外按钮之后都会调用）
         */
        default void onDismiss() {
        }
    }

    /**
     * build passes this Builder itself to the dialog, so later setMinDate, setMaxDate or setFormat
     * calls on it are seen by an already built dialog whenever it next reads them.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String format;
        private String extraText;
        private boolean showDate = true;
        private boolean showTime = true;
        private boolean cancelable = true;
        private Calendar defaultTime;
        private Calendar minDate;
        private Calendar maxDate;
        /**
         * The dialog calls this listener without a null check on OK, cancel and dismiss, so it
         * must be set before build's dialog is used.
         */
        private OnDatePickedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 结果文字的格式（SimpleDateFormat），默认按显示的页为 yyyy-MM-dd HH:mm、yyyy-MM-dd 或 HH:mm
         */
        public Builder setFormat(String format) {
            this.format = format;
            return this;
        }

        /**
         * 额外按钮的文字，不设则不显示该按钮
         */
        public Builder setExtraText(String extraText) {
            this.extraText = extraText;
            return this;
        }

        public Builder setShowDate(boolean showDate) {
            this.showDate = showDate;
            return this;
        }

        public Builder setShowTime(boolean showTime) {
            this.showTime = showTime;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 初始选中的日期时间，默认为当前时间；month 从 0 开始
         */
        public Builder setDefaultTime(int year, int month, int day, int hour, int minute) {
            // clear() zeroes seconds and milliseconds; Calendar is lenient, so an out-of-range day
            // rolls over, for example 2023, month 1, day 30 becomes March 2.
            defaultTime = Calendar.getInstance();
            defaultTime.clear();
            defaultTime.set(year, month, day, hour, minute);
            return this;
        }

        public Builder setMinDate(Date minDate) {
            // updateRanges uses only the year, month and day of these dates; their time of day is
            // ignored, so the hour and minute wheels stay unrestricted.
            this.minDate = Calendar.getInstance();
            this.minDate.setTime(minDate);
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            this.maxDate = Calendar.getInstance();
            this.maxDate.setTime(maxDate);
            return this;
        }

        public Builder setListener(OnDatePickedListener listener) {
            this.listener = listener;
            return this;
        }

        public DateTimePickerDialog build() {
            return new DateTimePickerDialog(this);
        }
    }
}
