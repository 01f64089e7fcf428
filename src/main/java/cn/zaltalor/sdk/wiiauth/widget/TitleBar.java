/*
 * Builds a horizontal bar of up to three equal-width title tabs from XML attributes, with thin
 * dividers between them only when all three exist. Each tab is a TitleTextView whose state code
 * sets its colors and whether it is enabled. Each tab also blocks further clicks for a short time
 * after a click. The bar starts with the first tab in state 10, the others in 12, and a 400 ms
 * click block. setTitles can later hide or show the third tab together with both dividers.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.zaltalor.sdk.wiiauth.R;

public class TitleBar extends LinearLayout {
    private TitleTextView firstTitleView, secondTitleView, thirdTitleView;
    private View firstDivider, secondDivider;
    private int dividerWidth;
    private int titleCount;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // One density unit in pixels, cut to an int; dividers use half of it.
        dividerWidth = (int) getResources().getDisplayMetrics().density;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaTitleBar);

        String firstTitle = typedArray.getString(R.styleable.WaTitleBar_firstTitle);
        // The count follows the last non-empty title, so a third title alone gives 3. With no
        // titles at all it also stays 3, and all three tabs are built.
        titleCount = 3;
        if (!TextUtils.isEmpty(firstTitle)) {
            titleCount = 1;
        }

        String secondTitle = typedArray.getString(R.styleable.WaTitleBar_secondTitle);
        if (!TextUtils.isEmpty(secondTitle)) {
            titleCount = 2;
        }

        String thirdTitle = typedArray.getString(R.styleable.WaTitleBar_thirdTitle);
        if (!TextUtils.isEmpty(thirdTitle)) {
            titleCount = 3;
        }

        if (titleCount == 0) return;

        // The size attribute arrives in pixels and is divided by scaledDensity, because
        // setTextSize takes sp; without the attribute this gives 18.
        float txtSize = typedArray.getDimension(R.styleable.WaTitleBar_titleSize, 18 * getResources().getDisplayMetrics().scaledDensity) / getResources().getDisplayMetrics().scaledDensity;

        // Width 0 with weight 1 gives every tab an equal share of the bar. The same params object
        // is shared by all tabs.
        LayoutParams lpTxt = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        if (titleCount > 0) {
            firstTitleView = new TitleTextView(context);
            firstTitleView.setId(R.id.title_first);
            firstTitleView.setLayoutParams(lpTxt);
            firstTitleView.setText(firstTitle);
            firstTitleView.setGravity(Gravity.CENTER);
            firstTitleView.setTextSize(txtSize);
            addView(firstTitleView);
        }

        // Dividers are built only for three tabs, so a two-tab bar has none.
        if (titleCount == 3) {
            // Divider width is half the density, truncated: density 3 gives 1 px, and density 1
            // gives 0.
            LayoutParams lpLine = new LayoutParams((int) (dividerWidth * 0.5f),
                    LayoutParams.MATCH_PARENT);
            firstDivider = new View(context);
            firstDivider.setLayoutParams(lpLine);
            firstDivider.setId(R.id.line_first);
            firstDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(firstDivider);
        }

        if (titleCount > 1) {
            secondTitleView = new TitleTextView(context);
            secondTitleView.setId(R.id.title_second);
            secondTitleView.setLayoutParams(lpTxt);
            secondTitleView.setText(secondTitle);
            secondTitleView.setGravity(Gravity.CENTER);
            secondTitleView.setTextSize(txtSize);
            addView(secondTitleView);
        }

        if (titleCount == 3) {
            LayoutParams lpLine = new LayoutParams((int) (dividerWidth * 0.5f),
                    LayoutParams.MATCH_PARENT);
            secondDivider = new View(context);
            secondDivider.setLayoutParams(lpLine);
            secondDivider.setId(R.id.line_second);
            secondDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.wa_line_label));
            addView(secondDivider);
        }

        if (titleCount > 2) {
            thirdTitleView = new TitleTextView(context);
            thirdTitleView.setId(R.id.title_third);
            thirdTitleView.setLayoutParams(lpTxt);
            thirdTitleView.setText(thirdTitle);
            thirdTitleView.setGravity(Gravity.CENTER);
            thirdTitleView.setTextSize(txtSize);
            addView(thirdTitleView);
        }

        typedArray.recycle();

        // Default look: the first tab is white with main-color text and disabled, and the others
        // are main-color and enabled.
        setAllStates(10, 12, 12);

        setDisableClickTime(400);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setDisableClickTime(int disableTime) {
        // Only positive times reach the tabs, so 0 here changes nothing, while a tab itself
        // accepts 0.
        if (disableTime > 0) {
            if (firstTitleView != null) {
                firstTitleView.setDisableClickTime(disableTime);
            }

            if (secondTitleView != null) {
                secondTitleView.setDisableClickTime(disableTime);
            }

            if (thirdTitleView != null) {
                thirdTitleView.setDisableClickTime(disableTime);
            }
        }
    }

    /**
     * Hiding the third tab also removes its click listener and hides both dividers, leaving two
     * tabs with no divider.
     */
    private void hideThirdTitle() {
        if (thirdTitleView != null) {
            thirdTitleView.setOnClickListener(null);
            thirdTitleView.setVisibility(GONE);
        }

        if (firstDivider != null) {
            firstDivider.setVisibility(GONE);
        }

        if (secondDivider != null) {
            secondDivider.setVisibility(GONE);
        }
    }

    private void showThirdTitle() {
        if (thirdTitleView != null) {
            thirdTitleView.setVisibility(VISIBLE);
        }

        if (firstDivider != null) {
            firstDivider.setVisibility(VISIBLE);
        }

        if (secondDivider != null) {
            secondDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置前两项的文本样式
     *
     * @param firstState
     * @param secondState
     */
    public void setFirstTwoStates(int firstState, int secondState) {
        if (firstTitleView != null) {
            firstTitleView.setState(firstState);
        }

        if (secondTitleView != null) {
            secondTitleView.setState(secondState);
        }
    }

    /**
     * 设置所有项的文本样式
     *
     * @param firstState
     * @param secondState
     * @param thirdState
     */
    public void setAllStates(int firstState, int secondState, int thirdState) {
        if (firstTitleView != null) {
            firstTitleView.setState(firstState);
        }

        if (secondTitleView != null) {
            secondTitleView.setState(secondState);
        }

        if (thirdTitleView != null) {
            thirdTitleView.setState(thirdState);
        }
    }


    public void setTitlesFromResources(@StringRes int first, @StringRes int second) {
        Resources resources = getResources();
        setTitles(resources.getText(first).toString(), resources.getText(second).toString(), null);
    }

    public void setFirstTwoTitles(String first, String second) {
        setTitles(first, second, null);
    }

    /**
     * A null third title hides the third tab, and a non-null one shows it only if it was built.
     */
    public void setTitles(String first, String second, String third) {
        if (firstTitleView != null){
            firstTitleView.setText(first);
        }
        if (secondTitleView != null){
            secondTitleView.setText(second);
        }
        if (third != null && thirdTitleView != null) {
            showThirdTitle();
            thirdTitleView.setText(third);
        } else {
            hideThirdTitle();
        }
    }

    /**
     * There is no null check. The first tab always exists because the count is at least 1, but
     * setTitleSecondText needs a bar built with at least two tabs.
     */
    public void setTitleFirstText(@StringRes int stringId) {
        this.firstTitleView.setText(stringId);
    }

    public void setTitleSecondText(@StringRes int stringId) {
        this.secondTitleView.setText(stringId);
    }

    public void setTitleFirstText(String text) {
        this.firstTitleView.setText(text);
    }

    public void setTitleSecondText(String text) {
        this.secondTitleView.setText(text);
    }

    public void setTitleThirdText(String text) {
        if (thirdTitleView != null){
            thirdTitleView.setText(text);
        }
    }

    public void setFirstListener(OnClickListener listener) {
        if (firstTitleView != null){
            firstTitleView.setOnClickListener(listener);
        }
    }

    public void setSecondListener(OnClickListener listener) {
        if (secondTitleView != null){
            secondTitleView.setOnClickListener(listener);
        }
    }

    public void setThirdListener(OnClickListener listener) {
        if (thirdTitleView != null){
            thirdTitleView.setOnClickListener(listener);
        }
    }

    public class TitleTextView extends AppCompatTextView {
        /**
         * Runs the re-enable task on the main thread's looper.
         */
        private Handler handler;
        private int normalColor, disabledColor, whiteColor, darkColor;
        private int disableClickTime;
        private int state;

        public TitleTextView(Context context) {
            this(context, null);
        }

        public TitleTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            disableClickTime = 400;
            handler = new Handler(Looper.getMainLooper());
            initColors(context);
        }

        private void initColors(Context context) {
            setClickable(true);
            normalColor = ContextCompat.getColor(context, R.color.wa_main_default);
            disabledColor = ContextCompat.getColor(context, R.color.wa_disable);
            whiteColor = Color.WHITE;
            darkColor = ContextCompat.getColor(context, R.color.wa_main_dark);
        }

        /**
         * Each click turns clicking off, and a delayed task turns it back on after
         * disableClickTime ms, so taps in between are ignored.
         */
        @Override
        public boolean performClick() {
            setClickable(false);
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            setClickable(true);
                        }
                    }, disableClickTime);
            return super.performClick();
        }

        /**
         * States 10 and 11 show disabled looks, 12 is enabled, and 13 is the pressed look. State
         * 13 leaves the enabled flag alone, and an unknown code changes only the stored state.
         */
        public void setState(int state) {
            this.state = state;

            switch (state) {
                case 10://白底主色字，不可用
                    setTextColor(normalColor);
                    setBackgroundColor(whiteColor);
                    setEnabled(false);
                    break;
                case 11://禁用色底白字，不可用
                    setTextColor(whiteColor);
                    setBackgroundColor(disabledColor);
                    setEnabled(false);
                    break;
                case 12://主色底白字，可用
                    setTextColor(whiteColor);
                    setBackgroundColor(normalColor);
                    setEnabled(true);
                    break;
                case 13://按下状态
                    setTextColor(whiteColor);
                    setBackgroundColor(darkColor);
                    break;
            }
        }

        /**
         * 设置执行点击事件之后的禁用时间
         *
         * @param time
         */
        public void setDisableClickTime(int time) {
            // Negative times are ignored and keep the previous value.
            if (time >= 0)
                disableClickTime = time;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A down event in state 12 gives the pressed look, and any action other than down or
            // move, such as up or cancel, returns state 13 to 12.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == 12) {
                        setState(13);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (state == 13) {
                        setState(13);
                    }
                    break;

                default:
                    if (state == 13) {
                        setState(12);
                    }
                    break;
            }
            // The super call still runs, so clicks reach performClick.
            return super.onTouchEvent(event);
        }
    }

}
