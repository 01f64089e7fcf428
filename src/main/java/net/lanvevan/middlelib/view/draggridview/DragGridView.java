/*
 * Grid whose items can be long-pressed and dragged to new positions, while the first fixedCount
 * positions can be neither dragged nor dropped on. A long press draws the item into a bitmap and
 * shows it, scaled, in a floating window that follows the finger, then tells the adapter to start
 * editing. While the finger moves, animateReorder slides each cell between the start and the
 * hovered position one step toward the gap; when the target cell's animation ends, the adapter's
 * moveItem moves the data and the start position advances. On release or cancel the floating view
 * is removed and the adapter is told the drag ended. The adapter must be a DragGridAdapter, and
 * the columnscount attribute must be greater than 2.
 */
package net.lanvevan.middlelib.view.draggridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.middlelib.R;

/**
 * 具有拖拽功能的GridView
 */

public class DragGridView extends GridView {

    private static final String TAG = "DragGridView";
    /**
     * Fill drawn behind the dragged item before its snapshot is taken, used when
     * item_background_color is not set.
     */
    private static final int DEFAULT_ITEM_BACKGROUND_COLOR = Color.parseColor("#f5f5f5");
    /**
     * Floating ImageView added to the window manager; it is non-null only while a drag is shown,
     * and onTouchEvent handles drag moves only then.
     */
    private View dragView = null;
    private  Vibrator vibrator;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;
    /**
     * 按下时的x坐标
     */
    public int downX;
    /**
     * 按下时的y坐标
     */
    public int downY;
    /**
     * 最后的x坐标
     */
    public int lastX;
    /**
     * 最后的y坐标
     */
    public int lastY;

    /**
     * String form of the animation started on the target cell; only that animation's end triggers
     * the data move, so ends of the other cells' animations are ignored.
     */
    private String pendingAnimationId;
    /**
     * 拖动item的宽度
     */
    private int itemWidth;
    /**
     * 拖动item的高度
     */
    private int itemHeight;
    /**
     * 水平方向拖动距离
     */
    private int dragSpacingX = 1;
    /**
     * 垂直方向拖动距离
     */
    private int dragSpacingY = 1;
    /**
     * Cell being dragged; onTouchEvent skips drag handling while it is -1.
     */
    public int draggingPosition;
    /**
     * 当前正在执行动画的item的位置
     */
    private int animatingPosition;
    /**
     * 开始拖动时的item的位置
     */
    private int startPosition;
    /**
     * 拖动到结束的item的位置
     */
    private int targetPosition;
    /**
     * 是否正在执行动画
     */
    private boolean animating = false;
    /**
     * 拖动的item的view
     */
    private ViewGroup draggedItemView;
    /**
     * offsetX and offsetY are the press point inside the dragged item, subtracted from screen
     * coordinates so the floating view keeps the grabbed spot under the finger; columnCount and
     * fixedCount come from attributes.
     */
    private int offsetX, offsetY,columnCount,fixedCount;
    /**
     * Difference between screen and view-local coordinates of the press, i.e. where the grid sits
     * on screen.
     */
    int dragOffsetX, dragOffsetY;
    /**
     * Size factor applied to the floating snapshot; 1.2 by default.
     */
    private double scale;
    private int itemBackgroundColor;

    //构造方法，初始化item拖拽所需要的数据
    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An unset columnscount reads as 0 and, like any value of 2 or less, throws. With the default
     * fixed_num of 2, positions 0 and 1 stay in place.
     */
    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.DragGridView, defStyleAttr, 0);
        this.columnCount = array.getInt(R.styleable.DragGridView_columnscount,0);
        if (columnCount <= 2){
            throw new IllegalAccessError("you need set columnscount or columnscount should > 2");
        }
        this.scale = array.getFloat(R.styleable.DragGridView_scale_num,1.2f);
        this.itemBackgroundColor = array.getColor(R.styleable.DragGridView_item_background_color,DEFAULT_ITEM_BACKGROUND_COLOR);
        this.fixedCount = array.getInt(R.styleable.DragGridView_fixed_num,2);
        array.recycle();
        // A transparent selector hides the pressed-state highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void initialize(Context context) {
        this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        // Only the horizontal spacing is converted from dp to pixels; the vertical one stays 1.
        dragSpacingX = DensityUtil.dp2px(context,dragSpacingX);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every press records its point and rebuilds the listeners so the long-press handler reads
        // the coordinates of this press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            lastX = (int) ev.getX();
            lastY = (int) ev.getY();
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only once a long press has shown the floating view; otherwise the
        // grid handles touches normally.
        if (dragView != null && draggingPosition != -1) {
            super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    lastX = (int) ev.getX();
                    lastY = (int) ev.getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // Screen coordinates are used because the floating window is placed in screen
                    // space, not inside the grid.
                    moveDragView(x, y,(int) ev.getRawX (), (int) ev.getRawY ());
                    // A new reorder starts only after the previous one's target animation has
                    // finished and cleared the flag.
                    if (!animating) {
                        animateReorder(x, y);
                    }
                    pointToPosition(x,y) ;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The floating view is removed first, then the drop cell is found and the list
                    // redrawn, then the adapter is told the drag is over, and parents may
                    // intercept touches again.
                    removeDragView();
                    updateTargetPosition(x, y);
                    ((DragGridAdapter)getAdapter()).onDragComplete();
                    ((DragGridAdapter)getAdapter()).stopEditing();
                    requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void updateTargetPosition(int x, int y) {
        // pointToPosition returns INVALID_POSITION when the finger is over no cell.
        targetPosition = this.pointToPosition(x, y);
        ((DragGridAdapter)this.getAdapter()).notifyDataSetChanged();
    }

    private void moveDragView(int x, int y,int raw_x,int raw_y) {
        if (dragView != null) {
            dragLayoutParams.alpha = 1.0f;
            // With raw_x 500 and offsetX 40, the window's left edge lands at 460, keeping the
            // grabbed spot under the finger.
            dragLayoutParams.x = raw_x - offsetX;
            dragLayoutParams.y = raw_y - offsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    /**
     * 设置长按拖动和点击的监听
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        // The handler captures the press event, so its coordinates are those of the down event
        // that started this long press.
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final int x = (int) ev.getX();
                final int y = (int) ev.getY();
                startPosition = position;
                draggingPosition = position;
                // With fixedCount 2, positions 0 and 1 return false, so the long press is not
                // consumed and no drag starts.
                if (startPosition <= fixedCount -1 )
                    return false;
                // getChildAt takes an index among visible children, hence the first visible
                // position is subtracted.
                draggedItemView = (ViewGroup) getChildAt(draggingPosition  - getFirstVisiblePosition());
                itemHeight = draggedItemView.getHeight();
                itemWidth = draggedItemView.getWidth();
                if (draggingPosition != AdapterView.INVALID_POSITION) {
                    // lastX and lastY hold the press point, so these offsets are the press point
                    // relative to the item's top-left corner.
                    offsetX = lastX - draggedItemView.getLeft();
                    offsetY = lastY - draggedItemView.getTop();
                    dragOffsetX = (int) (ev.getRawX() - x);
                    dragOffsetY = (int) (ev.getRawY() - y);
                    // The cache is rebuilt after the background is set, so the snapshot shows the
                    // item on an opaque fill.
                    draggedItemView.destroyDrawingCache();
                    draggedItemView.setDrawingCacheEnabled(true);
                    draggedItemView.setBackgroundColor(itemBackgroundColor);
                    Bitmap bm = Bitmap.createBitmap(draggedItemView.getDrawingCache());
                    //震动器
                    vibrator.vibrate(50);
                    //显示拖动的item状态
                    showDragView(bm,(int)ev.getRawX(),(int)ev.getRawY());
                    ((DragGridAdapter) getAdapter()).startEditing(position);
                    // Parents are asked not to intercept, so moves during the drag keep coming to
                    // this grid.
                    animating = false;
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            }
        });
        // Taps on items are only logged here.
        this.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.info(TAG,"onItemClick: "+ (view.getVisibility() == View.VISIBLE));
            }
        });
    }

    /**
     * 拖动item时，为需要移位的item执行平移动画，动画结束后交换数据
     *
     * @param x
     * @param y
     */
    private void animateReorder(int x, int y) {
        // Fixed cells, gaps between cells and the cell already being dragged start no reorder.
        int position = pointToPosition(x, y);
        if (position <= fixedCount - 1){
            return;
        }
        if (position == AdapterView.INVALID_POSITION || position == draggingPosition) {
            return;
        }
        this.targetPosition = position;

        if (draggingPosition!=startPosition)
            draggingPosition = startPosition;

        if (draggingPosition!=startPosition && draggingPosition == targetPosition) {
            return;
        }

        Animation animation = null;
        ViewGroup targetView;
        // Number of cells that must shift one step to open a gap at the target.
        int moveDistance = targetPosition - draggingPosition;
        if (moveDistance != 0) {
            moveDistance = Math.abs(moveDistance);
        } else {
            return;
        }

        float targetX = 0;
        float targetY = 0;

        if (position != draggingPosition) {
            // One cell width plus spacing, as a fraction of the item's own width because the
            // animation is relative to self; e.g. spacing 3 px and width 150 give 1.02.
            float xValue = (float) dragSpacingX / itemWidth + 1;
            float y_value =  (float) dragSpacingY / itemHeight + 1;

            DebugLog.log("x_vlaue","x_vlaue = " + xValue);
            for (int i=0; i<moveDistance; i++){
                // Dragging forward, cells shift one step back. With 4 columns, from 2 to 5: cell 3
                // moves left, cell 4 starts a row and moves to the last column of the row above,
                // and cell 5 moves left.
                if ((targetPosition - draggingPosition) > 0) {
                    animatingPosition = draggingPosition + i + 1;
                    if (draggingPosition / columnCount == animatingPosition / columnCount) {
                        targetX = -xValue;
                        targetY = 0;
                    }
                    else if ((animatingPosition) % columnCount == 0) {
                        targetX = (columnCount - 1) * xValue;
                        targetY = -y_value;
                    }
                    else {
                        targetX = -xValue;
                        targetY = 0;
                    }
                } else {
                    // Dragging back mirrors this: cells move right, and a cell in a row's last
                    // column moves to the first column of the row below.
                    animatingPosition = draggingPosition - i - 1;
                    if (draggingPosition / columnCount == animatingPosition / columnCount) {
                        targetX = xValue;
                        targetY = 0;
                    }
                    else if ((animatingPosition+1) % columnCount == 0) {
                        targetX = - (columnCount - 1) * xValue;
                        targetY = y_value;
                    }
                    else{
                        targetX = xValue;
                        targetY = 0;
                    }
                }
                targetView = (ViewGroup) getChildAt(animatingPosition );
                animation = createTranslateAnimation(targetX, targetY);
                targetView.startAnimation(animation);
                // Only the target cell's animation is tagged, and it is the last one started in
                // this loop.
                if (animatingPosition == targetPosition) {
                    pendingAnimationId = animation.toString();
                }
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The data move runs only at the end of the tagged animation; start and
                        // dragging positions then become the target, so the next reorder counts
                        // from the new spot.
                        if (animation.toString().equalsIgnoreCase(pendingAnimationId)) {
                            ((DragGridAdapter) getAdapter()).moveItem(startPosition, targetPosition);
                            startPosition = targetPosition;
                            draggingPosition = targetPosition;
                            animating = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * 从界面上面移除拖动镜像
     */
    private void removeDragView() {
        // Returns without effect when no floating view exists, so repeated calls do nothing more.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }
    /**
     * 创建拖动的镜像
     *
     * @param bitmap
     * @param x
     * @param y
     */
    public void showDragView(Bitmap bitmap, int x, int y) {
        // Any earlier floating view is removed first, so at most one exists at a time.
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - offsetX;
        dragLayoutParams.y = y - offsetY;
        //设置窗体宽度
        dragLayoutParams.width = (int) (scale * bitmap.getWidth());
        // A 200 by 150 bitmap with scale 1.2 gives a 240 by 180 window.
        dragLayoutParams.height = (int) (scale * bitmap.getHeight());
        // Not focusable and not touchable, so touches keep going to the grid underneath.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        // moveDragView and removeDragView use this window manager, so they depend on a prior
        // showDragView.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, dragLayoutParams);
        dragView = imageView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A drag still showing when the view leaves the window is ended here, so the floating view
        // does not stay on screen.
        if (dragView != null) {
            removeDragView();
            ((DragGridAdapter)getAdapter()).stopEditing();
            requestDisallowInterceptTouchEvent(false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets the grid measure all its rows and report their full
        // height, so it does not scroll by itself.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    /**
     * 创建移动动画
     *
     * @param toXValue X轴移动的距离
     * @param toYValue Y轴移动的距离
     * @return
     */
    public Animation createTranslateAnimation(float toXValue, float toYValue) {
        // Values relative to self make the distances multiples of the cell's own size.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toYValue);
        // Keeping the end state holds shifted cells in their new spots until the data move redraws
        // them; each shift lasts 300 ms.
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }
}
