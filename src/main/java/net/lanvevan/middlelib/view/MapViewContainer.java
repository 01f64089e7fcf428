/*
 * Container for a map placed inside a ScrollView. For every event except ACTION_UP it stops the
 * ScrollView from intercepting, so drags move the map; on finger up it lets the ScrollView
 * intercept again.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * mapview与scrollview结合时自由滚动
 */

public class MapViewContainer extends RelativeLayout {
    private ScrollView scrollView;
    public MapViewContainer(Context context) {
        super(context);
    }

    public MapViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before any touch reaches this view, because onInterceptTouchEvent
     * dereferences scrollView.
     */
    public void setScrollView(ScrollView scrollView){
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_UP){
            scrollView.requestDisallowInterceptTouchEvent(false);
        }else{
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        // Never intercepts, so children still receive every event of the gesture.
        return false;
    }

    /**
     * 消费所有触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

}
