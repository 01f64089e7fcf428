/*
 * Singleton wrapper around the legacy camera that opens it, sets orientation and preview size,
 * attaches a surface, and forwards preview frames to a listener. Expected order: openCamera,
 * configure, bindSurface, startPreview. A self-rescheduling handler triggers autofocus every few
 * seconds while the camera is open. The surface callbacks release the camera when the surface is
 * destroyed and reopen it when it returns, reusing the stored preview size.
 */
package net.lanvevan.middlelib.scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obbevo.baselib.util.display.DensityUtil;
import com.obbevo.baselib.util.log.DebugLog;

import net.lanvevan.middlelib.scan.callback.PreviewCallbackListener;
import net.lanvevan.middlelib.scan.util.CameraUtils;

import java.io.IOException;

public class CameraManager {
	/**
	 * Built once with the first context passed to getInstance; later contexts are ignored.
	 */
	private static CameraManager instance;

	private Point previewSize;// 预览尺寸

	private PreviewCallbackListener previewCallback;// 预览数据回调
	private SurfaceHolder surfaceHolder;
	private Camera camera;


	private Context context;
	private FocusHandler focusHandler;// 对焦处理器

	private CameraManager(Context context) {
		this.context = context;
		focusHandler = new FocusHandler();
	}

	/**
	 * 获取实例
	 */
	public static CameraManager getInstance(Context context) {
		if(instance == null) {
			instance = new CameraManager(context);
		}
		return instance;
	}

	/**
	 * 设置预览数据回调
	 */
	public CameraManager setPreviewCallback(PreviewCallbackListener previewCallback) {
		this.previewCallback = previewCallback;
		return this;
	}

	/**
	 * 获取相机
	 */
	public Camera getCamera() {
		return camera;
	}

	/**
	 * 打开摄像头
	 */
	public void openCamera() {
		try {
			camera = Camera.open();
		} catch (Exception e) {
			// 摄像头打开失败
			if (previewCallback != null) {
				previewCallback.onOpenFailed();
			}
			return;
		}
		// 设置图像旋转角度
		try {
			camera.setDisplayOrientation(CameraUtils.getDisplayOrientation(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取预览大小
	 */
	public Point getPreviewSize() {
		return previewSize;
	}

	/**
	 * 前期配置
	 */
	public void configure(float aspectTolerance) {
		// previewSize is kept so surfaceCreated can reapply it after the camera is reopened; the
		// camera must already be open.
		Point screenResolution = new Point(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context));
		previewSize = CameraUtils.findBestPreviewSize(camera.getParameters(), screenResolution);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(previewSize.y, previewSize.x);// 宽高颠倒
		camera.setParameters(parameters);
	}

	/**
	 * 绑定Surface
	 */
	public void bindSurface(SurfaceView surface) {
		surfaceHolder = surface.getHolder();
		try {
			camera.setPreviewDisplay(surfaceHolder);
			// The callback keeps the camera tied to the surface lifecycle: destroy releases it,
			// create reopens it.
			surfaceHolder.addCallback(new SurfaceCallback());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开始预览
	 */
	public void startPreview() {
		if (camera == null) {
			return;
		}
		// Each frame goes to whichever listener is current at delivery time, so setPreviewCallback
		// can swap listeners without restarting.
		camera.setPreviewCallback(new Camera.PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				DebugLog.log("开始识别");
				if (previewCallback != null) {
					previewCallback.onPreviewFrame(data, camera);
				}
			}
		});
		try {
			camera.startPreview();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Removing pending focus messages first keeps repeated startPreview calls from running
		// parallel focus loops; the first focus fires one second after preview starts.
		focusHandler.removeMessages(FocusHandler.MSG_AUTO_FOCUS);
		focusHandler.sendEmptyMessageDelayed(FocusHandler.MSG_AUTO_FOCUS, 1000L);
	}

	/**
	 * 停止预览
	 */
	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
		focusHandler.removeMessages(FocusHandler.MSG_AUTO_FOCUS);
	}

	/**
	 * 切换闪光灯状态
	 */
	public void toggleFlash() {
		if(null != camera) {
			Camera.Parameters parameters = camera.getParameters();
			// Only off and torch are toggled; any other flash mode, or no flash support, leaves
			// the flash unchanged.
			if (Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())) {
				turnTorchOn(parameters);
			} else if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
				turnTorchOff(parameters);
			}
		}
	}

	/**
	 * 打开闪光灯
	 */
	private void turnTorchOn(Camera.Parameters parameters) {
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
	}

	/**
	 * 关闭闪光灯
	 */
	private void turnTorchOff(Camera.Parameters parameters) {
		parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}

	private class FocusHandler extends Handler {

		public static final int MSG_AUTO_FOCUS = 0x01;
		public static final int DELAYED_FOCUS = 3000;

		@Override
		public void handleMessage(Message msg) {
			// Each autofocus reschedules the next one 3000 ms later, so the loop runs until the
			// camera becomes null or the message is removed.
			if (msg.what == MSG_AUTO_FOCUS && camera != null) {
				camera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
				sendEmptyMessageDelayed(MSG_AUTO_FOCUS, DELAYED_FOCUS);
			}
		}
	}

	/** Surface回调事件 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			try {
				// After surfaceDestroyed the camera is null, so the camera is reopened, the stored
				// preview size is reapplied, and startPreview restores the frame callback and
				// focus loop.
				if (camera == null) {
					openCamera();
					if (camera == null) {
						return;
					}
					if (previewSize != null) {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setPreviewSize(previewSize.y, previewSize.x);// 宽高颠倒
						camera.setParameters(parameters);
					}
					camera.setPreviewDisplay(surfaceHolder);
					startPreview();
					return;
				}
				// With the camera still open, only the display is reattached and preview
				// restarted; the focus loop is not rescheduled here.
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException ioe) {
				DebugLog.log("Error setting camera preview: " + ioe.getMessage());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

			if (surfaceHolder.getSurface() == null || camera == null) {
				// preview surface does not exist
				return;
			}

			try {
				// Preview is stopped before switching the display, because the surface may change
				// while preview is running.
				camera.stopPreview();
			} catch (Exception e) {
				// ignore: tried to stop a non-existent preview
			}

			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (Exception e) {
				DebugLog.log("Error starting camera preview: " + e.getMessage());
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			// Nulling camera after release is what makes the next surfaceCreated reopen it.
			focusHandler.removeMessages(FocusHandler.MSG_AUTO_FOCUS);
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}

}
