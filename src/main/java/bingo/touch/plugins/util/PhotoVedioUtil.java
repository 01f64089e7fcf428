/*
 * Lets a web-side caller take or pick a photo, or record or pick a video, then compress it where
 * needed and upload it, reporting the outcome as JSON through callbackContext. Each entry point
 * starts an activity for result, and handleResult routes the returned request code to the
 * CameraListener installed by the constructor. Photos go through PhotoCompressor and picked videos
 * through VedioCompressor, both on new threads, while recorded videos are uploaded directly.
 * Uploads go to the static uploadPath, so it must be set before any flow reaches upLoadFile, and
 * progress is reported to onStateChangedListener when one is present.
 */
package bingo.touch.plugins.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import bingo.touch.network.CoreObjNetworkVisitorBuilder;
import bingo.touch.plugins.callback.CameraListener;
import bingo.touch.plugins.callback.OnStateChangedListener;

import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.util.uri.UriUtils;
import com.obbevo.baselib.util.image.ImageCompressor;
import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.FileUtils;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.IOException;

import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.activity.VideoCameraActivity;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results come back through handleResult, so the host must forward onActivityResult to this object
 * for any flow to finish.
 */
public class PhotoVedioUtil extends Util {

    /**
     * Request codes passed to startActivityForResult by the four entry points and matched again in
     * handleResult.
     */
    public final static int REQUEST_PICK_PHOTO = 0x1201;//本地照片选取
    public final static int REQUEST_TAKE_PHOTO_CAMERA = 0x1202;//拍照
    public final static int REQUEST_PICK_VIDEO = 0x1203;//本地录像选取
    public final static int REQUEST_TAKE_VIDEO_CAMERA = 0x1204;//录制视频

    /**
     * One permission code is shared by all four entry points, so a permission callback cannot tell
     * which capture asked for it.
     */
    public final static int REQ_CODE_PERMISSIOM = 0x1211;

    //视频和图片上传地址
    public static String uploadPath;

    /**
     * The constructor fills this with a default listener; replacing it through setCameraListener
     * also replaces the compress-and-upload steps that default performs.
     */
    protected CameraListener cameraListener;//回调

    public PhotoVedioUtil(Context context, CallbackContext callbackContext, JSONArray args, String tag) {
        super(context, callbackContext, args, tag);
        // A new instance starts with this field unset, so the default listener is installed here
        // and is the one handleResult calls.
        if (cameraListener == null) {
            DebugLog.log("cameraListener 初始化");
            cameraListener = new CameraListener() {
                @Override
                public void onTakePhotoSuccess() {
                    // The camera wrote its image to the file made in takePhotoCamera, so the
                    // compressor thread takes its source from FileUtils.getPhotoFile() rather than
                    // from an argument.
                    new Thread(new PhotoCompressor()).start();
                }

                @Override
                public void onTakePhotoFail() {
                    //拍照出错
                    try {
                        // Capture and pick failures share this shape: result 0, a message, data
                        // null, exCode 1, sent through error() and not success().
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("message", "拍照出错");
                        jsonObject.put("data", null);
                        jsonObject.put("exCode", 1);

                        PhotoVedioUtil.this.callbackContext.error(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Recorded clips are uploaded as they are, because the recorder was already
                // limited to 360x480 at 600000 bps in takeVideoCamera.
                @Override
                public void onTakeVideoSuccess(File file) {
                    //上传视频
                    upLoadFile(file);
                }

                @Override
                public void onTakeVideoFail() {
                    //录像出错
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("message", "录像出错");
                        jsonObject.put("data", null);
                        jsonObject.put("exCode", 1);

                        PhotoVedioUtil.this.callbackContext.error(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPickPhotoSuccess(File file) {
                    DebugLog.log("onPickPhotoSuccess==" + PhotoVedioUtil.this.callbackContext.getCallbackId());

                    // The chosen path goes into the shared static field before the thread starts,
                    // so PhotoCompressor, which reads FileUtils.getPhotoFile(), compresses the
                    // picked image and not an earlier camera shot.
                    FileUtils.photoPath = file.getAbsolutePath();
                    new Thread(new PhotoCompressor()).start();
                }

                @Override
                public void onPickPhotoFail() {
                    //选取本地图片失败
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("message", "选取本地图片失败");
                        jsonObject.put("data", null);
                        jsonObject.put("exCode", 1);

                        PhotoVedioUtil.this.callbackContext.error(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Picked videos can be any size, so they are compressed before upload; the
                // compressor thread uploads when it finishes.
                @Override
                public void onPickVideoSuccess(File file) {
                    //压缩本地视频
                    new Thread(new VedioCompressor(file)).start();
                }

                @Override
                public void onPickVideoFail() {
                    //选取本地录像失败
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("message", "选取本地录像失败");
                        jsonObject.put("data", null);
                        jsonObject.put("exCode", 1);

                        PhotoVedioUtil.this.callbackContext.error(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    //照片-->拍照
    public void takePhotoCamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When requestPermissions returns true nothing is launched, and permissionSuccess here is
        // empty, so the caller has to invoke this method again once permission is granted.
        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, REQ_CODE_PERMISSIOM, permissions)) {
            return;
        }
        // The camera writes into this file, and its path is what the compressor reads after a
        // successful result.
        File destFile = FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE);
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT < 24) {
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile));
            ActivityStack.currentActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_CAMERA);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, destFile.getAbsolutePath());
            Uri uri = ActivityStack.currentActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            ActivityStack.currentActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO_CAMERA);
        }
    }

    //视频-->录制
    public void takeVideoCamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, REQ_CODE_PERMISSIOM, permissions)) {
            return;
        }
        // Recording limits: 15 * 1000 = 15000 ms at most and 1000 ms at least, 20 fps maximum,
        // 600000 bps video bitrate, 360x480 frame, not full screen.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(false)
                .smallVideoWidth(360)
                .smallVideoHeight(480)
                .recordTimeMax(15 * 1000)
                .recordTimeMin(1000)
                .maxFrameRate(20)
                .videoBitrate(600000)
                .captureThumbnailsTime(1)
                .build();

        // The recorder's result comes back under REQUEST_TAKE_VIDEO_CAMERA, with the output path
        // in the "key_video_path" extra read by handleResult.
        VideoCameraActivity.start(ActivityStack.currentActivity, config, REQUEST_TAKE_VIDEO_CAMERA);
    }

    //图片-->本地相册
    public void takeLocalPhoto() {
        DebugLog.log("takeLocalPhoto==" + callbackContext.getCallbackId());
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, REQ_CODE_PERMISSIOM, permissions))
            return;
        Intent photoIntent = new Intent();
        // GET_CONTENT with CATEGORY_OPENABLE asks for content the app can open as a stream; the
        // returned URI is turned into a file path in handleResult.
        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoIntent.setType("image/*");
        //createChooser 从出现的列表中选取一个
        ActivityStack.currentActivity.startActivityForResult(Intent.createChooser(photoIntent, "File Chooser"), REQUEST_PICK_PHOTO);
    }

    //视频-->本地相册
    public void takeLocalVideo() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Same permission pattern as takeLocalPhoto; the chosen video returns under
        // REQUEST_PICK_VIDEO.
        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, REQ_CODE_PERMISSIOM, permissions))
            return;
        Intent videoIntent = new Intent();
        videoIntent.setAction(Intent.ACTION_GET_CONTENT);
        videoIntent.addCategory(Intent.CATEGORY_OPENABLE);
        videoIntent.setType("video/*");
        //createChooser 从出现的列表中选取一个
        ActivityStack.currentActivity.startActivityForResult(Intent.createChooser(videoIntent, "File Chooser"), REQUEST_PICK_VIDEO);
    }

    //上传文件
    private void upLoadFile(File file) {

        // Builds a one-shot upload to uploadPath with caching off and no retries; the same form
        // field name and type "image" are sent for both photos and videos.
        new CoreObjNetworkVisitorBuilder<>(tag)
                .setBaseUrl(uploadPath)
                .setNeedCache(false)
                .setRetryTime(0)
                .setReadMode(2)
                .build()
                .uploadFile(file, "文件", "image", new SimpleDataCallback<String>() {

            @Override
            public void prepare(String initiator) {
            }

            @Override
            public void success(String data, String initiator) {
                // ACTION_END is sent first so any progress display closes whatever the reply
                // holds.
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when "success" or, below, "filePath" is
                    // missing, and the catch then routes the reply into error().
                    String success = jsonObject.getString("success");
                    // The comparison ignores case, so "True" or "TRUE" also counts as success.
                    if (!TextUtils.isEmpty(success) && success.toLowerCase().equals("true")) {
                        String filePath = jsonObject.getString("filePath");
                        JSONObject resultJsonObject = new JSONObject();
                        // A success reply without a file path is still reported as an upload
                        // failure.
                        if (TextUtils.isEmpty(filePath)) {
                            DebugLog.log("video为空");
                            resultJsonObject.put("result", 0);
                            resultJsonObject.put("message", "上传出错");
                            resultJsonObject.put("data", null);
                            resultJsonObject.put("exCode", 1);
                        } else {
                            DebugLog.log("video不为空");
                            resultJsonObject.put("result", 1);
                            resultJsonObject.put("message", null);
                            resultJsonObject.put("exCode", 1);
                            JSONObject resultData = new JSONObject();
                            resultData.put("path", filePath);
                            resultJsonObject.put("data", resultData);
                        }
                        DebugLog.log("回调时的callbackContext==" + callbackContext.getCallbackId());
                        // On success the caller gets result 1 and data.path set to the server's
                        // filePath.
                        callbackContext.success(resultJsonObject);

                    } else {
                        JSONObject resultJsonObject = new JSONObject();
                        resultJsonObject.put("result", 0);
                        resultJsonObject.put("message", "上传出错");
                        resultJsonObject.put("data", null);
                        resultJsonObject.put("exCode", 1);
                        // Upload failures are delivered through success() with result 0, unlike
                        // capture failures, which use error(), so callers must check the result
                        // field.
                        callbackContext.success(resultJsonObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is handled like a network error, with exCode 0 passed in
                    // but the JSON still carrying exCode 1.
                    error(0, e.getMessage());
                }
            }

            @Override
            public void error(int exCode, String message) {
                // Network and parse failures also close progress before reporting.
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                }
                JSONObject resultJsonObject = new JSONObject();
                try {
                    resultJsonObject.put("result", 0);
                    resultJsonObject.put("message", "上传出错");
                    resultJsonObject.put("data", null);
                    resultJsonObject.put("exCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent through success() with result 0, matching the failed-reply path above.
                callbackContext.success(resultJsonObject);
            }
        });
    }

    /**
     * Runs on its own thread, started from onPickVideoSuccess, because startCompress blocks until
     * compression ends.
     */
    private class VedioCompressor implements Runnable {

        private File file;

        public VedioCompressor(File video) {
            this.file = video;
        }

        @Override
        public void run() {
            // ACTION_START carries a progress text in msg.obj for the listener to display.
            if (onStateChangedListener != null) {
                Message msg = Message.obtain();
                msg.obj = "视频压缩中";
                msg.what = OnStateChangedListener.ACTION_START;
                onStateChangedListener.onStateChange(msg);
            }
            // H.264 with automatic variable bitrate, 15 fps, scale 1.0 so the frame size is kept,
            // and a thumbnail captured at time 1.
            LocalMediaConfig config = new LocalMediaConfig.Buidler()
                    .setVideoPath(file.getAbsolutePath())
                    .captureThumbnailsTime(1)
                    .doH264Compress(new AutoVBRMode())
                    .setFramerate(15)
                    .setScale(1.0f)
                    .build();
            // A null result means compression failed, which leads to the "file damaged" branch
            // below.
            OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();

            if (onlyCompressOverBean != null) {
                File video = new File(onlyCompressOverBean.getVideoPath());

                // Integer division gives whole megabytes of the source file passed in, rounded
                // down; for example 52,428,800 bytes gives 50 and passes, while 53 MB gives 53 and
                // is rejected.
                long fileSize = file.length() / 1024 / 1024;
                if (fileSize > 50) {
                    if (onStateChangedListener != null) {
                        Message msg = Message.obtain();
                        msg.what = OnStateChangedListener.ACTION_FILE_TO_LARGE;
                        onStateChangedListener.onStateChange(msg);
                    }
                    //文件过大
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("result", 0);
                        jsonObject.put("message", "文件过大");
                        jsonObject.put("data", null);
                        jsonObject.put("exCode", 1);

                        callbackContext.error(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Oversized input stops here, so nothing is uploaded.
                    return;
                }

                // Progress is closed, then the listener gets the compressed path before the upload
                // starts.
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                    Message msg = Message.obtain();
                    msg.obj = onlyCompressOverBean.getVideoPath();
                    msg.what = OnStateChangedListener.ACTION_NOTIFY_COMPRESS_COMPLETE_VIDEO;
                    onStateChangedListener.onStateChange(msg);
                }

                //上传视频
                upLoadFile(new File(onlyCompressOverBean.getVideoPath()));
            } else {
                // Compression failure is reported both to the listener and to the caller through
                // error().
                if (onStateChangedListener != null) {
                    Message msg = Message.obtain();
                    msg.obj = "文件已损坏";
                    msg.what = OnStateChangedListener.ACTION_NOTIFY_FAIL;
                    onStateChangedListener.onStateChange(msg);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", 0);
                    jsonObject.put("message", "文件已损坏");
                    jsonObject.put("data", null);
                    jsonObject.put("exCode", 1);

                    callbackContext.error(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the current photo to a new JPEG and uploads it; started on a new thread from
     * onTakePhotoSuccess and onPickPhotoSuccess.
     */
    private class PhotoCompressor implements Runnable {

        @Override
        public void run() {
            DebugLog.log("PhotoCompressor==" + callbackContext.getCallbackId());
            if (onStateChangedListener != null) {
                Message msg = Message.obtain();
                msg.obj = "图片压缩中";
                msg.what = OnStateChangedListener.ACTION_START;
                onStateChangedListener.onStateChange(msg);
            }

            // A millisecond timestamp in the name keeps each compressed copy in AppConfig.photoDir
            // separate from earlier ones.
            String compressPath = AppConfig.photoDir + "/" + System.currentTimeMillis() + "Compress.jpg";
            try {

                File compressSourceFile = FileUtils.getPhotoFile();
                // With a listener present, a missing source is reported and the run stops; the
                // finally block still sends ACTION_END on that return.
                if (compressSourceFile == null && onStateChangedListener != null) {
                    Message msg = Message.obtain();
                    msg.obj = "图片压缩失败，请重试";
                    msg.what = OnStateChangedListener.ACTION_NOTIFY_FAIL;
                    onStateChangedListener.onStateChange(msg);
                    return;
                }
                // The compressed copy is capped by these size and 720x720 limits and written to
                // compressPath.
                new ImageCompressor.Builder()
                        .setSourcePath(compressSourceFile.getAbsolutePath())
                        .setTargetPath(compressPath)
                        .setMaxSize(512)
                        .setMaxWidth(720)
                        .setMaxHeight(720)
                        .build()
                        .compress();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // This code runs on a worker thread, so the toast is posted through a Handler on
                // the main looper, where Toast must be shown.
                if (e.getMessage().equals("图片已损毁")) {
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtils.show(BingoApplication.getInstance(), "图片已损毁");
                        }
                    }.sendEmptyMessage(1);

                }
                e.printStackTrace();
            } finally {
                // The finally block closes progress on every path, including the early return
                // above.
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                }
            }

            // This point is also reached after either catch, so the notification and upload use
            // compressPath whatever the compressor did.
            if (onStateChangedListener != null) {
                Message msg = Message.obtain();
                msg.obj = compressPath;
                msg.what = OnStateChangedListener.ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE;
                onStateChangedListener.onStateChange(msg);
            }
            //上传图片
            upLoadFile(new File(compressPath));
        }
    }

    public CameraListener getCameraListener() {
        return cameraListener;
    }

    /**
     * A replacement listener takes over every result routed by handleResult, including the
     * compression and upload steps.
     */
    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Routes each activity result to the listener by request code; when no listener is set, a
     * toast is shown instead.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        Uri uri =null;
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // Only an OK result with an Intent yields a URI; cancel or missing data leaves uri
                // null and reports a pick failure.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                }

                if (uri != null) {
                    String path = UriUtils.getPath(context, uri);
                    // An empty path means the URI could not be resolved to a file, which counts as
                    // a failed pick.
                    if (getCameraListener() != null && TextUtils.isEmpty(path)) {
                        getCameraListener().onPickPhotoFail();
                    } else if (getCameraListener() != null) {
                        getCameraListener().onPickPhotoSuccess(new File(path));
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                } else {
                    if (getCameraListener() != null) {
                        getCameraListener().onPickPhotoFail();
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                }
                break;
            // The camera returns no data because the output location was fixed in takePhotoCamera,
            // so only resultCode is checked.
            case REQUEST_TAKE_PHOTO_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (getCameraListener() != null) {
                        getCameraListener().onTakePhotoSuccess();
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                } else {
                    if (getCameraListener() != null) {
                        getCameraListener().onTakePhotoFail();
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                }
                break;
            // The path comes from the returned URI; a non-OK result is reported through
            // onTakeVideoFail, which sends the recording error message.
            case REQUEST_PICK_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    uri = data.getData();
                    String path = UriUtils.getPath(context, uri);
                    if (TextUtils.isEmpty(path)) {
                        if (getCameraListener() != null) {
                            getCameraListener().onPickVideoFail();
                        }else{
                            ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                        }
                    } else {
                        if (getCameraListener() != null) {
                            getCameraListener().onPickVideoSuccess(new File(path));
                        }else{
                            ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                        }
                    }
                } else {
                    if (getCameraListener() != null) {
                        getCameraListener().onTakeVideoFail();
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                }
                break;
            // The recorder returns its output path as the "key_video_path" extra; a missing Intent
            // or empty path counts as a failed recording.
            case REQUEST_TAKE_VIDEO_CAMERA://For VideoRecord Result
                if (data != null) {
                    String result = data.getStringExtra("key_video_path");
                    if (!TextUtils.isEmpty(result)) {
                        if (getCameraListener() != null) {
                            getCameraListener().onTakeVideoSuccess(new File(result));
                        }else{
                            ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                        }
                    } else {
                        if (getCameraListener() != null) {
                            getCameraListener().onTakeVideoFail();
                        }else{
                            ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                        }
                    }
                } else {
                    if (getCameraListener() != null) {
                        getCameraListener().onTakeVideoFail();
                    }else{
                        ToastUtils.show(context, "拍照失败，您当前的内存可能不足，请先清理内存再试");
                    }
                }
                break;
        }
    }

    /**
     * Both permission callbacks are empty, so a grant or denial here triggers nothing and no reply
     * is sent.
     */
    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {

    }
}
