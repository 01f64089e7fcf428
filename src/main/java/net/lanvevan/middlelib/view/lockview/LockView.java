/*
 * Draws a square gesture-lock grid of gridSize by gridSize cells and records which cells a finger
 * passes over, as an ordered queue of indices row * gridSize + col. Touch handling appends cells
 * to path, optionally filling in cells that were jumped over. Each change goes through updatePath,
 * which repaints the chosen cells with currentBitmap and rebuilds linePoints as pairs of cell
 * centres. onDraw strokes those pairs, then a trailing line to the finger while touchX and touchY
 * are set, then every cell bitmap on top. layoutCells places the cell rectangles from viewSize,
 * set in onMeasure, and resets all bitmaps to the normal image; on finger up the listener decides
 * whether the path stays.
 */
package net.lanvevan.middlelib.view.lockview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import net.lanvevan.middlelib.R;
import com.obbevo.baselib.util.display.DensityUtil;

/**
 * 九宫格
 */
public class LockView extends View {
    private PointPathListener pointPathListener;
    /**
     * Last finger position, or -1 while no finger is down; onDraw draws the line to the finger
     * only when both are non-negative.
     */
    private int touchX = -1;
    private int touchY = -1;

    /**
     * <p>大格子比小格子大出的那一部分的的一半，也就是小格子左上角和大格子左上角距离。
     * （注：大小格子左上角都是以viewSize为单位划分后，每一块的左上角，而不是每个小格子自身的左上角）</p>
     */
    private int cellOffset;
    /**
     * Width of the normal circle bitmap, used both as the side of each drawn cell and as the hit
     * diameter in onTouchEvent.
     */
    private int cellSize;

    private int trueColor, errorColor;

    private Bitmap normalBitmap, errorBitmap, selectedBitmap;

    //画板用来画实时的线
    private Paint paint;

    // 点的选中情况
    private Queue<Integer> path;
    private LinkedList<Integer> selectedIndices;
    /**
     * Segment end points stored in pairs, built by updatePath and consumed two at a time by
     * onDraw.
     */
    private LinkedList<Point> linePoints;
    private Bitmap currentBitmap;
    private Rect[] cellRects;
    private Bitmap[] cellBitmaps;

    /**
     * While false, the view won't respond to user's touch.
     */
    public boolean enabled = true;

    /**
     * 默认3
     */
    private int gridSize = 3;

    /**
     * When true, moving from one cell to a distant one on the same row, column or exact line also
     * adds the cells in between.
     */
    private boolean connectCrossingPoint = false;

    /**
     * the side length of view
     */
    private int viewSize = 0;

    /**
     * layoutCells runs here while viewSize is still 0, so the rectangles are placed again by
     * onSizeChanged once onMeasure has set the size.
     */
    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.trueColor = context.getResources().getColor(R.color.lock_view_true_color);
        this.errorColor = context.getResources().getColor(R.color.lock_view_error_color);

        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen_circle_normal);
        errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen_circle_error);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen_circle_selected);

        currentBitmap = selectedBitmap;

        path = new LinkedList<Integer>();
        selectedIndices = new LinkedList<Integer>();
        linePoints = new LinkedList<Point>();

        paint = new Paint();

        layoutCells();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh queue is used, so a queue handed to the listener at the previous finger
                // up is not changed by this gesture. layoutCells returns every cell to the normal
                // bitmap, and the empty updatePath clears the lines.
                path = new LinkedList<Integer>();
                // 画圆点图片，选中的情况
                currentBitmap = selectedBitmap;
                paint.setColor(trueColor);
                layoutCells();
                updatePath(path);
            // ACTION_DOWN has no break and falls through here, so the cell under the first touch
            // is selected too.
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                touchX = (int) x;
                touchY = (int) y;
                // 判断是否落在圆内。
                int divide = viewSize / gridSize;
                int col = (int) x / divide;
                if (col >= gridSize) col = gridSize - 1;
                int row = (int) y / divide;
                if (row >= gridSize) row = gridSize - 1;
                int centerY = (int) (((float) row + 0.5) * divide);
                int centerX = (int) (((float) col + 0.5) * divide);

                if (((int) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2))) > (cellSize / 2)) {
                    // A touch between circles selects nothing and only moves the trailing line.
                    invalidate();
                    break;
                }
                int index = row * gridSize + col;
                // A cell already in the path is never added twice; the redraw only moves the
                // trailing line.
                if (path.contains(index)) {
                    invalidate();
                    break;
                } else {
                    if (connectCrossingPoint) {
                        // 连接被跨过的点
                        int prePos = -1;
                        // Queue has no way to peek at the tail, so the loop walks to the last
                        // entry to find the previous cell; -1 means the path is empty.
                        for (Integer pos : path) {
                            prePos = pos;
                        }
                        if (prePos >= 0) {
                            // Same row with at least one cell between: going from 0 to 2 in a 3
                            // grid adds 1. The loop steps toward index and stops before reaching
                            // it.
                            if ((prePos / gridSize == index / gridSize) && Math.abs(index - prePos) >= 2 && path.size() >= 1) {
                                // 行在跳
                                int maxIndex;
                                int minIndex;
                                if (index > prePos) {
                                    maxIndex = index;
                                    minIndex = prePos;
                                } else {
                                    maxIndex = prePos;
                                    minIndex = index;
                                }
                                int step = index > prePos ? 1 : -1;
                                for (int middleIndex = prePos + step; middleIndex > minIndex && middleIndex < maxIndex; middleIndex += step) {
                                    if (!path.contains(middleIndex)) {
                                        path.offer(middleIndex);
                                    }
                                }
                            } else if ((prePos % gridSize == index % gridSize) && (Math.abs(index - prePos) / gridSize >= 2) && path.size() >= 1) {
                                // 列在跳
                                int maxIndex;
                                int minIndex;
                                if (index > prePos) {
                                    maxIndex = index;
                                    minIndex = prePos;
                                } else {
                                    maxIndex = prePos;
                                    minIndex = index;
                                }
                                // A column jump steps by whole rows: going from 0 to 6 in a 3 grid
                                // adds 3.
                                int step = index > prePos ? gridSize : -gridSize;
                                for (int middleIndex = prePos + step; middleIndex > minIndex && middleIndex < maxIndex; middleIndex += step) {
                                    if (!path.contains(middleIndex)) {
                                        path.offer(middleIndex);
                                    }
                                }
                            } else { //对角线
                                // Any other pair lands here, adjacent cells included. The line
                                // through the two cells, in (column, row) terms, is y = k x + b,
                                // and each index strictly between them is added only if its column
                                // and row lie exactly on that line. For 2 to 6 in a 3 grid, k is
                                // -1 and b is 2, so only 4 at (1, 1) fits; for 0 to 5, k is 0.5
                                // and no cell fits. For a vertical pair k is infinite and b is
                                // NaN, so nothing matches.
                                if (gridSize > 2) {
                                    int maxIndex;
                                    int minIndex;
                                    if (index < prePos) {
                                        maxIndex = prePos;
                                        minIndex = index;
                                    } else {
                                        maxIndex = index;
                                        minIndex = prePos;
                                    }
                                    int x1 = minIndex % gridSize;
                                    int y1 = minIndex / gridSize;
                                    int x2 = maxIndex % gridSize;
                                    int y2 = maxIndex / gridSize;
                                    double k = ((y2 - y1) * 1.0) / ((x2 - x1) * 1.0);
                                    double b = ((y2 * 1.0) - (k * (x2 * 1.0)));
                                    int step = index > prePos ? 1 : -1;
                                    for (int middleIndex = prePos + step; middleIndex > minIndex && middleIndex < maxIndex; middleIndex += step) {
                                        int xN = middleIndex % gridSize;
                                        int yN = middleIndex / gridSize;
                                        if ((1.0 * yN) == ((xN * 1.0) * k + b)) {
                                            if (!path.contains(middleIndex)) {
                                                path.offer(middleIndex);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Crossed cells are queued before index, so the path keeps the order in which
                    // the finger would have passed them.
                    path.offer(index);
                    updatePath(path);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing the touch position drops the trailing line from the next draw.
                touchX = -1;
                touchY = -1;
                // A gesture that touched no cell ends here without calling the listener.
                if (path.size() == 0) {
                    return true;
                }
                updatePath(path);
                // With no listener, or a listener that returns true, the path stays drawn until
                // the next touch down or an explicit reset.
                if (pointPathListener != null && !pointPathListener.onPathFinished(path)) {
                    reset();
                }
                break;
            default:
                // Other actions, cancel included, return false and leave touchX and touchY as they
                // were.
                return false;
        }
        return true;
    }

    public void layoutCells() {
        // New arrays put every cell back on the normal bitmap, which is how selection marks get
        // cleared; the normal image is decoded once per cell.
        cellBitmaps = new Bitmap[gridSize * gridSize];
        cellRects = new Rect[gridSize * gridSize];
        for (int i = 0; i < gridSize * gridSize; i++) {
            cellBitmaps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.lock_screen_circle_normal);
        }
        cellSize = cellBitmaps[0].getWidth();
        // Centres the bitmap in its block. With viewSize 900, gridSize 3 and a 120 px bitmap, the
        // offset is 150 - 60 = 90, so cell 4 spans 390 to 510 on each axis. The rectangle uses
        // cellSize for its height too, so the bitmap is treated as square.
        cellOffset = viewSize / (gridSize * 2) - cellSize / 2;

        paint.setStrokeWidth(DensityUtil.dp2px(getContext(), 20.0F));
        paint.setStrokeCap(Paint.Cap.ROUND);

        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                int x = viewSize * j / gridSize;
                int y = viewSize * i / gridSize;
                cellRects[i * gridSize + j] = new Rect(cellOffset + x, cellOffset + y,
                        x + cellOffset + cellSize, y + cellOffset + cellSize);
            }
        }
    }

    private void updatePath(Queue<Integer> path) {

        // Only cells in the queue receive currentBitmap, and all others keep their bitmap, so
        // clearing marks needs layoutCells or a prior pass with normalBitmap.
        selectedIndices = new LinkedList<Integer>();
        linePoints = new LinkedList<Point>();
        for (Integer pos : path) {
            int position = pos;
            // 设置为选中的图片
            cellBitmaps[position] = currentBitmap;
            selectedIndices.offer(new Integer(position));
        }
        Iterator<Integer> iterator = path.iterator();
        if (path.size() > 0) {
            int preX, preY, previous;
            int prePos = iterator.next();
            // A cell centre is half a block plus col (or row) times the block size: cell 5 with
            // viewSize 900 and gridSize 3 sits at (750, 450).
            preX = viewSize / (gridSize * 2) + prePos % gridSize * viewSize / gridSize;
            preY = viewSize / (gridSize * 2) + prePos / gridSize * viewSize / gridSize;
            previous = -1;
            linePoints.offer(new Point(preX, preY));
            // Points go out as pairs. The first two cells form one segment, then each further cell
            // adds the previous centre again plus its own, so n cells give 2(n - 1) points and a
            // single cell gives one.
            if (iterator.hasNext()) {
                previous = iterator.next();
                preX = viewSize / (gridSize * 2) + previous % gridSize * viewSize / gridSize;
                preY = viewSize / (gridSize * 2) + previous / gridSize * viewSize / gridSize;
                linePoints.offer(new Point(preX, preY));
            }
            while (iterator.hasNext()) { // 俩俩之间画线。
                int nextPos = iterator.next();
                preX = viewSize / (gridSize * 2) + previous % gridSize * viewSize / gridSize;
                preY = viewSize / (gridSize * 2) + previous / gridSize * viewSize / gridSize;
                int nextX = viewSize / (gridSize * 2) + nextPos % gridSize * viewSize / gridSize;
                int nextY = viewSize / (gridSize * 2) + nextPos / gridSize * viewSize / gridSize;
                linePoints.offer(new Point(preX, preY));
                linePoints.offer(new Point(nextX, nextY));
                // 一次循环完毕，准备下一次
                previous = nextPos;
            }
        }
        invalidate();
    }

    /**
     * 覆写此方法实现绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Points are read two at a time as segments. After the last pair, or when only one point
        // exists, a line runs from that point to the finger if one is down.
        Iterator<Point> pointIterator = linePoints.iterator();
        while (pointIterator.hasNext()) {
            Point pointA;
            pointA = pointIterator.next();
            if (pointIterator.hasNext()) {
                Point point;
                point = pointIterator.next();
                canvas.drawLine(pointA.x, pointA.y, point.x, point.y, paint);
                if (!pointIterator.hasNext() && touchX >= 0 && touchY >= 0) {
                    canvas.drawLine(point.x, point.y, touchX, touchY, paint);
                }
            } else {
                if (touchX >= 0 && touchY >= 0) {
                    canvas.drawLine(pointA.x, pointA.y, touchX, touchY, paint);
                }
            }
        }
        // Bitmaps are drawn after the lines so the circles cover the line ends.
        for (int i = 0; i < gridSize; i++) {
            for (int j = 0; j < gridSize; j++) {
                Paint p = new Paint();

                canvas.drawBitmap(cellBitmaps[i * gridSize + j],
                        cellRects[i * gridSize + j].left, cellRects[i * gridSize + j].top, p);
            }
        }
    }

    /**
     * 覆写此方法获取当前View的尺寸
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses viewSize from onMeasure rather than w and h. layoutCells also resets every bitmap
        // to normal, while linePoints are kept.
        cellSize = cellBitmaps[0].getWidth();
        cellOffset = viewSize / (gridSize * 2) - cellSize / 2;
        layoutCells();

        invalidate();
    }

    /*
            * 重设宽度和高度
            */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Makes the view square using the smaller nonzero side and ignores the spec modes. For
        // example, 1080 by 900 gives 900; if only one side is nonzero that side is used, and if
        // both are zero the size is 0.
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);
        if (x != 0) {
            if (y != 0) {
                x = Math.min(x, y);
            }
        } else {
            if (y != 0) {
                x = y;
            }
        }
        this.viewSize = x;
        setMeasuredDimension(x, x);
    }

    public int getGridSize() {
        return gridSize;
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
        // Rebuilds the arrays for the new size; path is left as it was.
        layoutCells();
    }

    public void setPointPathListener(PointPathListener listener) {
        this.pointPathListener = listener;
    }
    /**
     * Draws the given queue with currentBitmap, but does not replace the path field that touch
     * handling and showPathResult use.
     */
    public void setPath(Queue<Integer> path){
        updatePath(path);
    }
    /**
     * 清除盘面
     */
    public void reset() {
        // The current path is first repainted with the normal bitmap, because updatePath never
        // touches cells outside its queue; the empty path then clears the lines. The path field
        // keeps its entries until the next touch down.
        currentBitmap = normalBitmap;
        updatePath(path);
        setPath(new LinkedList<Integer>());
        invalidate();
    }

    /**
     * 设置path的状态
     *
     * @param normal true为正常状态，false为错误状态
     */
    public void showPathResult(boolean normal) {
        // True paints the path cells with the normal bitmap, not the selected one, and uses the
        // normal line colour; false uses the error bitmap and colour.
        if (normal) {
            currentBitmap = normalBitmap;
            paint.setColor(trueColor);
        } else {
            currentBitmap = errorBitmap;
            paint.setColor(errorColor);
        }
        updatePath(path);
    }

    public void setConnectCrossingPoint(boolean connectCrossingPoint) {
        this.connectCrossingPoint = connectCrossingPoint;
    }

    /**
     * The queue passed at finger up is the view's own path object; the next touch down makes a new
     * queue rather than emptying it.
     */
    public interface PointPathListener {

        /**
         * 手指抬起，一条路径画完
         *
         * @param path the point ids user passed along the path.
         * @return true to keep the path on the board (the listener resets it later), false to clear it at once.
         */
        public boolean onPathFinished(Queue<Integer> path);

    }
}
