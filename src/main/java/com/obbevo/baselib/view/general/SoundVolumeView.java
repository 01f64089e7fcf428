/*
 * Draws a recording-volume meter on a SurfaceView: an elapsed mm:ss timer in the center with two
 * mirrored rows of bars whose heights come from recent volume samples. setVolume pushes each new
 * sample onto the front of a fixed-length queue. A render thread started by start() redraws about
 * every 50 ms from a snapshot of that queue taken under its lock. stop() clears the running flag,
 * waits briefly, then a one-shot thread draws a flat placeholder row, the same drawing done when
 * the surface is created. An optional duration limit ends the loop and notifies the listener from
 * the render thread.
 */
package com.obbevo.baselib.view.general;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayDeque;

import com.obbevo.baselib.R;
import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.log.DebugLog;

public class SoundVolumeView extends SurfaceView implements SurfaceHolder.Callback{

    private Context context;
    private SurfaceHolder surfaceHolder;

    private int heightMax;//最长的条长度
    private int heightMin;//最短的条长度
    private int barWidth;
    private int barColor;//base color
    private float alphaMax;//中间的透明度
    private float alphaMin;//两侧的透明度
    private int span = 15;//中间时间戳前、后两条的间隔
    private int spacing;//条之间的间隔
    private int latticeCount;//总共多少条   number of sound cell
    private int timeTextSize;

    /**
     * Holds exactly latticeCount samples with the newest at the head; bar i on both sides is drawn
     * from the i-th element.
     */
    private ArrayDeque<Float> volumeQueue;
    /**
     * Per-bar opacity: index 0, the bar nearest the timer, gets alphaMax and the outermost gets
     * alphaMin.
     */
    private float[] latticeAlphas;
    /**
     * Set while either draw method runs; setVolume drops samples while it is true.
     */
    private boolean drawing;

    private long startTime;//开始录音的时间
    private int durationLimit;//录音时长上限（秒），0 为不限
    private VolumeEventListener volumeEventListener;

    public interface VolumeEventListener {
        /** 录音达到时长上限 */
        void onRecordEnd();
    }

    public SoundVolumeView(Context context) {
        super(context);
        init(context, null);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SoundVolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        this.context = context;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SoundVolumeView);
        this.heightMax = a.getDimensionPixelSize(R.styleable.SoundVolumeView_heightMax, DensityUtil.dp2px(context,20f));
        this.heightMin = a.getDimensionPixelSize(R.styleable.SoundVolumeView_heightMin, DensityUtil.dp2px(context,4f));
        this.barColor = a.getColor(R.styleable.SoundVolumeView_colorSound, context.getResources().getColor(R.color.app_main_color));
        this.alphaMax = a.getFloat(R.styleable.SoundVolumeView_alphaMax, 1f);
        this.alphaMin = a.getFloat(R.styleable.SoundVolumeView_alphaMin, 0.5f);
        this.latticeCount = a.getInt(R.styleable.SoundVolumeView_numLattice, 18);
        this.spacing = a.getDimensionPixelSize(R.styleable.SoundVolumeView_spacingHor, DensityUtil.dp2px(context,4f));
        this.timeTextSize = a.getDimensionPixelSize(R.styleable.SoundVolumeView_textSizeTime, DensityUtil.dp2px(context,14f));
        this.barWidth = a.getDimensionPixelSize(R.styleable.SoundVolumeView_widthBar, DensityUtil.dp2px(context,4f));
        a.recycle();
        // An inverted range falls back to the defaults for both values, not only the wrong one.
        if (this.alphaMax<this.alphaMin){
            this.alphaMax = 1;
            this.alphaMin = 0.5f;
        }
        volumeQueue = new ArrayDeque<>();
        latticeAlphas = new float[this.latticeCount];
        // With the defaults 1 and 0.5 and 18 bars the step is 0.5/18 ≈ 0.0278, so bar 16 reaches
        // about 0.556 and the last bar is forced to exactly 0.5.
        float plusNum = (this.alphaMax-this.alphaMin)/this.latticeCount;
        for (int i=0;i<this.latticeCount;i++){//赋值透明度
            if (i==0){
                latticeAlphas[i] = this.alphaMax;
            } else if (i==this.latticeCount-1){
                latticeAlphas[i] = this.alphaMin;
            } else {
                latticeAlphas[i] = latticeAlphas[i-1]-plusNum;
            }
            // The zero fill lets drawVolumeBars read latticeCount elements before any sample
            // arrives; zeros render at heightMin.
            volumeQueue.add(0f);
        }

        setZOrderOnTop(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height becomes heightMax plus 30 px, keeping the parent's mode; with the 20dp default at
        // density 2 that is 40 + 30 = 70 px.
        int _heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMax+30, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, _heightMeasureSpec);
    }

    /**
     * 按每个字符宽度向上取整累加，计算文本宽度
     */
    private int measureText(Paint paint, String text) {
        int result = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                // Each glyph width is rounded up before summing, so two glyphs of 7.2 px give 16
                // rather than 14.4.
                result += (int) Math.ceil(widths[j]);
            }
        }
        return result;
    }

    /**
     * @param value 0~1
     */
    public void setVolume(float value){
        // Rejected samples, whether out of the 0..1 range or arriving during a draw, are discarded
        // rather than queued for later.
        if (drawing){ return;}
        if (value>1){return;}
        if (value<0){return;}
        synchronized (volumeQueue) {
            volumeQueue.addFirst(value);
            // Trimming the tail keeps the size at latticeCount, so the oldest sample scrolls off
            // the outer edge.
            if (volumeQueue.size()>this.latticeCount){
                volumeQueue.removeLast();//删除最老的那一个
            }
        }
    }

    private boolean running;
    private RenderLoopThread renderThread;

    /**
     * 开始循环绘制
     */
    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public void setOnListenerEvent(VolumeEventListener listener) {
        this.volumeEventListener = listener;
    }

    /**
     * @return 本次录音已进行的毫秒数
     */
    public long getTimeSpend() {
        return System.currentTimeMillis() - startTime;
    }

    public void start(){
        // Stopping first makes any earlier loop thread see running as false; it also sleeps 50 ms
        // on the caller's thread and starts a placeholder draw.
        stop();
        running = true;
        startTime = System.currentTimeMillis();
        renderThread = new RenderLoopThread();
        renderThread.start();
    }
    /**
     * 停止
     */
    public void stop(){
        running = false;
        try {
            // The pause lets the render thread leave its loop before the placeholder thread locks
            // the canvas.
            Thread.sleep(50);//停止线程可能没有这么快
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new DrawOnceThread().start();
    }

    private class DrawOnceThread extends Thread{
        @Override
        public void run() {
            // lockCanvas can return null when the surface is not available; drawPlaceholder then
            // returns without drawing.
            Canvas canvas = surfaceHolder.lockCanvas(null);
            drawPlaceholder(canvas);
            if (canvas!=null) {surfaceHolder.unlockCanvasAndPost(canvas);}
        }
    }

    /**
     * 循环渲染线程
     */
    private class RenderLoopThread extends Thread {
        @Override
        public void run() {
            try {
                // Delays the first frame by 100 ms after start().
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            while (running) {
                // durationLimit is in seconds and the elapsed time in milliseconds, so a limit of
                // 60 ends the loop once 60000 ms have passed; onRecordEnd runs on this thread, not
                // the UI thread.
                if (durationLimit > 0 && getTimeSpend() >= durationLimit * 1000L) {
                    running = false;
                    if (volumeEventListener != null) {
                        volumeEventListener.onRecordEnd();
                    }
                    break;
                }
                Canvas canvas = surfaceHolder.lockCanvas(null);      //获取画布
                drawVolumeBars(canvas);         //绘图
                // The 50 ms pause happens while the canvas is still locked; the finally block
                // posts the frame even if the sleep is interrupted.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (canvas!=null) {surfaceHolder.unlockCanvasAndPost(canvas);}
                }
            }
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.log("surfaceCreated------------");
        // Gives a freshly created surface the idle row until start() begins live drawing.
        new DrawOnceThread().start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void drawPlaceholder(Canvas canvas){
        if (canvas==null){return;}
        drawing = true;
        canvas.drawColor(Color.WHITE);
        int i,todraw;
        float y,x = 0;
        Paint ctPaint = new Paint();
        ctPaint.setTextSize(this.timeTextSize);
        ctPaint.setColor(Color.parseColor("#cccccc"));

        // A fixed two-digit string reserves the same width the timer text takes while recording.
        String centerStr = "99:99";
        int textWidth = this.measureText(ctPaint,centerStr);
        // Centering uses the total row width 2 × latticeCount × (barWidth + spacing) + textWidth;
        // with 8 px bars, 8 px spacing and 18 bars that is 576 px plus the text.
        x += ((getWidth()-((this.barWidth+this.spacing)*2*this.latticeCount+textWidth))/2);//居中
        y = (getHeight()-this.heightMin)/2.0f;
        Paint barPaint = new Paint();
        barPaint.setColor(this.barColor);
        for(i=0; i<this.latticeCount; i++){
            /* 绘制左边的长条 */
            barPaint.setAlpha((int)(255*this.alphaMin));
            canvas.drawRoundRect(new RectF(x,y,x+this.barWidth,y+this.heightMin),6,6,barPaint);
            x += this.barWidth+this.spacing;
        }
        // The middle run fills the text width with full-opacity bars; the extra bar covers the
        // remainder of the integer division.
        todraw = textWidth/(this.barWidth+this.spacing);
        for(i=0; i<todraw+1; i++){
            /* 绘制中间的长条和空白 */
            barPaint.setAlpha(255);
            canvas.drawRoundRect(new RectF(x,y,x+this.barWidth,y+this.heightMin),6,6,barPaint);
            x += this.barWidth+this.spacing;
        }
        for(i=0; i<this.latticeCount; i++){
            /* 绘制右边的长条 */
            barPaint.setAlpha((int)(255*this.alphaMin));
            canvas.drawRoundRect(new RectF(x,y,x+this.barWidth,y+this.heightMin),6,6,barPaint);
            x += this.barWidth+this.spacing;
        }
        drawing = false;
    }

    /**
     * 绘制方法
     * @param canvas 画布
     */
    private void drawVolumeBars(Canvas canvas) {
        if (canvas==null){return;}
        drawing = true;
        canvas.drawColor(Color.WHITE);
        float cx = getWidth()/2, pl;
        long ms = System.currentTimeMillis();
        // Elapsed seconds are truncated, e.g. 125400 ms gives 125 s, shown as 02:05.
        long time = (long)((ms-this.startTime)/1000f);
        int min = (int)(time/60);
        int sec = (int)(time%60);
        Paint ctPaint = new Paint();
        ctPaint.setTextSize(this.timeTextSize);
        ctPaint.setColor(Color.parseColor("#cccccc"));
        // Only values under 10 get a leading zero, so minutes past 99 print three digits.
        String timeStr = (min<10?"0"+min:min)+":"+(sec<10?"0"+sec:sec);
        int textWidth = this.measureText(ctPaint,timeStr);
        Rect bound = new Rect();
        ctPaint.getTextBounds(timeStr,0,timeStr.length(),bound);
        Paint.FontMetricsInt fontMetrics = ctPaint.getFontMetricsInt();
        // Centers the ascent-to-descent box in the measured height; fontMetrics.top is negative,
        // so subtracting it moves from the box top down to the baseline.
        int baseline = (getMeasuredHeight()-fontMetrics.bottom+fontMetrics.top)/2-fontMetrics.top;  //baseline代表了要画的 text 的起点高度
        canvas.drawText(timeStr, cx-textWidth/2, baseline, ctPaint);

        // pl is the left edge of the innermost left bar, so barWidth is subtracted to keep the
        // span gap between the bar's right edge and the text.
        pl = cx - textWidth/2 - this.span - this.barWidth;//计算左侧开始绘制的点
        float pr = cx + textWidth/2 + this.span;  //计算右侧开始绘制的点
        //取队列的值
        Float[] vsobj;
        synchronized (volumeQueue) {
            vsobj = volumeQueue.toArray(new Float[0]);
        }
        for (int i=0;i<this.latticeCount;i++){
            // Reads the first latticeCount elements; the zero fill and the trimming in setVolume
            // keep the queue that long.
            float vp = vsobj[i];
            float height = vp*this.heightMax;
            // Quiet samples are clamped to heightMin so every bar stays visible, e.g. 0.1 × 20 px
            // = 2 px becomes 4 px with the defaults.
            if (height<this.heightMin){
                height = this.heightMin;
            }
            float y = (getHeight()-height)/2;
            Paint barPaint = new Paint();
            barPaint.setColor(this.barColor);
            barPaint.setAlpha((int)(255*this.latticeAlphas[i]));
            RectF lRect = new RectF(pl,y,pl+this.barWidth,y+height);
            RectF rRect = new RectF(pr,y,pr+this.barWidth,y+height);
            canvas.drawRoundRect(lRect, 6, 6, barPaint);
            canvas.drawRoundRect(rRect, 6, 6, barPaint);
            // Each step moves the two cursors apart by one bar plus spacing, so older samples are
            // drawn further from the timer.
            pl -= this.barWidth + this.spacing;
            pr += this.barWidth + this.spacing;
        }
        drawing = false;
    }
}
