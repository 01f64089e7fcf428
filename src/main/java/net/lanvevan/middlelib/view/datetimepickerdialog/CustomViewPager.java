/*
 * Sizes the pager to its first child's height and splits touch handling. Moves that are clearly
 * horizontal go through the normal pager dispatch so pages swipe. Every other event goes to the
 * child at the current item's index and then to the pager's own touch handling.
 */
package net.lanvevan.middlelib.view.datetimepickerdialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
        init(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private float touchSlop;

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Paging slop is the minimum finger travel before a move counts as a swipe; it is read
        // once here so every swipe test reuses it.
        touchSlop = configuration.getScaledPagingTouchSlop();

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 以第一个孩子的高度作为自己的高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);
            if (firstChild != null) {
                // The child is measured with the pager's own specs, so its height is limited by
                // the same constraints the parent received.
                firstChild.measure(widthMeasureSpec, heightMeasureSpec);
                int height = firstChild.getMeasuredHeight();

                setMeasuredDimension(getMeasuredWidth(), height);
                // The height is also written into the layout params so that later layout passes
                // keep this height.
                getLayoutParams().height = height;
            }
        }
    }

    private float downX, downY, moveX, moveY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // The touch origin is saved here and kept for the whole gesture; each later move
                // is compared against it.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE :
                moveX = ev.getX();
                moveY = ev.getY();

                if (isHorizontalSwipe(downX, downY, moveX, moveY)) {
                    // Only clear horizontal moves reach the pager's normal dispatch, which lets a
                    // page swipe.
                    return super.dispatchTouchEvent(ev);
                }

                break;
        }
        // Down, up, cancel and non-horizontal moves all reach the current page's view this way.
        getChildAt(getCurrentItem()).dispatchTouchEvent(ev);

        return super.onTouchEvent(ev);
    }

    /**
     * 判断是否是横向的滑动
     */
    private boolean isHorizontalSwipe(float downX, float downY, float moveX, float moveY) {
        float xDistance = moveX - downX;
        float yDistance = moveY - downY;

        // For example, with a slop of 16 and a drift of 20 across by 10 down, the move counts as
        // horizontal; with 20 across and 25 down it does not.
        if (Math.abs(xDistance) > touchSlop && (Math.abs(xDistance) > Math.abs(yDistance))) {
            return true;
        } else {
            return false;
        }
    }
}
