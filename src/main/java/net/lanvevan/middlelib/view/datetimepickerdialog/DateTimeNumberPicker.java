/*
 * A NumberPicker that reports every value change to an optional scroll listener and marks whether
 * setValue was called before that change. The flag is raised in setValue and lowered inside the
 * value-change callback, so callers can tell programmatic changes from user scrolling.
 */
package net.lanvevan.middlelib.view.datetimepickerdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;
import com.obbevo.baselib.util.log.DebugLog;

public class DateTimeNumberPicker extends NumberPicker {

    public DateTimeNumberPicker(Context context) {
        super(context);

        setupValueListener();
    }

    public DateTimeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupValueListener();
    }

    public DateTimeNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupValueListener();
    }

    /**
     * Set by setValue and cleared only after a scroll listener has been notified. With no
     * listener, it stays true.
     */
    private boolean settingValue = false;
    @Override
    public void setValue(int value) {
        settingValue = true;

        super.setValue(value);
    }

    private void setupValueListener() {
        // All constructors install this listener. Outside code should use
        // setOnPickerScrollListener, because calling setOnValueChangedListener replaces this
        // listener and stops the scroll callbacks.
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                DebugLog.log("", "");

                if (scrollListener != null) {
                    scrollListener.onPickerScroll(picker, oldVal, newVal, settingValue);

                    // The reset happens after the callback, so only the first change after a
                    // setValue call is reported as set by code.
                    settingValue = false;
                }
            }
        });
    }

    private OnPickerScrollListener scrollListener;

    public OnPickerScrollListener getOnPickerScrollListener() {
        return scrollListener;
    }

    public void setOnPickerScrollListener(OnPickerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * 滑动监听
     */
    public interface OnPickerScrollListener {
        /**
         * 当Picker滑动时被调用
         * @param settingValue 之前是否调用过setValue()
         */
        public void onPickerScroll(NumberPicker picker, int oldVal, int newVal, boolean settingValue);
    }
}
