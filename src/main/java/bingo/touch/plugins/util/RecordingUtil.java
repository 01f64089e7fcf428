/*
 * Records audio to an MP3 through a sound dialog, uploads the finished file to uploadPath and
 * answers the Cordova callback with the server path and an mm:ss duration. The constructor reads
 * an optional durationLimit and wires the recorder's listener. recording() then builds and shows
 * the dialog, whose start and stop buttons drive the recorder. When the recorder finishes, the
 * listener rejects short or near-empty files and otherwise hands the record file to upLoadFile.
 * Each outcome, errors and cancel included, reaches JavaScript via callbackContext.success, told
 * apart by the result field.
 */
package bingo.touch.plugins.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import bingo.touch.plugins.callback.OnStateChangedListener;
import bingo.touch.network.CoreObjNetworkVisitorBuilder;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.permission.PermissionUtils;
import com.obbevo.baselib.view.dialog.SoundDialog;

import java.io.File;
import java.io.IOException;

import net.lanvevan.lamehelper.recorder.Mp3Recorder;
import net.lanvevan.middlelib.cache.callback.SimpleDataCallback;
import net.lanvevan.middlelib.helper.SettingsPermissionDialog;
import net.lanvevan.middlelib.view.dialog.AppWaitDialog;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordingUtil extends Util {

    /**
     * Created once per instance in the constructor; its listener reads dialog and timeSpend, which
     * recording() and the dialog's onStop fill in.
     */
    private Mp3Recorder mp3Recorder;
    private SoundDialog dialog;
    /**
     * Static, so one upload address is shared by all instances and has to be assigned before an
     * upload runs; it goes to setBaseUrl unchanged.
     */
    public static String uploadPath;

    /**
     * 时长限制
     */
    private int durationLimit = 0;

    /**
     * 录音时间
     */
    private int timeSpend = 0;

    /**
     * The tag lands in Util's static field, so it also becomes the tag every other Util instance
     * sees.
     */
    public RecordingUtil(Context context, CallbackContext callbackContext, JSONArray args, String tag) {
        super(context, callbackContext, args, tag);

        // durationLimit stays 0 when args has no object at index 0, the key is absent or the value
        // is not an int; the exception is only logged.
        try {
            JSONObject params = args.getJSONObject(0);
            if (params.has("durationLimit")) {
                durationLimit = params.getInt("durationLimit");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mp3Recorder = new Mp3Recorder();
        mp3Recorder.setOnRecordingListener(new Mp3Recorder.OnRecordingListener() {
            @Override
            public void onRecording(int i) {
                // Scales the recorder's level down by 100 into a float, e.g. 75 becomes 0.75f,
                // before handing it to the dialog.
                dialog.setVolume(i / 100.0f);
            }

            @Override
            public void onFinish(String path) {


                // The path argument is not used; both the length check and the upload take the
                // file from FileUtils.getRecordFile().
                File recordFile = FileUtils.getRecordFile();
                DebugLog.log("文件长度==" + recordFile.length());
                // timeSpend holds the seconds reported by the dialog's onStop; one second or less
                // is rejected and nothing is uploaded.
                if (timeSpend <= 1) {
                    // The toast is posted through a Handler on the main looper so it runs on the
                    // UI thread whatever thread calls onFinish.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtils.show(context, "录音时间太短");
                        }
                    }.sendEmptyMessage(1);
                    callbackError("录音时间太短");
                    return;
                }
                // A file under 200 bytes is treated as a recording that captured nothing, reported
                // to JavaScript as missing record permission, and the user is offered the settings
                // dialog.
                if (recordFile.length() < 200) {
                    callbackError("无录音权限");
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            SettingsPermissionDialog.showSettingsDialog(ActivityStack.currentActivity, "录音失败，可能由于录音权限被禁止，请开启后重试");
                        }
                    }.sendEmptyMessage(1);
                } else {
                    upLoadFile(FileUtils.getRecordFile());
                }
            }
        });
    }

    /**
     * 开始录音
     */
    public void recording() {
        // Each call builds a new dialog and replaces the field, which the recorder listener also
        // uses for volume updates.
        dialog = new SoundDialog.Builder(ActivityStack.currentActivity)
                .hideCopyright()
                .setListener(new SoundDialog.Listener() {
                    @Override
                    public void onStartPressed() {

                        // When requestPermissions returns true the dialog closes without starting,
                        // and permissionSuccess is empty, so the caller has to invoke recording()
                        // again.
                        if (PermissionUtils.requestPermissions(ActivityStack.currentActivity, 291, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                            dialog.dismiss();
                            return;
                        }

                        try {
                            // A failure to create the record file only shows a toast; the callback
                            // gets no answer in that case.
                            mp3Recorder.start(FileUtils.createFile(FileUtils.FILE_TYPE_RECORD));
                        } catch (IOException e) {
                            ToastUtils.show(context, "报错了");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStop(int timeSpend) {
                        // The dialog's elapsed seconds are kept for the length check in onFinish
                        // and for the mm:ss string sent after upload.
                        mp3Recorder.stop();
                        RecordingUtil.this.timeSpend = timeSpend;
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {


                        // Only a running recorder is stopped; the cancel is reported through
                        // callbackError either way.
                        if (mp3Recorder.isRecording()) {
                            mp3Recorder.stop();
                        }
                        callbackError("用户取消");
                    }
                })
                .setDurationLimit(durationLimit)
                .build();
        dialog.show();
    }

    /**
     * Activity results play no part in recording.
     */
    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void permissionSuccess(int requestCode) {

    }

    @Override
    public void permissionFail(int requestCode) {
    }

    /**
     * Errors go through success() with result 0 and exCode 1, so JavaScript tells them apart by
     * result; putting a null value removes the key, so "data" is absent from the JSON.
     */
    private void callbackError(String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("result", 0);
            jo.put("message", message);
            jo.put("data", null);
            jo.put("exCode", 1);
            callbackContext.success(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void upLoadFile(File file) {
        // Start time, used only to log how long the upload took.
        final long t1 = System.currentTimeMillis();

        // The upload goes to the static uploadPath with caching off and no retries, under the tag
        // shared through Util.
        new CoreObjNetworkVisitorBuilder<String>(tag)
                .setBaseUrl(uploadPath)
                .setNeedCache(false)
                .setRetryTime(0)
                .setReadMode(2)
                .build()
                .uploadFile(file, "文件", "audio", new SimpleDataCallback<String>() {

                    // Wait dialog created in prepare and dismissed in both success and error.
                    private AppWaitDialog dialog;

                    @Override
                    public void prepare(String initiator) {
                        this.dialog = new AppWaitDialog.AppWaitDialogBuilder(ActivityStack.currentActivity)
                                .setMessage("上传中，请稍候...")
                                .build();
                        dialog.show();
                    }

                    @Override
                    public void success(String data, String initiator) {
                        dialog.dismiss();
                        DebugLog.log("上传耗费时间==" + (System.currentTimeMillis() - t1) + "ms");

                        // The listener gets ACTION_END before the response is parsed, so it fires
                        // even when the server reports failure.
                        if (onStateChangedListener != null) {
                            onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                        }

                        try {
                            JSONObject jo = new JSONObject(data);
                            // getString throws when the key is missing, which falls into the
                            // catch; "TRUE" also passes because the value is lowercased first.
                            String success = jo.getString("success");
                            if (TextUtils.isEmpty(success) || !success.toLowerCase().equals("true")) {
                                JSONObject jo2 = new JSONObject();
                                jo2.put("result", 0);
                                jo2.put("message", "上传出错");
                                jo2.put("data", null);
                                jo2.put("exCode", 1);
                                callbackContext.success(jo2);
                                return;
                            }

                            // A missing filePath throws as well, while an empty one gives a
                            // result-0 answer.
                            String path = jo.getString("filePath");
                            JSONObject jsonObject = new JSONObject();
                            if (TextUtils.isEmpty(path)) {
                                DebugLog.log("video为空");
                                jsonObject.put("result", 0);
                                jsonObject.put("message", "上传出错");
                                jsonObject.put("data", null);
                                jsonObject.put("exCode", 1);
                            } else {

                                jsonObject.put("result", 1);
                                jsonObject.put("message", null);
                                jsonObject.put("exCode", 1);

                                JSONObject data1 = new JSONObject();
                                data1.put("path", path);

                                DebugLog.log("花费时间==" + timeSpend);
                                // Splits the seconds into zero-padded minutes and seconds, e.g. 75
                                // gives "01:15"; minutes above 99 print in full, e.g. 6000 gives
                                // "100:00".
                                int minute = timeSpend / 60;
                                int second = timeSpend % 60;

                                String s = (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
                                DebugLog.log("花费时间==" + s);
                                data1.put("time", s);
                                jsonObject.put("data", data1);
                            }
                            callbackContext.success(jsonObject);
                        } catch (JSONException e) {
                            // A parse failure is routed into error(), so the caller still gets a
                            // result-0 answer.
                            e.printStackTrace();
                            error(0, e.getMessage());
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        dialog.dismiss();
                        if (onStateChangedListener != null) {
                            onStateChangedListener.onStateChange(OnStateChangedListener.ACTION_END);
                        }

                        // Every network error maps to the same generic upload-error answer; code
                        // and msg are not passed on.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", 0);
                            jsonObject.put("message", "上传出错");
                            jsonObject.put("data", null);
                            jsonObject.put("exCode", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackContext.success(jsonObject);
                    }
                });
    }

}
