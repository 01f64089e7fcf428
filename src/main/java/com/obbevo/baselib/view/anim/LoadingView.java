/*
 * Draws a progress bar on its own surface from worker threads: a white track, the percentage as
 * text past the filled end, and slanted stripes clipped to a rounded rectangle that ends at the
 * progress point. start() replaces any running loop with a DrawThread that redraws every 50 ms
 * while running is true, sliding the stripes a little each frame. surfaceCreated and
 * surfaceDestroyed each paint one still frame on a RedrawThread. Every frame uses measuredHeight
 * and columnCount from onMeasure, so measuring must come first.
 */
package com.obbevo.baselib.view.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obbevo.baselib.R;

public class LoadingView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	
	private DrawThread drawThread;
	private boolean running;
	private int progress;
	/**
	 * Holds an x and a y radius for each corner, in the order Path.addRoundRect reads them.
	 */
	private float[] radii;
	// 斜线的水平宽度
	private float itemWidth;
	// 斜线的与水平线的角度
	private float itemAngle;
	private int progressColor;
	// 斜线间的距离
	private float space;
	// 视图的测量高度
	private float measuredHeight;
	// 所有斜线的总数
	private int columnCount;
	
	public LoadingView(Context context) {
		this(context, null);
	}
	
	public LoadingView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Defaults are raw pixels: 50 px stripes, a 60 degree slant, and a 10 px gap and corner
	 * radius. The surface sits above the window with a transparent format, so cleared pixels show
	 * through.
	 */
	public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
		itemWidth = ta.getDimension(R.styleable.LoadingView_itemWidth, 50);
		itemAngle = ta.getFloat(R.styleable.LoadingView_itemAngle, 60);
		progressColor = ta.getColor(R.styleable.LoadingView_progressColor,
				context.getResources().getColor(R.color.app_main_color));
		space = ta.getDimension(R.styleable.LoadingView_space, 10);
		float radius = ta.getDimension(R.styleable.LoadingView_radius, 10);
		ta.recycle();
		setRadius(radius, radius, radius, radius);
		progress = 1;
		holder = getHolder();
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredHeight = getMeasuredHeight();
		// Adds one extra column because the first stripe starts left of 0 while sliding; width
		// 300, itemWidth 50 and space 10 give ceil(300 / 60) + 1 = 6.
		columnCount = (int) Math.ceil(getMeasuredWidth() / (itemWidth + space)) + 1;
	}
	
	public void start() {
		stop();
		running = true;
		drawThread = new DrawThread();
		drawThread.start();
	}
	
	public void stop() {
		running = false;
		try {
			// Only clears the flag; the 50 ms pause gives a running loop about one frame to notice
			// it, without waiting for the thread to end.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置圆角矩形的圆角弧度
	 * 角度设置方向: 左上角起始，顺时针开始
	 * @param leftTop 左上角弧度
	 * @param rightTop 右上角弧度
	 * @param rightBottom 右下角弧度
	 * @param leftBottom 左下角弧度
	 */
	public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
		radii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		RedrawThread redrawThread = new RedrawThread();
		redrawThread.start();
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		RedrawThread redrawThread = new RedrawThread();
		redrawThread.start();
	}
	
	private class RedrawThread extends Thread {
		
		@Override
		public void run() {
			Canvas canvas = holder.lockCanvas(null);
			drawFrame(canvas, 0);
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	private class DrawThread extends Thread {
		public void run() {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			float rate = 0;
			while (running) {
				// Grows by 0.1 per frame and wraps near 0 after passing 1; a shift of one whole
				// period looks the same as no shift, so the wrap is unseen.
				rate += 0.1f;
				if (rate > 1) {
					rate -= 1;
				}
				Canvas canvas = holder.lockCanvas(null);
				drawFrame(canvas, rate);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					try {
						// Posts only while the surface is still valid, and swallows errors so the
						// loop keeps going.
						if (canvas != null && holder != null && holder.getSurface().isValid()) {
							holder.unlockCanvasAndPost(canvas);
						}
					} catch (Exception e) {
					}
				}
			}
			
		}
	}
	
	private void drawFrame(Canvas canvas, float rate) {
		// lockCanvas gives null when no surface is available, and the frame is then skipped.
		if (canvas == null)
			return;
		// 透明背景
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(
				0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 斜线水平跨度的一半
		float hToY = (float) (measuredHeight / Math.tan(itemAngle * Math.PI / 180) / 2);
		
		// hToY is half of height / tan(angle), about 5.8 px for a 20 px height at 60 degrees, and
		// it insets the bar; w is the slide offset, 30 px at rate 0.5 with the defaults.
		float w = (space + itemWidth) * rate;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 背景色
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getMeasuredWidth(), measuredHeight, paint);
		
		// 进度文本
		paint.setColor(progressColor);
		paint.setTextSize(getMeasuredHeight());
		paint.setTextAlign(Paint.Align.CENTER);
		String progressStr = progress + "%";
		float measureText = paint.measureText(progressStr);
		// The text is centred on x, so adding half its width starts it 10 px past the bar's end;
		// it is drawn before the clip, so it stays visible.
		canvas.drawText(progressStr, (getWidth() - hToY) * (progress / 100.0f) + 10 + measureText /2,
				getMeasuredHeight() * 0.9f, paint);
		
		Path clipPath = new Path();
		clipPath.addRoundRect(new RectF(hToY, 0, (getWidth() - hToY) * (progress / 100.0f), getHeight()), radii, Path.Direction.CW);
		// 裁剪
		canvas.clipPath(clipPath);
		
		paint.setColor(progressColor);
		// 左上角
		float leftTop = w - itemWidth;
		float rightTop = leftTop + itemWidth;
		// 左下角
		float leftBottom = (float) (measuredHeight / Math.tan(itemAngle * Math.PI / 180)) + leftTop;
		float bottomY = measuredHeight;
		float rightBottom = leftBottom + itemWidth;
		for (int i = 0; i < columnCount; i++) {
			Path path = new Path();
			path.moveTo(leftTop, 0);
			path.lineTo(rightTop, 0);
			path.lineTo(rightBottom, bottomY);
			path.lineTo(leftBottom, bottomY);
			path.lineTo(leftTop, 0);
			path.close();
			canvas.drawPath(path, paint);
			leftTop += itemWidth + space;
			rightTop += itemWidth + space;
			leftBottom += itemWidth + space;
			rightBottom += itemWidth + space;
		}
	}
}
