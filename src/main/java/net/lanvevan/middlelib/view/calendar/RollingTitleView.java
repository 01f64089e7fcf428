/*
 * Shows a title row of three text views, left, centre and right, and forwards a click on each to a
 * single OnTitleClickListener. The text views are looked up in onFinishInflate, so the view must
 * be inflated with children that carry those ids before setTitles or the click handlers can work.
 * The listener can be set or replaced at any time, because each click reads the field when it
 * happens. With no listener set, clicks are ignored.
 */
package net.lanvevan.middlelib.view.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanvevan.middlelib.R;

public class RollingTitleView extends LinearLayout {
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private Context context;
    public RollingTitleView(@NonNull Context context) {
        super(context);
        this.context=context;
    }
    public RollingTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public RollingTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftText=findViewById(R.id.tv_m_view_rolling_title_p_left);
        centerText=findViewById(R.id.tv_m_view_rolling_title_p_center);
        rightText=findViewById(R.id.tv_m_view_rolling_title_p_right);
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEvent!=null){
                    clickEvent.onLeftClick();
                }
            }
        });
        centerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEvent!=null){
                    clickEvent.onCenterClick();
                }
            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEvent!=null){
                    clickEvent.onRightClick();
                }
            }
        });
    }

    /**
     * Null until setClickEvent is called, and checked on every click.
     */
    private OnTitleClickListener clickEvent;

    public TextView getTvLeft() {
        return leftText;
    }

    public TextView getTvCenter() {
        return centerText;
    }

    public TextView getTvRight() {
        return rightText;
    }

    /**
     * CalendarView passes the previous and next month titles to the sides and the current month
     * text to the centre.
     */
    public void setTitles(String left,String center,String right){
        leftText.setText(left);
        centerText.setText(center);
        rightText.setText(right);
    }
    public OnTitleClickListener getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(OnTitleClickListener clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * In CalendarView, left and right step the pager back and forward by one page, and centre has
     * an empty body.
     */
    public interface OnTitleClickListener{
        void onLeftClick();
        void onCenterClick();
        void onRightClick();
    }
}
