/*
 * Pull-to-refresh frame that, when horizontal-move handling is enabled, watches each gesture's
 * first movement to decide whether it is horizontal or vertical, then routes touch events to
 * match. Horizontal or still-undecided moves go through dispatchTouchEventSupper, and vertical
 * ones go through PtrFrameLayout's own dispatch. The decision is made once per gesture and is
 * cleared on up or cancel.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 解决下拉刷新组件在横向滑动时的冲突
 */
public class MPtrClassicFrameLayout extends PtrFrameLayout {
    /**
     * Mirrors the flag passed to disableWhenHorizontalMove; while it is false, dispatchTouchEvent
     * skips all direction tracking.
     */
    private boolean disableWhenHorizontal;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean shouldDispatchToSuper;
    private boolean directionDecided;

    public MPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void disableWhenHorizontalMove(boolean disable) {
        super.disableWhenHorizontalMove(disable);
        this.disableWhenHorizontal = disable;
        if (!this.disableWhenHorizontal){
            return;
        }
        // The paging touch slop is fetched only when the flag is enabled, because only the enabled
        // path of dispatchTouchEvent reads it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!disableWhenHorizontal){
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                directionDecided = false;
                shouldDispatchToSuper = false;
                break;
            case  MotionEvent.ACTION_MOVE:{
                // Once a direction is chosen, both flags stay fixed for the rest of the gesture.
                if(directionDecided){
                    break;
                }
                shouldDispatchToSuper = true;
                float curY = ev.getY();
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(curY - downY);
                if (dx == dy){
                    break;
                }
                // Example with a slop of 16 px: dx 30 and dy 10 counts as horizontal, and dx 5 and
                // dy 20 counts as vertical. Equal values such as dx 10 and dy 10, or any move
                // inside the slop, stay undecided and keep going to dispatchTouchEventSupper.
                if(dx > touchSlop && dx > dy){
                    shouldDispatchToSuper = true;
                    directionDecided = true;
                }else if(dy > touchSlop){
                    shouldDispatchToSuper = false;
                    directionDecided = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                directionDecided = false;
                shouldDispatchToSuper = false;
                break;
        }
        if (shouldDispatchToSuper){
            return dispatchTouchEventSupper(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
