/*
 * Adapter that shows each CalendarDay of a month as a centered TextView, picking text colour,
 * weight and background from the day's flags. The three background resource ids are read only in
 * getView. Setting them after the grid has drawn therefore takes effect only on a later refresh,
 * such as setItems.
 */
package net.lanvevan.middlelib.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 一个月的日期格子：已签到的日期用 checkBG（state 为 1，即当天未签完的用 otherStateBG），
 * 其余当月日期用 uncheckBG，前后月补齐的日期置灰，选中的日期加粗
 */
public class DayAdapter extends BaseAdapter {
    private Context context;
    private List<CalendarDay> items;
    /**
     * Resource ids default to 0, which setBackgroundResource treats as removing the background.
     */
    private int checkBgRes;
    private int uncheckBgRes;
    private int otherStateBgRes;

    public DayAdapter(Context context, List<CalendarDay> items) {
        this.context = context;
        this.items = items;
    }

    public List<CalendarDay> getItems() {
        return items;
    }

    public void setItems(List<CalendarDay> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCheckBgRes(int checkBgRes) {
        this.checkBgRes = checkBgRes;
    }

    public void setUncheckBgRes(int uncheckBgRes) {
        this.uncheckBgRes = uncheckBgRes;
    }

    public void setOtherStateBgRes(int otherStateBgRes) {
        this.otherStateBgRes = otherStateBgRes;
    }

    @Override
    public int getCount() {
        // items must not be null. The list is used directly, so outside changes show up on the
        // next refresh.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as TextViews, and padding is set only once, when a view is
        // created.
        TextView dayText = (TextView) convertView;
        if (dayText == null) {
            dayText = new TextView(context);
            dayText.setGravity(Gravity.CENTER);
            int padding = DensityUtil.dp2px(context, 10);
            dayText.setPadding(0, padding, 0, padding);
        }
        CalendarDay day = items.get(position);
        dayText.setText(String.valueOf(day.getDay()));
        dayText.setTextColor(day.isEnabled() ? Color.DKGRAY : Color.LTGRAY);
        // Bold follows isToday().
        dayText.setTypeface(null, day.isToday() ? Typeface.BOLD : Typeface.NORMAL);
        // Days outside the month keep 0 and so get no background, even if they are signed.
        int bgRes = 0;
        if (day.isEnabled()) {
            if (day.isSigned()) {
                // State 1 chooses the other-state background; any other state chooses the checked
                // one.
                bgRes = day.getState() == 1 ? otherStateBgRes : checkBgRes;
            } else {
                bgRes = uncheckBgRes;
            }
        }
        dayText.setBackgroundResource(bgRes);
        return dayText;
    }
}
