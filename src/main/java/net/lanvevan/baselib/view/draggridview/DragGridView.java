/*
 * Shows a GridView whose items can be long-pressed and dragged to reorder them, with the first
 * fixedCount positions pinned. Each ACTION_DOWN records the touch point and installs a long-click
 * listener bound to that event. A long press snapshots the item into a scaled floating window and
 * asks the DragAdapter to hide the item. While the float exists, moves reposition it and, when no
 * shift animation runs, slide the items between the dragged slot and the one under the finger; the
 * target item's animation end swaps the data. Up or cancel removes the float and finishes the drag
 * in the adapter, which must be a DragAdapter.
 */
package net.lanvevan.baselib.view.draggridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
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

import net.lanvevan.baselib.R;
import com.obbevo.baselib.util.display.DensityUtil;

public class DragGridView extends GridView {
    private final static String TAG = DragGridView.class.getSimpleName();
    private static final int DEFAULT_ITEM_BACKGROUND = Color.parseColor("#f5f5f5");
    /**
     * Set in showFloatView and cleared in removeFloatView; onTouchEvent treats it as the marker
     * that a drag is in progress.
     */
    private View floatView = null;
    /**
     * Adapter position the dragged item occupies; once a shift completes it moves to
     * targetPosition together with originPosition.
     */
    public int dragPosition;
    private ViewGroup dragView;
    private int dragHeight;
    private int dragWidth;
    /**
     * Touch point relative to the item's top-left corner, subtracted from raw screen coordinates
     * so the float keeps the same grip point under the finger.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    public int downX;
    public int downY;
    public int touchX;
    public int touchY;
    int offsetX;
    int offsetY;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private int horizontalSpacing = 1;
    private int verticalSpacing = 1;
    private int originPosition;
    private int targetPosition;
    /**
     * True from the start of any shift animation until the target item's animation ends; while
     * true, moves do not start new shifts.
     */
    private boolean animating = false;
    /**
     * String identity of the animation on the target item, compared in onAnimationEnd so that only
     * that animation commits the swap.
     */
    private String animationTag;
    private int shiftPosition;
    private Vibrator vibrator;
    private int columnsCount;
    /**
     * Factor applied to the snapshot's width and height when sizing the float; it defaults to 1.2.
     */
    private double scale;
    private int itemBackgroundColor;
    /**
     * Positions 0 through fixedCount - 1 can neither be dragged nor become a drop target; it
     * defaults to 2.
     */
    private int fixedCount;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DragGridView, defStyle, 0);
        // columnscount has no usable default: a value of 2 or less, including the missing case
        // (0), makes the constructor throw.
        columnsCount = ta.getInt(R.styleable.DragGridView_columnscount, 0);
        if (columnsCount <= 2) {
            throw new IllegalAccessError("you need set columnscount or columnscount should > 2");
        }
        scale = ta.getFloat(R.styleable.DragGridView_scale_num, 1.2f);
        itemBackgroundColor = ta.getColor(R.styleable.DragGridView_item_background_color, DEFAULT_ITEM_BACKGROUND);
        fixedCount = ta.getInt(R.styleable.DragGridView_fixed_num, 2);
        ta.recycle();
        // A transparent selector, so a pressed or long-pressed item shows no highlight.
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Turns the 1 dp default into pixels, which the shift math later divides by the item
        // width.
        horizontalSpacing = DensityUtil.dp2px(context, horizontalSpacing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listeners are rebuilt on every ACTION_DOWN, so the long-press handler reads the down
        // event of the current gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
            setOnItemClickListener(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView != null && dragPosition != AdapterView.INVALID_POSITION) {
            super.onTouchEvent(ev);
            int tempX = (int) ev.getX();
            int tempY = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    touchX = (int) ev.getX();
                    touchY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The float follows raw screen coordinates, while shifting uses view-local
                    // ones because pointToPosition works in the grid's space.
                    moveFloatView(tempX, tempY, (int) ev.getRawX(), (int) ev.getRawY());
                    if (!animating) {
                        shiftItems(tempX, tempY);
                    }
                    if (pointToPosition(tempX, tempY) != INVALID_POSITION) {
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The float goes first, then the release point sets targetPosition and
                    // refreshes the adapter, then the adapter ends the drag and parents may
                    // intercept again.
                    removeFloatView();
                    updateTargetPosition(tempX, tempY);
                    ((DragAdapter) getAdapter()).finishDrag();
                    ((DragAdapter) getAdapter()).resetDrag();
                    requestDisallowInterceptTouchEvent(false);
                    break;

            }
        }
        return super.onTouchEvent(ev);
    }

    private void updateTargetPosition(int x, int y) {
        // Stores INVALID_POSITION when the release lands off every item; the adapter is refreshed
        // either way.
        targetPosition = pointToPosition(x, y);
        ((DragAdapter) getAdapter()).notifyDataSetChanged();
    }

    private void moveFloatView(int tempX, int tempY, int tempRawX, int tempRawY) {
        if (floatView != null) {
            layoutParams.alpha = 1f;
            layoutParams.x = tempRawX - dragOffsetX;
            layoutParams.y = tempRawY - dragOffsetY;
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }

    /**
     * Takes the down event so that both listeners capture it; it is re-registered on each
     * ACTION_DOWN.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;
                int tempX = (int) ev.getX();
                int tempY = (int) ev.getY();
                originPosition = position;
                dragPosition = position;
                // With fixedCount 2, long presses on positions 0 and 1 return false, so no float
                // is shown and onTouchEvent does no drag work.
                if (originPosition <= fixedCount - 1) {
                    return flag;
                }
                // getChildAt indexes visible children, hence the position minus the first visible
                // position.
                dragView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                dragHeight = dragView.getHeight();
                dragWidth = dragView.getWidth();
                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // touchX is local to the grid and getLeft is relative to the grid, so the
                    // difference is the grip point inside the item.
                    dragOffsetX = touchX - dragView.getLeft();
                    dragOffsetY = touchY - dragView.getTop();
                    offsetX = (int) (ev.getRawX() - tempX);
                    offsetY = (int) (ev.getRawY() - tempY);
                    // Resetting and re-enabling the cache makes getDrawingCache render afresh,
                    // including the background color just set.
                    dragView.destroyDrawingCache();
                    dragView.setDrawingCacheEnabled(true);
                    dragView.setBackgroundColor(itemBackgroundColor);
                    Bitmap bm = Bitmap.createBitmap(dragView.getDrawingCache());
                    vibrator.vibrate(50);
                    showFloatView(bm, (int) ev.getRawX(), (int) ev.getRawY());
                    ((DragAdapter) getAdapter()).hideItem(position);
                    animating = false;
                    // Keeps ancestors such as a scrolling container from stealing the moves;
                    // onTouchEvent allows interception again on up or cancel.
                    requestDisallowInterceptTouchEvent(true);
                    flag = true;
                }
                return flag;
            }
        });

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e(TAG, "onItemClick: "+(view.getVisibility()==View.VISIBLE) );
            }
        });
    }

    /**
     * Each item between the drag slot and the target slides one slot toward the drag slot,
     * wrapping between rows, so the grid shows the order the drop will produce.
     */
    private void shiftItems(int tempX, int tempY) {
        int position = pointToPosition(tempX, tempY);
        // Positions in the pinned range, or points off every item, start no shift.
        if (position > fixedCount - 1 &&  position != INVALID_POSITION) {
            if (position != dragPosition) {
                targetPosition = position;
                if (dragPosition != originPosition) {
                    dragPosition = originPosition;
                }
                if (dragPosition != originPosition) {
                    if (dragPosition == targetPosition) {
                        return;
                    }
                }
                // With columnsCount 4, dragPosition 5 and target 9, shiftSize is 4 and items 6, 7,
                // 8 and 9 move.
                int shiftSize = targetPosition - dragPosition;
                int absShiftSize = Math.abs(shiftSize);
                if (position != dragPosition) {
                    float x;
                    float y;
                        // Deltas are measured in the view's own size, so one step is the item
                        // width plus spacing; for example, 3 px spacing and a 100 px width give
                        // 1.03.
                        x = horizontalSpacing / (float) dragWidth + 1;
                        y = verticalSpacing / (float) dragHeight + 1;
                        Log.d("x_vlaue","x_vlaue = "+x);
                    for (int i = 0; i < absShiftSize; i++) {
                        float toXDelta;
                        float toYDelta;
                        if (shiftSize > 0) {
                            shiftPosition = dragPosition + i + 1;
                            // Integer division gives the row: in the example, 6 and 7 share row 1
                            // with 5 and move left by one step.
                            if (dragPosition / columnsCount == shiftPosition / columnsCount) {//同一行内横向移动
                                toYDelta = 0;
                                toXDelta = -x;
                            } else {
                                // Item 8 starts row 2 (8 % 4 == 0), so it moves to the end of row
                                // 1: right by 3 steps and up by one row.
                                if (shiftPosition % columnsCount == 0) {//移到上一行末尾
                                    toXDelta = (columnsCount - 1) * x;
                                    toYDelta = -y;
                                } else {
                                    toYDelta = 0;
                                    toXDelta = -x;
                                }
                            }
                        } else {
                            // Backward case: with dragPosition 9 and target 6, item 8 moves right,
                            // 7 wraps to the start of row 2 because (7 + 1) % 4 == 0, and 6 moves
                            // right.
                            shiftPosition = dragPosition - i - 1;
                            if (dragPosition / columnsCount == shiftPosition / columnsCount) {//同一行内横向移动
                                toYDelta = 0;
                                toXDelta = x;
                            } else {
                                if ((shiftPosition + 1) % columnsCount == 0) {
                                    //移到下一行开头
                                    toXDelta = -(columnsCount - 1) * x;
                                    toYDelta = y;
                                } else {
                                    toYDelta = 0;
                                    toXDelta = x;
                                }
                            }
                        }
                        // The child index is taken as the adapter position; onMeasure lets every
                        // item be laid out, so the two coincide.
                        ViewGroup moveView = (ViewGroup) getChildAt(shiftPosition);
                        Animation animation = createShiftAnimation(toXDelta, toYDelta);
                        moveView.startAnimation(animation);
                        // Only the target item's animation is tagged, so the swap happens once,
                        // after the furthest item finishes.
                        if (shiftPosition == targetPosition) {
                            animationTag = animation.toString();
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
                                // fillAfter holds every shifted item at its new place until the
                                // adapter swap rebinds the views; after that the origin becomes
                                // the target and new shifts are allowed.
                                if (animation.toString().equalsIgnoreCase(animationTag)) {
                                    ((DragAdapter) getAdapter()).swapItems(originPosition, targetPosition);
                                    originPosition = targetPosition;
                                    dragPosition = targetPosition;
                                    animating = false;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void removeFloatView() {
        if (floatView != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    public void showFloatView(Bitmap bm, int x, int y) {
        // Any float left from an earlier drag is removed first, so at most one float window
        // exists.
        removeFloatView();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = x - dragOffsetX;
        layoutParams.y = y - dragOffsetY;
        layoutParams.width = (int) (scale * bm.getWidth());
        layoutParams.height = (int) (scale * bm.getHeight());
        // The float is neither focusable nor touchable, so touches keep going to the grid, and its
        // x and y are placed in screen coordinates.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(iv, layoutParams);
        floatView = iv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; AT_MOST with it makes
        // the grid measure every row, so it does not scroll on its own.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * The deltas are relative to the view's own size (1 is one width or height); fillAfter keeps
     * the view at its end place for 300 ms animations.
     */
    public Animation createShiftAnimation(float toXDelta, float toYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toXDelta,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYDelta
        );
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        return translateAnimation;
    }
}
