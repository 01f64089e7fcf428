/*
 * Shows a drawable through a single accumulated Matrix so the user can pinch-zoom, double-tap zoom
 * and pan it with one finger. On the first global layout that has a drawable, the image is fitted
 * and centered, which fixes the minimum, middle and maximum zoom levels. Touch events go to
 * onTouch, which passes them to a tap detector, a one-finger pan routine or a pinch detector. Zoom
 * changes are followed by centerImage, which centers the image on an axis where it is smaller than
 * the view and closes edge gaps where it is larger. A double tap runs a background thread that
 * posts stepwise zoom ratios to a main-looper handler.
 */
package net.lanvevan.middlelib.view.photoscan;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Extends ImageView to add gesture and Matrix support to allow for pinch zooming, double-tap zooming and panning.
 */
public class MatrixImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Called on a confirmed single tap, from GestureListener, whether or not touch response is
     * enabled.
     */
    public interface SingleTapListener{
        void onSingleTap();
    }
    /**
     * Gates only double-tap zoom and pinch zoom; one-finger panning and the single-tap callback
     * keep working when false.
     */
    public void setIsResponseTouch(boolean flag){
        this.touchResponseEnabled = flag;
    }

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * MATRIX scale type makes imageMatrix alone position the drawable, and registering itself as
     * touch listener routes every event through onTouch before any detector sees it.
     */
    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleListener = new ScaleListener();
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        tapListener = new GestureListener();
        gestureDetector = new GestureDetector(this.context,tapListener);
        setOnTouchListener(this);
        this.context = context;
        System.out.println("init====");
        this.touchResponseEnabled = true;
    }


    @Override
    public void onGlobalLayout() {
        // The fit runs once; the flag is cleared only at the end, so a layout pass with no
        // drawable returns early and the fit is retried on the next pass.
        if (layoutPending) {
            // 1. 计算最小的缩放比例
            viewWidth = getWidth();
            viewHeight = getHeight();
            Drawable d = getDrawable();
            if (d == null) {
                return;
            }
            drawableWidth = d.getIntrinsicWidth();
            drawableHeight = d.getIntrinsicHeight();

            // Both intrinsic dimensions are larger, or both smaller, than the
            // viewport size: fit the image inside the view.
            if (((drawableWidth > viewWidth) && (drawableHeight > viewHeight))
                    || ((drawableWidth < viewWidth) && (drawableHeight < viewHeight))) {
                // Example: drawable 2000x1000 in a 1000x800 view is larger both ways, so min(0.5,
                // 0.8) = 0.5, giving midScale 1.0 and maxScale 2.0.
                minScale = Math.min(((float) viewWidth) / drawableWidth, ((float) viewHeight) / drawableHeight);
            } else if ((drawableWidth > viewWidth) && (drawableHeight <= viewHeight)) {
                // Only the width overflows, so the width is fitted: 2000x500 in 1000x800 gives 0.5
                // and the 250 px height stays inside.
                minScale = ((float) viewWidth) / drawableWidth;
            } else if ((drawableWidth <= viewWidth) && (drawableHeight > viewHeight)) {
                minScale = ((float) viewHeight) / drawableHeight;
            } else {
                // Reached when no side is larger and at least one matches the view exactly, so the
                // image stays at natural size.
                minScale = 1.0f;
            }

            // 2. 中间的为最小的两倍.
            midScale = minScale * 2;

            // 3. 最大的为中间的两倍.
            maxScale = midScale * 2;

            // 4. 居中显示.
            float deltaX = ((viewWidth - drawableWidth) / 2);
            float deltaY = ((viewHeight - drawableHeight) / 2);
            // The translate comes first so the unscaled image's center lands on the view center;
            // scaling about that same center then keeps it centered.
            imageMatrix.postTranslate(deltaX, deltaY);
            imageMatrix.postScale(minScale, minScale, viewWidth / 2, viewHeight / 2);
            setImageMatrix(imageMatrix);
            layoutPending = false;
        }
    }

    public SingleTapListener getNotifier() {
        return notifier;
    }

    public void setNotifier(SingleTapListener notifier) {
        this.notifier = notifier;
    }

    /**
     * 负责监听单击和双击事件
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e){
            System.out.println("onSingleTapConfirmed");
            if(notifier != null){
                notifier.onSingleTap();
            }
            return  true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            System.out.println("onDoubleTap");
            if(!touchResponseEnabled)
                return false;
            float x = e.getX();
            float y = e.getY();
            // Toggles zoom: with minScale 0.5 and midScale 1.0, a tap at 0.5 animates to 1.0, and
            // at 1.0 or above it returns to 0.5.
            float targetScale = MatrixImageView.this.getScale() >= midScale ? minScale : midScale;
            new ZoomAnimator(MatrixImageView.this.getScale(), targetScale, 10, x, y).start();
            return true;
        }
    }

    /**
     * Matrix changes happen only in the handler's handleMessage; this thread just computes
     * per-step ratios and sleeps between them.
     */
    private class ZoomAnimator extends Thread {
        private int currentStep = 0;
        private float targetScale, currentScale;
        private float stepDelta;
        private int stepCount;
        private float focusX, focusY;

        public ZoomAnimator(float cs, float ts, int step, float x, float y) {
            this.targetScale = ts;
            this.currentScale = cs;
            // Absolute scale change per step, e.g. 1.0 to 2.0 over 10 steps gives 0.1.
            this.stepDelta = (targetScale - cs) / step;
            this.stepCount = step;
            focusX = x;
            focusY = y;

            // Each message multiplies the matrix by currentScale about the tap point and then
            // recenters, on the main looper.
            handler= new Handler(context.getMainLooper()){
            	@Override
            	public void handleMessage(Message msg) {
            		imageMatrix.postScale(currentScale, currentScale, focusX, focusY);
            		setImageMatrix(imageMatrix);
            		centerImage();
            	}
            };
        }
        private Handler handler;

        @Override
        public void run() {
            while (currentStep < stepCount) {
                // postScale multiplies, so the step's target absolute scale is turned into a
                // ratio: at scale 1.0 with step 0.1 the ratio is 1.1/1.0 = 1.1.
                currentScale = (MatrixImageView.this.getScale() + stepDelta) / MatrixImageView.this.getScale();
                currentStep++;
                handler.sendEmptyMessage(1);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // If the scale has not yet reached the target in the direction of travel, one last
            // ratio snaps it there, e.g. at 1.95 aiming for 2.0 it posts 2.0/1.95.
            if ((stepDelta > 0 && MatrixImageView.this.getScale() < targetScale)
                    || (stepDelta < 0 && MatrixImageView.this.getScale() > targetScale)) {
                currentScale = targetScale / MatrixImageView.this.getScale();
                handler.sendEmptyMessage(1);
            }
        }
    }


    private class ScaleListener implements
            ScaleGestureDetector.OnScaleGestureListener{
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false leaves the matrix untouched when there is nothing to scale or zoom
            // is disabled.
            if (MatrixImageView.this.getDrawable() == null||!touchResponseEnabled) {
                return false;
            }
            float scale = MatrixImageView.this.getScale();
            float factor = detector.getScaleFactor();
            Log.d("HXB_custom_debug_log", "倍数："+detector.getScaleFactor());
            float scaleFactor = scale * factor;
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            // Clamps the result to [minScale, maxScale]: at scale 1.8 with factor 1.2 the product
            // 2.16 exceeds 2.0, so factor becomes 2.0/1.8 and the zoom ends exactly at maxScale.
            if (scaleFactor < minScale) {
                factor = minScale / scale;
            } else if (scaleFactor > maxScale) {
                factor = maxScale / scale;
            }
            imageMatrix.postScale(factor, factor, x, y);
            setImageMatrix(imageMatrix);
            // Scaling about the fingers' focus can shift the image off-center or open edge gaps,
            // which centerImage corrects.
            centerImage();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

    }

    // Get the scale from matrix.
    private float getScale() {
        // Every scale applied here is a uniform postScale with no rotation, so the X scale entry
        // stands for the zoom on both axes.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach so layout callbacks arrive only while attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // layoutPending is not reset, so a re-attached view does not repeat the initial fit.
        setImageDrawable(null);
    }

    // Center the image in the view.
    private void centerImage() {
        // Works on the image bounds mapped into view coordinates and applies one translation that
        // fixes both axes.
        Drawable drawable = getDrawable();
        RectF rect = new RectF();

        if (drawable == null) {
            return;
        }

        float[] values = new float[9];
        imageMatrix.getValues(values);
        float deltaX = 0, deltaY = 0;
        float _width = drawable.getIntrinsicWidth();
        float _height = drawable.getIntrinsicHeight();

        rect.set(0, 0, _width, _height);
        imageMatrix.mapRect(rect);

        float height = (values[Matrix.MSCALE_X] - 0.0015f) * _height;
        float width = (values[Matrix.MSCALE_X] - 0.0015f) * _width;

        if (width >= viewWidth && height < viewHeight) {
            // Centers on the short axis: bounds 100..500 in an 800 px view give (800 - 600) / 2 =
            // 100, moving them to 200..600 around 400.
            deltaY = (viewHeight - rect.top - rect.bottom) / 2;
            // Only one horizontal gap can be closed: a left edge inside the view is pulled to 0,
            // otherwise a right edge inside is pushed to viewWidth.
            if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        } else if (width < viewWidth && height >= viewHeight) {
            deltaX = (viewWidth - rect.right - rect.left) / 2;
            if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }

        } else if (width < viewWidth && height < viewHeight) {
            deltaX = (viewWidth - rect.right - rect.left) / 2;
            deltaY = (viewHeight - rect.top - rect.bottom) / 2;
        } else {
            // Larger than the view both ways, so each axis is clamped independently against its
            // own edges.
            if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }

            if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    private GestureDetector gestureDetector;
    private Context context;
    private GestureListener tapListener;
    private SingleTapListener notifier;
    /**
     * Turned off once a second pointer appears and on again at ACTION_UP, so the finger left after
     * a pinch does not pan the image.
     */
    private boolean dragEnabled = true;
    /**
     * Last move distance as previous minus current position, so positive when the finger moves
     * left or up.
     */
    private float deltaX, deltaY;
    private boolean touchResponseEnabled;  // 指示touch dispatch是否监听当前view

    // 使用手势缩放
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taps and double taps recognized here end the handling of this event.
        if(gestureDetector.onTouchEvent(event))
            return true;
        if (event.getPointerCount() > 1) {
            dragEnabled = false;
        }

        if (event.getPointerCount() == 1) {
            Drawable drawable = getDrawable();
            RectF rect = new RectF();

            if (drawable == null) {
                return false;
            }
            float[] values = new float[9];
            imageMatrix.getValues(values);
            float _width = drawable.getIntrinsicWidth();
            float _height = drawable.getIntrinsicHeight();

            rect.set(0, 0, _width, _height);
            imageMatrix.mapRect(rect);

            // 图像的真实宽度和高度
            float height = values[Matrix.MSCALE_X] * _height;
            float width = values[Matrix.MSCALE_X] * _width;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Keeps the parent from stealing the drag; released below once a pan would expose
                // an image edge.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragEnabled) {
                float x = 0, y = 0;
                deltaX = lastX - event.getX();
                deltaY = lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();
                if (width >= viewWidth && height < viewHeight) {
                    // If this move would open a gap at the left or right edge, horizontal panning
                    // is skipped and the parent may take the gesture; x = 1 marks a permitted
                    // horizontal move.
                    if (rect.left - deltaX > 0 || rect.right - deltaX < viewWidth) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        x = 1;
                    }
                } else if (width < viewWidth && height >= viewHeight) {
                    if (!(rect.top - deltaY > 0 || rect.bottom - deltaY < viewHeight)) {
                        y = 1;
                    }
                    // In this branch the parent is released on every move, even while the vertical
                    // pan proceeds.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (width > viewWidth || height > viewHeight) {
                    if (rect.left - deltaX > 0 || rect.right - deltaX < viewWidth) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        x = 1;
                    }

                    if (!(rect.top - deltaY > 0 || rect.bottom - deltaY < viewHeight)) {
                        y = 1;
                    }
                } else {
                    // The image fits inside the view on both axes, so there is nothing to pan and
                    // the event is left to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // The negated delta makes the image follow the finger: a 30 px move to the right
                // gives deltaX -30 and a +30 translation.
                imageMatrix.postTranslate(x != 0 ? -deltaX : 0, y != 0 ? -deltaY : 0);
                setImageMatrix(imageMatrix);
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragEnabled = true;
            }
            return true;

        } else if (scaleDetector.onTouchEvent(event)) {
            return true;
        }
        // Every path that reaches here reports the event as consumed.
        return true;
    }

    private float lastX, lastY;

    private ScaleGestureDetector scaleDetector;
    private ScaleGestureDetector.OnScaleGestureListener scaleListener;

    protected boolean layoutPending = true;
    /**
     * Set once by onGlobalLayout with midScale = 2 x minScale and maxScale = 4 x minScale; pinch
     * clamps to [minScale, maxScale] and double tap toggles between minScale and midScale.
     */
    protected float minScale, midScale, maxScale;
    /**
     * Cached during the initial fit and used afterwards as the bounds for panning and centering.
     */
    protected int viewWidth, viewHeight;
    protected int drawableWidth, drawableHeight;

    /**
     * All gestures compose onto this one matrix with post operations, so each change builds on the
     * previous ones and is shown through setImageMatrix.
     */
    protected Matrix imageMatrix = new Matrix();

}
