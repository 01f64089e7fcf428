/*
 * Draws an on/off switch as a rounded track with a white round thumb at the left when off and the
 * right when on, and flips its state on each click. Clicks go through performClick to toggle and
 * setChecked, which redraws and, unless told not to, tells the listener. Setting the state it
 * already has returns early, so the listener hears only real changes.
 */
package net.lanvevan.middlelib.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.obbevo.baselib.util.display.DensityUtil;

import net.lanvevan.middlelib.R;

/**
 * 开关按钮，点击切换开/关状态并通知状态监听器
 */
public class SwitchButton extends View implements Checkable {
    private static final int COLOR_OFF = Color.parseColor("#dddddd");
    private boolean checked;
    private int colorOn;
    private OnStateChangedListener2 stateChangedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF trackRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The on color is the app's main color; off is the fixed light gray in COLOR_OFF.
        colorOn = context.getResources().getColor(R.color.app_main_color);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置开关状态并通知监听器
     */
    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * 设置开关状态
     *
     * @param notify 状态改变时是否通知监听器
     */
    public void setChecked(boolean checked, boolean notify) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (notify && stateChangedListener != null) {
            stateChangedListener.onStateChanged(checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnStateChangedListener(OnStateChangedListener2 stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50 by 30 dp, but resolveSize lets an exact spec, or a smaller at-most spec,
        // win; the drawing follows whatever size results.
        setMeasuredDimension(resolveSize(DensityUtil.dp2px(getContext(), 50), widthMeasureSpec),
                resolveSize(DensityUtil.dp2px(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        trackRect.set(0, 0, getWidth(), height);
        paint.setColor(checked ? colorOn : COLOR_OFF);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The thumb is inset by a fifteenth of the height: a view 30 px tall has radius 15 and a
        // thumb radius of 13.
        float inset = height / 15;
        // The thumb center sits one radius in from either end, so the thumb stays inside the
        // track's round cap.
        float thumbX = checked ? getWidth() - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, radius - inset, paint);
    }

    /**
     * 开关状态改变监听
     */
    public interface OnStateChangedListener2 {
        void onStateChanged(boolean isOn);
    }
}
