/*
 * Bridges web-page calls from Cordova to native Android features: photo and video capture or
 * picking, upload of the result, the signed-in user's profile, one-off location, and opening a
 * native Activity by class name. execute stores each request's CallbackContext in a shared list
 * keyed by action name. Later, asynchronous work (camera results, compression threads, upload
 * callbacks, location events) answers through callBackSuccess or callBackError, which look up that
 * key. Compression runs on background threads and reports through UIHandler, which shows or hides
 * a wait dialog and starts the upload. The upload's response is repackaged as JSON for the page.
 */
package bingo.touch.core.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import bingo.touch.core.BTActivity;
import bingo.touch.core.BTPlugin;
import bingo.touch.core.CameraActivity;
import bingo.touch.core.plugins.callback.CameraListener;
import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.amap.api.location.AMapLocation;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lanvevan.auth.session.UserSession;
import net.lanvevan.baselib.BingoApplication;
import net.lanvevan.baselib.MediaFileManager;
import net.lanvevan.baselib.db.jmtBean.UserInfoBean;
import net.lanvevan.baselib.location.OnLocationChangedListener;
import net.lanvevan.baselib.network.http.callback.RequestCallback;
import com.obbevo.baselib.util.device.GpsUtils;
import net.lanvevan.baselib.utils.ImageCompressUtil;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.common.ToastUtils;
import net.lanvevan.middlelib.view.dialog.AppDialog;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JMTPlugin extends BTPlugin {

	/**
	 * Static, so every plugin instance shares the last upload base URL set by takeCameraUpload.
	 */
	private static String uploadPath;// 全局上传文件根路径
	/**
	 * Pending callbacks: each entry is a one-key map from an action name to the CallbackContext
	 * waiting for it. Entries are appended on request and removed when answered, so answering
	 * looks for the newest entries first. Static, so all instances share it.
	 */
	private static List<Map<String, CallbackContext>> callbackContextList;// 回调集合
	/**
	 * Keeps the GPS polling thread started from the settings dialog looping; cleared by onDestroy
	 * or once GPS is found on.
	 */
	private static boolean canThreadRun;

	public static final String ACTION_PHOTO_VIDEO = "takeCameraUpload";// cordova外接口方法名
	public static final String ACTION_LOGIN_INFO = "getLoginInfo";// cordova外接口方法名
	public static final String ACTION_LOCATION = "getLocation";// cordova外接口方法名
	public static final String ACTION_JUMP_PAGE = "pushNativeController";// cordova外接口方法名

	/**
	 * Not a web interface name: the key under which photo requests wait for their upload result.
	 */
	public static final String ACTION_PHOTO = "takephoto";// cordova外接口方法名
	/**
	 * Key under which video requests wait for their upload result; it is also carried as msg.obj
	 * to route video error messages.
	 */
	public static final String ACTION_VIDEO = "takevideo";// cordova外接口方法名

	/**
	 * Replaced on every execute call, so compression threads and upload callbacks report to the
	 * newest handler.
	 */
	private UIHandler handler;// 压缩上传的UIhandler
	private int maxUploadSize;// 最大允许文件上传大小
	private AMapLocation aMapLocation;

	/**
	 * 初始化cordova插件的方法
	 */
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView view) {
		super.initialize(cordova, view);
		if (cameraListener == null) {
			DebugLog.log("cameraListener 初始化");

			// Set only when no listener exists yet. Taken or picked photos go to PhotoCompressor,
			// which reads the file from MediaFileManager. Picked videos are compressed before
			// upload, but recorded videos are uploaded directly. The fail callbacks do nothing, so
			// the page's callback stays in the list.
			cameraListener = new CameraListener() {

				@Override
				public void onTakePhotoSuccess() {
					new Thread(new PhotoCompressor()).start();
				}

				@Override
				public void onTakePhotoFail() {
				}

				@Override
				public void onTakeVideoSuccess(File file) {
					DebugLog.log("录制成功");
					upLoadFile(file, ACTION_VIDEO);
				}

				@Override
				public void onTakeVideoFail() {
				}

				@Override
				public void onPickPhotoSuccess(File file) {
					// PhotoCompressor reads the source from MediaFileManager rather than taking a
					// parameter, so the picked file must be stored there before the thread starts.
					MediaFileManager.setPhotoFile(file);
					new Thread(new PhotoCompressor()).start();
				}

				@Override
				public void onPickPhotoFail() {
				}

				@Override
				public void onPickVideoSuccess(File file) {
					new Thread(new VedioCompressor(file)).start();
				}

				@Override
				public void onPickVideoFail() {
				}
			};
		}

		// Resetting the shared list on initialize drops any callbacks still pending from an
		// earlier instance.
		callbackContextList = new ArrayList<Map<String, CallbackContext>>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the GPS polling thread at its next two-second check.
		canThreadRun = false;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		DebugLog.log("JMTPlugin.this.callbackContext0=="
				+ callbackContext.toString());

		// The no-argument Handler base constructor binds this handler to the looper of the thread
		// that calls execute; the activity argument is not stored.
		handler = new UIHandler(activity);
		DebugLog.log("插件action==" + action);
		if (action.equals(ACTION_PHOTO_VIDEO)) {
			// The first argument must be an object with uploadPath, uploadSize, takeType and
			// selectType. A missing key throws JSONException out of execute.
			JSONObject jsonObject = (JSONObject) args.getJSONObject(0);
			takeCameraUpload(callbackContext,
					jsonObject.getString("uploadPath"),
					jsonObject.getInt("uploadSize"),
					jsonObject.getInt("takeType"),
					jsonObject.getInt("selectType"));
		} else if (action.equals(ACTION_LOGIN_INFO)) {
			// Registered before the lookup; getLoginInfo answers it through callBackSuccess under
			// ACTION_LOGIN_INFO.
			Map<String, CallbackContext> map = new HashMap<>();
			map.put(action, callbackContext);
			callbackContextList.add(map);
			try {
				getLoginInfo(args, callbackContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals(ACTION_LOCATION)) {
			Map<String, CallbackContext> map = new HashMap<>();
			map.put(action, callbackContext);
			callbackContextList.add(map);

			// A fresh listener on each request replaces the application's previous one; the answer
			// arrives asynchronously in onLocationChanged or onLocationFail.
			locationListener = new LocationListener();

			DebugLog.log("aMapLocationListener0==" + locationListener.toString());
			BingoApplication.getInstance().setOnLocationChangedListener(locationListener);
			BingoApplication.getInstance().startLocation();
		} else if (action.equals(ACTION_JUMP_PAGE)) {
			Map<String, CallbackContext> map = new HashMap<>();
			map.put(action, callbackContext);
			callbackContextList.add(map);
			JSONObject jsonObject = (JSONObject) args.getJSONObject(0);
			if (jsonObject != null) {
				// keyA must be a fully qualified class name. Each entry of the optional "paramer"
				// object is added to the Intent as a String extra, read with getString.
				String activityPath = jsonObject.getString("keyA");
				if (TextUtils.isEmpty(activityPath)) {
					ToastUtils.show(activity, "类名为空");
				} else {
					Class<?> cla = null;
					try {
						cla = Class.forName(activityPath);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						ToastUtils.show(activity, "类名不存在");
						// Returning true after the toast means the page's callback for this
						// request is still in the list.
						return true;
					}
					Intent intent = new Intent(activity, cla);
					JSONObject paramJsonObject = jsonObject
							.optJSONObject("paramer");
					if (paramJsonObject != null) {
						Iterator<String> keys = paramJsonObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							String value = paramJsonObject.getString(key);
							intent.putExtra(key, value);
						}
					}
					activity.startActivity(intent);
				}
			}
		}

		// Every branch, including an action not matched above, tells Cordova the action was
		// handled.
		return true;
	}

	/**
	 * 拍照或选择上传视频或文件的方法
	 * 
	 * @param callbackContext
	 *            回调
	 * @param path
	 *            上传根路径
	 * @param fileMaxSize
	 *            文件限制最大值
	 * @param takeType
	 *            拍摄类型1.拍照，2.录像，3.选择文件
	 * @param selectType
	 *            选择文件类型1.图片，2.视频
	 */
	public void takeCameraUpload(CallbackContext callbackContext, String path,
			int fileMaxSize, int takeType, int selectType) {
		// Caps the requested size at 10, for example 25 becomes 10 and 4 stays 4.
		maxUploadSize = fileMaxSize > 10 ? 10 : fileMaxSize;

		uploadPath = path;
		if (TextUtils.isEmpty(path)) {
			uploadPath = "http://upload.example:8081/business/";
		}
		uploadPath = uploadPath.replace("component/upload.do", "");

		DebugLog.log("拍照前的activity==" + activity.toString());
		switch (takeType) {
		case 1:
			// For capture (types 1 and 2) the callback is registered before the permission check.
			// The capture itself only starts when requestPermissions returns false.
			Map<String, CallbackContext> map = new HashMap<>();
			map.put(ACTION_PHOTO, callbackContext);
			callbackContextList.add(map);

			if (!PermissionUtils.requestPermissions(activity, 0x106, Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				takePhotoCamera();
			}
			break;

		case 2:
			Map<String, CallbackContext> map1 = new HashMap<>();
			map1.put(ACTION_VIDEO, callbackContext);
			callbackContextList.add(map1);

			if (!PermissionUtils.requestPermissions(activity, 0x106, Manifest.permission.CAMERA,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO)) {
				takeVideoCamera();
			}
			break;

		case 3:
			// For picking, the callback is registered only once the permission check returns
			// false. A selectType other than 1 or 2 starts nothing and registers nothing.
			if (!PermissionUtils.requestPermissions(activity, 0x106,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (selectType == 1) {
					Map<String, CallbackContext> map3 = new HashMap<>();
					map3.put(ACTION_PHOTO, callbackContext);
					callbackContextList.add(map3);
					takeLocalPhoto();
				} else if (selectType == 2) {
					Map<String, CallbackContext> map4 = new HashMap<>();
					map4.put(ACTION_VIDEO, callbackContext);
					callbackContextList.add(map4);
					takeLocalVideo();
				}
			}

			break;
		}
	}

	/**
	 * 打开本地相机拍照
	 */
	private void takePhotoCamera() {
		// The camera app writes into this file; PhotoCompressor later reads the photo through
		// MediaFileManager.getPhotoFile.
		File savePhotoFile = MediaFileManager.createPhotoFile(0);
		Intent intent = new Intent();
		Uri imageUri;
		if (Build.VERSION.SDK_INT < 24) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			imageUri = Uri.fromFile(savePhotoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request codes 4609 to 4612 distinguish the four flows (pick photo, take photo, pick
			// video, record video) when results come back to the activity.
			activity.startActivityForResult(intent, 4610);// 用户选择了从照相机获取
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA,
					savePhotoFile.getAbsolutePath());
			imageUri = activity.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			activity.startActivityForResult(intent, 4610);
		}
	}

	/**
	 * 打开本地相机录制视频
	 */
	private void takeVideoCamera() {
		// Records at 360x480, between 1 and 15 seconds, at up to 20 frames per second and 600000
		// bits per second. The recorded file reaches onTakeVideoSuccess and is uploaded without
		// further compression.
		MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
				.fullScreen(false).smallVideoWidth(360).smallVideoHeight(480)
				.recordTimeMax(15 * 1000).recordTimeMin(1 * 1000)
				.maxFrameRate(20).videoBitrate(600000).captureThumbnailsTime(1)
				.build();

		CameraActivity.goSmallVideoRecorder(activity, config, 4612);
	}

	/**
	 * 从相册选择图片
	 */
	private void takeLocalPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity.startActivityForResult(
				Intent.createChooser(intent, "File Chooser"), 4609);
	}

	/**
	 * 从相册选择视频
	 */
	private void takeLocalVideo() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("video/*");
		activity.startActivityForResult(
				Intent.createChooser(intent, "File Chooser"), 4611);
	}

	/**
	 * 上传文件的方法
	 * 
	 * @param file
	 *            文件文件路径
	 * @param actionName
	 *            在接口中所调用的方法名
	 */
	private void upLoadFile(File file, final String actionName) {
		// Uploads the file to uploadPath with caching off and no retries. Each outcome first sends
		// ACTION_END to close the "uploading" dialog and then answers the callback registered
		// under actionName.
		new CoreObjNetworkVisitorBuilder<String>(
				BTActivity.TAG).setBaseUrl_2(uploadPath).setNeedCache_2(false)
				.setRetryTime_2(0).setReadMode_2(2)
				.build_2()
				.uploadFile(file, "文件", new RequestCallback<String>() {

			@Override
			public void success(String responseData, String extra) {
				handler.sendEmptyMessage(UIHandler.ACTION_END);
				JSONObject upLoadBackJsonObject;
				DebugLog.log("XYZ", "responseData==" + responseData);
				try {
					upLoadBackJsonObject = new JSONObject(responseData);
					String upLoadSuccess = upLoadBackJsonObject
							.getString("success");
					// Matches "success" case-insensitively, so "TRUE" and "true" both count as
					// success. With {"success":"true","filePath":"a.jpg"} the page receives result
					// 1, exCode 1 and data {"path":"a.jpg"}.
					if (!TextUtils.isEmpty(upLoadSuccess)
							&& upLoadSuccess.toLowerCase().equals("true")) {
						JSONObject resultJsonObject;
						String filePath = upLoadBackJsonObject
								.getString("filePath");
						resultJsonObject = new JSONObject();
						if (TextUtils.isEmpty(filePath)) {
							DebugLog.log("video为空");
							resultJsonObject.put("result", 0);
							resultJsonObject.put("message", "上传出错");
							// Android's JSONObject.put with a null value removes the key, so
							// failure replies carry no "data" key and success replies carry no
							// "message" key.
							resultJsonObject.put("data", null);
							resultJsonObject.put("exCode", 1);
						} else {
							DebugLog.log("video不为空");
							resultJsonObject.put("result", 1);
							resultJsonObject.put("message", null);
							resultJsonObject.put("exCode", 1);

							JSONObject dataJsonObject = new JSONObject();
							dataJsonObject.put("path", filePath);
							resultJsonObject.put("data", dataJsonObject);
						}
						// Failures also go through callBackSuccess; the page tells them apart by
						// the result field, 0 or 1.
						callBackSuccess(resultJsonObject, actionName);

					} else {
						JSONObject resultJsonObject = new JSONObject();
						resultJsonObject.put("result", 0);
						resultJsonObject.put("message", "上传出错");
						resultJsonObject.put("data", null);
						resultJsonObject.put("exCode", 1);
						callBackSuccess(resultJsonObject, actionName);
					}
				} catch (JSONException e) {
					// A response that is not JSON or lacks "success" or "filePath" ends here, and
					// no callback is sent to the page.
					DebugLog.log("回传数据打包出错");
					e.printStackTrace();
				}

			}

			@Override
			public void error(int errorCode, String msg) {
				// Network errors are reported to the page on the success channel as result 0, the
				// same shape as a rejected upload.
				handler.sendEmptyMessage(UIHandler.ACTION_END);

				JSONObject resultJsonObject = new JSONObject();
				try {
					resultJsonObject.put("result", 0);
					resultJsonObject.put("message", "上传出错");
					resultJsonObject.put("data", null);
					resultJsonObject.put("exCode", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackSuccess(resultJsonObject, actionName);
			}
		});
	}

	/**
	 * 压缩上传的UIHandler
	 */
	private class UIHandler extends Handler {

		/**
		 * Delay in milliseconds for the "compressing" message; at 0 it is queued immediately.
		 */
		public static final int UI_DELAY = 0;
		public static final int ACTION_START = 1;
		public static final int ACTION_END = 2;
		public static final int ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE = 3;
		public static final int ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO = 4;
		public static final int ACTION_NOTIFY_FAIL = 5;
		public static final int ACTION_FILE_TO_LARGE = 6;
		public static final int ACTION_FILE_IS_BREAK = 7;

		/**
		 * A default dialog exists so ACTION_END and the fail cases can dismiss it even before any
		 * ACTION_START; each ACTION_START builds and shows a new one in its place.
		 */
		private AppWaitDialog dialog = new AppWaitDialog.AppWaitDialogBuilder(BingoApplication.currentContext)
				.setCancelable(false).setMessage("压缩中，请稍候").build();

		public UIHandler(Activity activity) {
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_START:
				dialog = new AppWaitDialog.AppWaitDialogBuilder(BingoApplication.currentContext).setCancelable(false)
						.setMessage((String) msg.obj).build();
				dialog.show();
				break;
			case ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE:
				String path1 = (String) msg.obj;
			
				// what 1 is ACTION_START, so a new "uploading" dialog is shown; the upload
				// callback's ACTION_END dismisses it.
				Message message1 = Message.obtain();
				message1.obj = "上传中，请稍候...";
				message1.what = 1;
				sendMessage(message1);
				
				upLoadFile(new File(path1), ACTION_PHOTO);
				break;
			case ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO:
				String path2 = (String) msg.obj;
				Message message2 = Message.obtain();
				message2.obj = "上传中，请稍候...";
				message2.what = 1;
				sendMessage(message2);
				upLoadFile(new File(path2), ACTION_VIDEO);
				break;
			case ACTION_END:
				dialog.dismiss();
				break;
			case ACTION_NOTIFY_FAIL:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String str = (String) msg.obj;
				ToastUtils.show(BingoApplication.currentContext, str);
				break;
			case ACTION_FILE_TO_LARGE:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				ToastUtils.show(BingoApplication.getInstance(), "文件过大，请选择小于50MB的文件");

				try {
					JSONObject resultJsonObject = new JSONObject();
					resultJsonObject.put("result", 0);
					resultJsonObject.put("message", "文件过大");
					resultJsonObject.put("data", null);
					resultJsonObject.put("exCode", 1);
					// msg.obj carries the action name that picks which pending callback gets the
					// error.
					callBackError(resultJsonObject, (String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ACTION_FILE_IS_BREAK:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				ToastUtils.show(BingoApplication.getInstance(), "文件已损坏");

				try {
					JSONObject resultJsonObject = new JSONObject();
					resultJsonObject.put("result", 0);
					resultJsonObject.put("message", "文件已损坏");
					resultJsonObject.put("data", null);
					resultJsonObject.put("exCode", 1);
					callBackError(resultJsonObject, (String) msg.obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}

	}

	/**
	 * 图片压缩的私有实现类
	 */
	private class PhotoCompressor implements Runnable {
		/**
		 * Flow: shows a "compressing" dialog, compresses the photo into a new timestamped JPEG in
		 * MediaFileManager.imageDir, closes the dialog, then hands the new path to UIHandler for
		 * upload. The 512 and false arguments are passed straight to ImageCompressUtil.
		 */
		@Override
		public void run() {
			Message message = Message.obtain();
			message.obj = "图片压缩中";
			message.what = UIHandler.ACTION_START;
			handler.sendMessageDelayed(message, UIHandler.UI_DELAY);

			String desPath = MediaFileManager.imageDir + "/" + System.currentTimeMillis()
					+ "Compress" + ".jpg";
			try {
				File originFile = MediaFileManager.getPhotoFile();
				if (originFile == null) {
					Message message2 = Message.obtain();
					message2.obj = "图片压缩失败，请重试";
					message2.what = UIHandler.ACTION_NOTIFY_FAIL;
					handler.sendMessage(message2);
					// No stored photo: a failure toast is sent. The finally block still sends
					// ACTION_END, and the upload step below is skipped.
					return;
				}
				ImageCompressUtil.compress(originFile.getAbsolutePath(), desPath,
						512, false);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				handler.sendEmptyMessage(UIHandler.ACTION_END);
			}

			Message message2 = Message.obtain();
			message2.obj = desPath;
			message2.what = UIHandler.ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE;
			handler.sendMessage(message2);

		}
	}

	/**
	 * 视频压缩的私有实现类
	 */
	private class VedioCompressor implements Runnable {
		private File file;

		public VedioCompressor(File file) {
			this.file = file;
		}

		@Override
		public void run() {
			Message message = Message.obtain();
			message.obj = "视频压缩中";
			message.what = UIHandler.ACTION_START;
			handler.sendMessageDelayed(message, UIHandler.UI_DELAY);

			// Re-encodes the picked video to H.264 in AutoVBRMode at 15 frames per second and
			// unchanged scale.
			LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
			buidler.setVideoPath(file.getAbsolutePath())
					.captureThumbnailsTime(1).doH264Compress(new AutoVBRMode())
					.setFramerate(15).setScale(1.0f);
			final LocalMediaConfig config = buidler.build();
			OnlyCompressOverBean onlyCompressOverBean = null;

			try {
				onlyCompressOverBean = new LocalMediaCompress(config)
						.startCompress();

				// Both a null result and any exception report ACTION_FILE_IS_BREAK under
				// ACTION_VIDEO, so the page gets a "file damaged" error.
				if (onlyCompressOverBean == null) {
					Message message2 = Message.obtain();
					message2.what = UIHandler.ACTION_FILE_IS_BREAK;
					message2.obj = ACTION_VIDEO;
					handler.sendMessage(message2);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message message2 = Message.obtain();
				message2.what = UIHandler.ACTION_FILE_IS_BREAK;
				message2.obj = ACTION_VIDEO;
				handler.sendMessage(message2);
				return;
			}

			// 选择的原文件超过50MB则不上传
			File videoFile = new File(onlyCompressOverBean.getVideoPath());
			if (videoFile != null) {
				// Checks the original picked file, not the compressed output, using whole
				// megabytes from integer division. So 53,000,000 bytes gives 50 and passes, while
				// 53,477,376 bytes gives 51 and is rejected.
				if (file.length() / 1024 / 1024 > 50f) {

					Message message2 = Message.obtain();
					message2.what = UIHandler.ACTION_FILE_TO_LARGE;
					message2.obj = ACTION_VIDEO;
					handler.sendMessage(message2);
					return;
				}
			}

			// Closes the "compressing" dialog before UIHandler opens the "uploading" one for the
			// compressed file.
			handler.sendEmptyMessage(UIHandler.ACTION_END);
			Message message2 = Message.obtain();
			message2.obj = onlyCompressOverBean.getVideoPath();
			message2.what = UIHandler.ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO;
			handler.sendMessage(message2);

		}

	}

	/**
	 * 获取用户信息
	 * 
	 * @param callbackContext
	 * @throws JSONException
	 */
	protected void getLoginInfo(JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// Reads the profile before UserSession.refresh, so the reply uses the data held at call
		// time. When there is no user, no answer is sent and the registered callback stays in the
		// list.
		UserInfoBean userInfoBean = UserSession.getUserInfo();

		UserSession.refresh();

		if (userInfoBean != null) {
			JSONObject jsonObject = new JSONObject();

			// Each text field is sent as "" when it is null or empty, so the page always finds the
			// key. cardType, sex, rank, overseas and marriage are passed through unchanged.
			jsonObject.put("userId", TextUtils.isEmpty(userInfoBean.getUserId())
					? "" : userInfoBean.getUserId());
			jsonObject.put("name", TextUtils.isEmpty(userInfoBean.getName())
					? "" : userInfoBean.getName());
			jsonObject.put("fullName", TextUtils.isEmpty(userInfoBean.getFullName()) ? ""
					: userInfoBean.getFullName());
			jsonObject.put("cardNum", TextUtils.isEmpty(userInfoBean.getCardNum()) ? ""
					: userInfoBean.getCardNum());
			jsonObject.put("cardType", userInfoBean.getCardType());

			jsonObject.put("socialNum", TextUtils.isEmpty(userInfoBean.getSocialNum()) ? ""
					: userInfoBean.getSocialNum());
			jsonObject.put("sex", userInfoBean.getSex());
			jsonObject.put("rank", userInfoBean.getRank());
			jsonObject.put("realnameAuth", TextUtils.isEmpty(userInfoBean.getRealnameAuth()) ? ""
					: userInfoBean.getRealnameAuth());
			jsonObject.put("realnameAuthType", TextUtils.isEmpty(userInfoBean.getRealnameAuthType()) ? ""
					: userInfoBean.getRealnameAuthType());
			jsonObject.put("email", TextUtils.isEmpty(userInfoBean.getEmail()) ? ""
					: userInfoBean.getEmail());
			jsonObject.put("mobile", TextUtils.isEmpty(userInfoBean.getMobile()) ? ""
					: userInfoBean.getMobile());
			jsonObject.put("telephone", TextUtils.isEmpty(userInfoBean.getTelephone()) ? ""
					: userInfoBean.getTelephone());
			jsonObject.put("birthday", TextUtils.isEmpty(userInfoBean.getBirthday()) ? ""
					: userInfoBean.getBirthday());
			jsonObject.put("picture", TextUtils.isEmpty(userInfoBean.getPicture()) ? ""
					: userInfoBean.getPicture());
			jsonObject.put("description", TextUtils.isEmpty(userInfoBean.getDescription()) ? ""
					: userInfoBean.getDescription());
			jsonObject.put("nation", TextUtils.isEmpty(userInfoBean.getNation()) ? ""
					: userInfoBean.getNation());

			jsonObject.put("education", TextUtils.isEmpty(userInfoBean.getEducation()) ? ""
					: userInfoBean.getEducation());

			jsonObject.put("overseas", userInfoBean.getOverseas());
			jsonObject.put("marriage", userInfoBean.getMarriage());
			jsonObject.put("international", TextUtils.isEmpty(userInfoBean
					.getInternational()) ? "" : userInfoBean.getInternational());

			jsonObject.put("regaddress", TextUtils.isEmpty(userInfoBean.getRegaddress()) ? ""
					: userInfoBean.getRegaddress());

			jsonObject.put("curaddress", TextUtils.isEmpty(userInfoBean.getCuraddress()) ? ""
					: userInfoBean.getCuraddress());
			jsonObject.put("workuint", TextUtils.isEmpty(userInfoBean.getWorkuint()) ? ""
					: userInfoBean.getWorkuint());
			jsonObject.put("homephone", TextUtils.isEmpty(userInfoBean.getHomephone()) ? ""
					: userInfoBean.getHomephone());
			jsonObject
					.put("rprType", TextUtils.isEmpty(userInfoBean.getRprType()) ? ""
							: userInfoBean.getRprType());

			jsonObject.put("remark", TextUtils.isEmpty(userInfoBean.getRemark()) ? ""
					: userInfoBean.getRemark());
			jsonObject.put("birthPlace", TextUtils.isEmpty(userInfoBean.getBirthPlace()) ? ""
					: userInfoBean.getBirthPlace());
			jsonObject.put("nickname", TextUtils.isEmpty(userInfoBean.getNickname()) ? ""
					: userInfoBean.getNickname());
			jsonObject.put("chineseSurname", TextUtils.isEmpty(userInfoBean.getChineseSurname()) ? ""
					: userInfoBean.getChineseSurname());
			jsonObject.put("chineseName", TextUtils.isEmpty(userInfoBean.getChineseName()) ? ""
					: userInfoBean.getChineseName());
			jsonObject.put("spellSurname", TextUtils.isEmpty(userInfoBean.getSpellSurname()) ? ""
					: userInfoBean.getSpellSurname());
			jsonObject.put("spellName", TextUtils.isEmpty(userInfoBean.getSpellName()) ? ""
					: userInfoBean.getSpellName());

			callBackSuccess(jsonObject, ACTION_LOGIN_INFO);
		}

	}

	/**
	 * Replaced on each getLocation request; only the newest listener is registered with the
	 * application.
	 */
	private OnLocationChangedListener locationListener;
	private class LocationListener implements OnLocationChangedListener {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// Kept in the field so onLocationFail can tell whether any fix has arrived for this
			// plugin.
			aMapLocation = amapLocation;
			try {
				// Stops updates after the first event, so each request gets at most one answer.
				BingoApplication.getInstance().stopLocation();

				JSONObject jsonObject = new JSONObject();
				if (aMapLocation != null) {

					jsonObject.put("code", 1);
					jsonObject.put("message", "获取成功");
					JSONObject dataJsonObject = new JSONObject();
					dataJsonObject.put("latitude", aMapLocation.getLatitude());
					dataJsonObject.put("longitude", aMapLocation.getLongitude());
					dataJsonObject.put("address", aMapLocation.getAddress());

					jsonObject.put("data", dataJsonObject);
					jsonObject.put("excode", 0);
					callBackSuccess(jsonObject, ACTION_LOCATION);
				} else {

					// With no location and GPS off, nothing is sent here; onLocationFail handles
					// prompting the user.
					if (GpsUtils.isGpsOpen((Context) activity)) {// 判断GPS有没有打开
						jsonObject.put("code", 0);
						jsonObject.put("message", "定位出错");
						jsonObject.put("excode", 0);
						// Errors go to the page as a plain string, unlike the JSON success reply.
						callBackError("定位出错", ACTION_LOCATION);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				callBackError("数据打包出错",ACTION_LOCATION);
			}
		}

		/**
		 * GPS未开启时每5秒最多提示一次去设置；GPS已开启但超过10秒仍未获取到定位则返回定位失败
		 */
		@Override
		public void onLocationFail(int errCode) {
		
			// Uses priviousAlertTime as a shared clock. With GPS off, the prompt appears again
			// only after 5000 ms have passed since the last one. With GPS on and no fix yet, the
			// failure is returned once more than 10000 ms have passed since the last prompt. Since
			// the field starts at 0, the first failure with GPS on and no earlier prompt returns
			// at once.
			if (!GpsUtils.isGpsOpen((Context) activity)) {// 判断GPS有没有打开
							
				if (System.currentTimeMillis() - priviousAlertTime >= 5000) {
					priviousAlertTime = System.currentTimeMillis();
					// The dialog is built once and reused; later prompts only show it again if it
					// is hidden.
					if (appDialog == null) {
						appDialog = new AppDialog.AppDialogBuilder(BingoApplication.currentContext)
								.setMessage("请开启GPS")
								.setOkText("去设置")
								.setListener(new AppDialog.AppDialogListener() {
									@Override
									public void onOkClick(String inputContent) {
										
										GpsUtils.openGpsSettings(activity);
										canThreadRun = true;
										// Polls every two seconds after the user goes to settings.
										// Once GPS reports on, location is restarted and the loop
										// ends; onDestroy also ends it through canThreadRun.
										new Thread(new Runnable() {
													@Override
													public void run() {
														while (canThreadRun) {
															try {
																Thread.sleep(2000);
																
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
																if (GpsUtils.isGpsOpen((Context) activity)) {
																	BingoApplication.getInstance().startLocation();
																	canThreadRun = false;
																}
														}
														
													}
												}).start();
									}

									@Override
									public void onCancelClick() {
									}

									@Override
									public void onDismiss() {
									}

								}).build();
					}

					if (!appDialog.isShowing()) {
						appDialog.show();
					}
				}

			} else {
				if (aMapLocation == null) {
					if (System.currentTimeMillis() - priviousAlertTime > 10000) {
						returnFail();
					}
				}
			}
		}
		
		/**
		 * Stops location and reports code 0 on the success channel. The page must check "code"
		 * rather than rely on the error callback.
		 */
		public void returnFail() {
			try {
				BingoApplication.getInstance().stopLocation();

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("code", 0);
				jsonObject.put("message", "定位失败");
				jsonObject.put("excode", 0);
				DebugLog.log("返回web定位失败");
				callBackSuccess(jsonObject, ACTION_LOCATION);
			} catch (JSONException e) {
				e.printStackTrace();
				callBackError("数据打包出错",ACTION_LOCATION);
			}
		}
	}
	/**
	 * Time in milliseconds of the last GPS prompt, 0 until the first one; see onLocationFail for
	 * the two windows it governs.
	 */
	private long priviousAlertTime;
	private AppDialog appDialog;

	/**
	 * 该方法用于向Web回调数据JSONObject类型
	 * 
	 * @param jsonObject
	 *            传递的数据
	 * @param action
	 *            数据处理方法，对应Web接口名称
	 */
	private void callBackSuccess(JSONObject jsonObject, String action) {
		// An empty list is only logged; the loop below then finds nothing and the result is
		// dropped.
		if (callbackContextList == null || callbackContextList.isEmpty()) {

			DebugLog.log("回调列表为空");

		}

		boolean hasInvokeCallback = false;// 是否已经回调过了，只允许回调一次
		// Scans from newest to oldest, so the most recently registered callback for the action
		// receives the result exactly once. Each matching entry the loop reaches is removed, so
		// older requests for the same action are not answered later.
		for (int i = callbackContextList.size() - 1; i >= 0; i--) {
			CallbackContext callbackContext = callbackContextList.get(i)
					.get(action);
			if (callbackContext != null) {
				DebugLog.log(
						"callbackContext==" + callbackContext.getCallbackId()
								+ "  " + action);
				if (!hasInvokeCallback) {
					hasInvokeCallback = true;
					callbackContext.success(jsonObject);
				}
				callbackContextList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 该方法用于向Web回调数据JSONArray类型
	 * 
	 * @param jsonArray
	 *            传递的数据
	 * @param action
	 *            数据处理方法，对应Web接口名称
	 */
	private void callBackSuccess(JSONArray jsonArray, String action) {
		// Same lookup and removal as the JSONObject overload, sending a JSONArray.
		if (callbackContextList == null || callbackContextList.isEmpty()) {

			DebugLog.log("回调列表为空");

		}

		boolean hasInvokeCallback = false;
		for (int i = callbackContextList.size() - 1; i >= 0; i--) {
			CallbackContext callbackContext = callbackContextList.get(i)
					.get(action);
			if (callbackContext != null) {
				DebugLog.log(
						"callbackContext==" + callbackContext.getCallbackId()
								+ "  " + action);
				if (!hasInvokeCallback) {
					hasInvokeCallback = true;
					callbackContext.success(jsonArray);
				}
				callbackContextList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 该方法用于向Web回调数据String类型
	 * 
	 * @param str
	 *            传递的数据
	 * @param action
	 *            数据处理方法，对应Web接口名称
	 */
	private void callBackSuccess(String str, String action) {
		// Same lookup and removal as the JSONObject overload, sending a String.
		if (callbackContextList == null || callbackContextList.isEmpty()) {

			DebugLog.log("回调列表为空");

		}

		boolean hasInvokeCallback = false;
		for (int i = callbackContextList.size() - 1; i >= 0; i--) {
			CallbackContext callbackContext = callbackContextList.get(i)
					.get(action);
			if (callbackContext != null) {
				DebugLog.log(
						"callbackContext==" + callbackContext.getCallbackId()
								+ "  " + action);
				if (!hasInvokeCallback) {
					hasInvokeCallback = true;
					callbackContext.success(str);
				}
				callbackContextList.remove(i);
				i--;
			}

		}
	}

	/**
	 * 该方法用于向Web回调错误数据JSONObject类型
	 * 
	 * @param jsonObject
	 *            传递的数据
	 * @param action
	 *            数据处理方法，对应Web接口名称
	 */
	private void callBackError(JSONObject jsonObject, String action) {
		// Same newest-first lookup and removal, but it calls the page's error callback with a
		// JSONObject.
		if (callbackContextList == null || callbackContextList.isEmpty()) {

			DebugLog.log("回调列表为空");

		}

		boolean hasInvokeCallback = false;
		for (int i = callbackContextList.size() - 1; i >= 0; i--) {
			CallbackContext callbackContext = callbackContextList.get(i)
					.get(action);
			if (callbackContext != null) {
				DebugLog.log(
						"callbackContext==" + callbackContext.getCallbackId()
								+ "  " + action);
				if (!hasInvokeCallback) {
					hasInvokeCallback = true;
					callbackContext.error(jsonObject);
				}
				callbackContextList.remove(i);
				i--;
			}
		}
	}

	/**
	 * 该方法用于向Web回调错误数据String类型
	 * 
	 * @param str
	 *            传递的数据
	 * @param action
	 *            数据处理方法，对应Web接口名称
	 */
	private void callBackError(String str, String action) {
		// Same newest-first lookup and removal, but it calls the page's error callback with a
		// String message.
		if (callbackContextList == null || callbackContextList.isEmpty()) {

			DebugLog.log("回调列表为空");

		}

		boolean hasInvokeCallback = false;
		for (int i = callbackContextList.size() - 1; i >= 0; i--) {
			CallbackContext callbackContext = callbackContextList.get(i)
					.get(action);
			if (callbackContext != null) {
				DebugLog.log(
						"callbackContext==" + callbackContext.getCallbackId()
								+ "  " + action);
				if (!hasInvokeCallback) {
					hasInvokeCallback = true;
					callbackContext.error(str);
				}

				callbackContextList.remove(i);
				i--;
			}

		}
	}
}
