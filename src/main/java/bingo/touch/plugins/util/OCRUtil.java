/*
 * Launches a camera recognition screen for an ID card or a licence plate, then compresses the
 * captured photo on a worker thread and uploads it, answering the Cordova callback with a JSON
 * object holding result, message, data and exCode. idCard or plateNum set the static type and
 * start the activity with REQ_CODE_SCAN_DOCUMENT. handleResult then reads the returned intent into
 * the static result map and starts PhotoCompressor, which ends by calling upLoadFile. Because
 * result and type are static, they are shared by every instance and hold whatever the most recent
 * scan wrote.
 */
package bingo.touch.plugins.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import bingo.touch.plugins.callback.OnStateChangedListener;
import bingo.touch.core.R;
import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.image.ImageCompressor;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.kernal.Constant;
import com.kernal.util.ResultUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.lanvevan.middlelib.AppConfig;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.helper.SettingsPermissionDialog;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.scan.CaptureActivity;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRUtil extends Util {

    public OCRUtil(Context context, CallbackContext callbackContext, JSONArray json, String tag) {
        super(context, callbackContext, json, tag);
    }

    /**
     * Base URL for upLoadFile; it is read at upload time, so it must be set before a scan
     * finishes.
     */
    public static String uploadPath;//接口地址
    /**
     * The only request code handleResult reacts to; both launchers pass it to
     * startActivityForResult.
     */
    public static final int REQ_CODE_SCAN_DOCUMENT = 278;

    /**
     * Filled by handleResult and read by PhotoCompressor and the upload reply; "path" holds the
     * local photo path, which the reply replaces with the server's filePath, and every other key
     * is copied into the reply's data.
     */
    private static Map<String, String> result;

    @Override
    public void permissionSuccess(int requestCode) {
    }

    @Override
    public void permissionFail(int requestCode) {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result code outside these two, is ignored and the callback
        // gets no answer from here.
        if (requestCode == REQ_CODE_SCAN_DOCUMENT && (resultCode == Constant.RES_CODE_IDCARD || resultCode == Constant.RES_CODE_PLATEID)) {
            // True when the scan screen reports the "no_permission" extra; the reply then carries
            // result 0 and exCode 1, and a dialog pointing to the settings is shown.
            boolean hasPermission = data.getBooleanExtra("no_permission", false);
            if (hasPermission) {
                JSONObject resultData = new JSONObject();
                try {
                    resultData.put("result", 0);
                    resultData.put("message", "无法打开相机");
                    resultData.put("data", null);
                    resultData.put("exCode", 1);
                    callbackContext.success(resultData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SettingsPermissionDialog.showSettingsDialog(ActivityStack.currentActivity, BingoApplication.getInstance().getResources().getString(R.string.tip_can_not_open_camera));
                return;
            }
            // Branches on the type set by the launcher that started the scan; any other value
            // leaves the callback unanswered.
            switch (type) {
                case 2012:
                    // A cancelled plate scan answers with result 0 at once and skips compression
                    // and upload.
                    boolean hasCancel = data.getBooleanExtra("userCancel", false);
                    if (hasCancel) {
                        JSONObject resultData = new JSONObject();
                        try {
                            resultData.put("result", 0);
                            resultData.put("message", "用户取消");
                            resultData.put("data", null);
                            resultData.put("exCode", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(resultData);
                        return;
                    }
                    // The plate branch builds a fresh map from the path, number and color extras.
                    OCRUtil.result = new HashMap<String, String>();
                    OCRUtil.result.put("path", data.getStringExtra("path"));
                    OCRUtil.result.put("number", data.getStringExtra("number"));
                    OCRUtil.result.put("color", data.getStringExtra("color"));
                    // Compression and upload run off the calling thread.
                    new Thread(new PhotoCompressor()).start();
                    break;
                case 2:
                    // The ID card branch takes the recognition fields from ResultUtil and adds the
                    // cropped image's path under "path".
                    OCRUtil.result = ResultUtil.readIdcardResult(data);
                    OCRUtil.result.put("path", data.getStringExtra("cutPagePath"));
                    new Thread(new PhotoCompressor()).start();
                    break;
            }
        }
    }

    /**
     * 0 until a scan starts; idCard sets 2 and plateNum sets 2012, which select the branches in
     * handleResult.
     */
    private static int type = 0;


    //身份证照片
    public void idCard() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET,
        };
        // The scan starts only when this returns false; when it returns true nothing more happens
        // here, because permissionSuccess is empty.
        boolean flag = PermissionUtils.requestPermissions(ActivityStack.currentActivity, 0X1001, permissions);
        if (!flag) {
            // Set before launching so the returned result is parsed by the ID card branch.
            type = 2;
            Intent intent = new Intent(ActivityStack.currentActivity, com.kernal.cardid.CameraActivity.class);
            intent.putExtra("nMainId", 2);
            intent.putExtra("devcode", com.kernal.Devcode.devcode);
            intent.putExtra("flag", 0);
            intent.putExtra("nCropType", 0);
            ActivityStack.currentActivity.startActivityForResult(intent, REQ_CODE_SCAN_DOCUMENT);
        }
    }

    //车牌照片
    public void plateNum() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.VIBRATE,
                Manifest.permission.INTERNET,
        };
        boolean flag = PermissionUtils.requestPermissions(ActivityStack.currentActivity, 0X1001, permissions);
        if (!flag) {
            // Set before launching so the returned result is parsed by the plate branch.
            type = 2012;
            Intent intent = new Intent(ActivityStack.currentActivity, CaptureActivity.class);
            intent.putExtra("scan_type", 1);
            ActivityStack.currentActivity.startActivityForResult(intent, REQ_CODE_SCAN_DOCUMENT);
        }
    }

    /**
     * Runs on its own thread, reads the static result's "path" and passes the compressed file to
     * upLoadFile.
     */
    private class PhotoCompressor implements Runnable {

        @Override
        public void run() {

            long startTime = System.currentTimeMillis();
            // Listeners receive ACTION_START with a status text before any file work.
            if (onStateChangedListener != null) {
                Message message = Message.obtain();
                message.obj = "图片压缩中";
                message.what = OnStateChangedListener.ACTION_START;
                onStateChangedListener.onStateChange(message);
            }
            //压缩图片
            File image = null;
            // The name is built from the current millis, e.g. fileDir "/data" at 123 ms gives
            // "/data/123Compress.jpg", so each run writes a new file.
            String targetPath = AppConfig.fileDir + "/" + System.currentTimeMillis() + "Compress" + ".jpg";
            try {
                image = new File(result.get("path"));
                ImageCompressor compressor = new ImageCompressor.Builder()
                        .setSourcePath(image.getAbsolutePath())
                        .setTargetPath(targetPath)
                        .setMaxSize(512).setMaxWidth(720).setMaxHeight(720)
                        .build();
                compressor.compress();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                if ("图片已损毁".equals(ex.getMessage())) {
                    // The handler is bound to the main looper, so handleMessage and the toast run
                    // on the UI thread rather than this worker.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtils.show(BingoApplication.getInstance(), "图片已损毁");
                        }
                    }.sendEmptyMessage(1);
                }
                ex.printStackTrace();
            } finally {
                // ACTION_END is sent whether or not compression succeeded.
                if (onStateChangedListener != null) {
                    onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                }
            }


            // This and the upload run after any outcome of compression, so both receive targetPath
            // even when compress threw.
            if (onStateChangedListener != null) {
                Message msg = Message.obtain();
                msg.obj = targetPath;
                msg.what = OnStateChangedListener.ACTION_NOTIFY_COMPRESS_COMPLETE_IMAGE;
                onStateChangedListener.onStateChange(msg);
            }
            long endTime = System.currentTimeMillis();
            DebugLog.log("压缩耗费时间==" + (endTime - startTime) + "ms");

            upLoadFile(new File(targetPath));
        }
    }

    /**
     * Uploads without cache or retries; startTime is final so the success callback can log the
     * elapsed time.
     */
    private void upLoadFile(File file) {
        final long startTime = System.currentTimeMillis();

        new CoreObjNetworkVisitorBuilder<String>(tag).setBaseUrl(uploadPath)
                .setNeedCache(false).setRetryTime(0).setReadMode(2)
                .build()
                .uploadFile(file, "文件", "image", new SimpleDataCallback<String>() {
                    @Override
                    public void success(String data, String initiator) {
                        long endTime = System.currentTimeMillis();
                        DebugLog.log("上传耗费时间==" + (endTime - startTime) + "ms");
                        if (onStateChangedListener != null) {
                            // Clears the listener's busy state before the reply is built.
                            onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws when "success" is missing, which goes to the catch
                            // below and then to error; the comparison ignores case, so "TRUE" also
                            // counts.
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.toLowerCase().equals("true")) {
                                String filePath = jsonObject.getString("filePath");
                                JSONObject jsonResult = new JSONObject();
                                // A successful response without a filePath is still answered as an
                                // upload error.
                                if (TextUtils.isEmpty(filePath)) {
                                    DebugLog.log("video为空");
                                    jsonResult.put("result", 0);
                                    jsonResult.put("message", "上传出错");
                                    jsonResult.put("data", null);
                                    jsonResult.put("exCode", 1);
                                } else {
                                    DebugLog.log("video不为空");
                                    jsonResult.put("result", 1);
                                    jsonResult.put("message", null);
                                    jsonResult.put("exCode", 1);
                                    JSONObject dataJson = new JSONObject();
                                    dataJson.put("path", filePath);
                                    // Copies each remaining scan field, e.g. a plate gives data
                                    // {path: server filePath, number, color}, while an ID card
                                    // adds every field ResultUtil returned.
                                    Iterator<String> itor = OCRUtil.result.keySet().iterator();
                                    while (itor.hasNext()) {
                                        String key = itor.next();
                                        if (key.equals("path")) {
                                            continue;
                                        }
                                        dataJson.put(key, OCRUtil.result.get(key));
                                    }
                                    jsonResult.put("data", dataJson);
                                }
                                // Every outcome answers through success; failures are marked by
                                // result 0, not by the callback's error channel.
                                callbackContext.success(jsonResult);
                            } else {
                                JSONObject jsonResult = new JSONObject();
                                jsonResult.put("result", 0);
                                jsonResult.put("message", "上传出错");
                                jsonResult.put("data", null);
                                jsonResult.put("exCode", 1);
                                callbackContext.success(jsonResult);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed response JSON is routed to the same error reply as a
                            // network failure.
                            error(0, e.getMessage());
                        }

                    }

                    @Override
                    public void error(int errorNo, String error) {
                        if (onStateChangedListener != null) {
                            onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                        }
                        JSONObject jsonResult = new JSONObject();
                        try {
                            jsonResult.put("result", 0);
                            jsonResult.put("message", "上传出错");
                            jsonResult.put("data", null);
                            jsonResult.put("exCode", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(jsonResult);
                    }

                    @Override
                    public void prepare(String initiator) {

                    }
                });
    }
}
