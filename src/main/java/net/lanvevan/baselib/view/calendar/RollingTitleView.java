/*
 * Three-part title bar whose left, centre and right TextViews come from its inflated XML children;
 * taps on each are forwarded to a single TitleClickListener set from outside.
 */
package net.lanvevan.baselib.view.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanvevan.baselib.R;

public class RollingTitleView extends LinearLayout{

    private Context context;

    private TextView leftText;

    private TextView centerText;

    private TextView rightText;

    private TitleClickListener clickListener;

    public RollingTitleView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public RollingTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RollingTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The text views are looked up here because the children exist only after inflation. The
     * layout must contain all three ids, or the setOnClickListener calls below fail on null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftText = (TextView)findViewById(R.id.tv_m_view_rolling_title_p_left);
        centerText = (TextView)findViewById(R.id.tv_m_view_rolling_title_p_center);
        rightText = (TextView)findViewById(R.id.tv_m_view_rolling_title_p_right);

        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored. The listener is read at tap time, so it
                // can be set or replaced after inflation.
                if(clickListener != null){
                    clickListener.onLeftClick();
                }
            }
        });

        centerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onCenterClick();
                }
            }
        });

        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onRightClick();
                }
            }
        });
    }

    public TextView getTvLeft(){
        return leftText;
    }

    public TextView getTvCenter(){
        return centerText;
    }

    public TextView getTvRight(){
        return rightText;
    }

    /**
     * Works only after onFinishInflate has run, since the three text views are assigned there and
     * are null until then.
     */
    public void setTitles(String left,String center,String right){
        leftText.setText(left);
        centerText.setText(center);
        rightText.setText(right);
    }

    public TitleClickListener getClickEvent() {
        return clickListener;
    }

    public void setClickEvent(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * One callback per title text view, called on tap only while a listener is set.
     */
    public interface TitleClickListener{
        void onLeftClick();
        void onCenterClick();
        void onRightClick();
    }
}
