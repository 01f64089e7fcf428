/*
 * Records MP3 voice clips through a SoundDialog that drives an Mp3Recorder, and also lets the user
 * pick an existing audio file through the system picker. startRecording wires the dialog's start,
 * stop and cancel buttons to the recorder. The recorder's onFinish then checks the stop code saved
 * by onStop and the size of the record file, and reports either that file or null to the
 * RecordingFinishListener. openAudioPicker and resolveAudioFile are a pair linked by request code
 * 4644: the host activity must forward its onActivityResult arguments to resolveAudioFile.
 */
package net.lanvevan.middlelib.helper.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obbevo.baselib.util.ActivityStack;
import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.util.log.DebugLog;
import com.obbevo.baselib.util.common.ToastUtils;
import com.obbevo.baselib.util.uri.UriUtils;
import com.obbevo.baselib.view.dialog.SoundDialog;

import java.io.File;
import java.io.IOException;

import net.lanvevan.lamehelper.recorder.Mp3Recorder;
import net.lanvevan.middlelib.BingoApplication;
import net.lanvevan.middlelib.helper.SettingsPermissionDialog;

/**
 * 语音录制器
 */

public class VoiceRecorder {
    private boolean recording;
    private SoundDialog recordDialog;
    /**
     * Written by the dialog's onStop and read in the recorder's onFinish; a value of 1 or less is
     * treated as a recording that was too short.
     */
    private int recordStopCode = 0;

    private Mp3Recorder recorder;

    private RecordingFinishListener listener;

    public VoiceRecorder(RecordingFinishListener l) {
        listener = l;
    }

    /**
     * Each call creates a new recorder and a new dialog, replacing the ones from any earlier call.
     */
    public void startRecording() {
        recorder = new Mp3Recorder();
        recordDialog = new SoundDialog.Builder(ActivityStack.currentActivity)
                .hideCopyright()
                .setListener(new SoundDialog.Listener() {
                    @Override
                    public void onStartPressed() {
                        recording = true;
                        try {
                            // On IOException the user only sees a toast; no listener callback is
                            // made from this branch.
                            recorder.start(FileUtils.createFile(FileUtils.FILE_TYPE_RECORD));
                        } catch (IOException e) {
                            ToastUtils.show(ActivityStack.currentActivity, "报错了");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStop(int code) {
                        recorder.stop();
                        recordStopCode = code;
                        recordDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel stops the recorder only while it is running, and always reports
                        // null to the listener.
                        if (recorder.isRecording()) {
                            recorder.stop();
                        }
                        if (listener != null) {
                            listener.onRecordingFinish(null);
                        }
                    }
                })
                .setDurationLimit(60)//这里设置最大录音时间
                .build();
        recorder.setOnRecordingListener(new Mp3Recorder.OnRecordingListener() {
            @Override
            public void onRecording(int volume) {
                // Volume is scaled into 0–1 for the dialog, e.g. 45 becomes 0.45f.
                recordDialog.setVolume((float) volume / 100);
            }

            @Override
            public void onFinish(String path) {
                // The shared record file from FileUtils is checked, not the path argument.
                File file = FileUtils.getRecordFile();
                DebugLog.log("文件长度=="+file.length() );
                if (recordStopCode > 1 ) {
                    // 文件过小时视为录音失败，可能是没有录音权限
                    if (file.length() < 200) {
                        if (listener != null) {
                            listener.onRecordingFinish(null);
                        }
                        // A Handler on the main looper puts the dialog on the UI thread, whichever
                        // thread runs onFinish.
                        new Handler(Looper.getMainLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                SettingsPermissionDialog.showSettingsDialog(ActivityStack.currentActivity,"录音失败，可能由于录音权限被禁止，请开启后重试");
                            }
                        }.sendEmptyMessage(1);
                    }else{
                        // The record file is fetched again from FileUtils for the listener.
                        if(listener != null){
                            listener.onRecordingFinish(FileUtils.getRecordFile());
                        }
                    }

                } else {
                    // The toast is posted to the main thread in the same way; the null result is
                    // delivered right away on the current thread, which may be before the toast
                    // appears.
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            ToastUtils.show(ActivityStack.currentActivity, "录音时间太短");
                        }
                    }.sendEmptyMessage(1);
                    if (listener != null) {
                        listener.onRecordingFinish(null);
                    }
                }
            }
        });
        recordDialog.show();
    }

    public interface RecordingFinishListener {
        void onRecordingFinish(File file);
    }

    public void openAudioPicker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 只选择音频文件
        intent.setType("audio/*");
        // Request code 4644 must match the check in resolveAudioFile.
        ActivityStack.currentActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 4644);
    }
    /**
     * Returns null when data is null, when the request code is not 4644, when the result is not
     * RESULT_OK, or when the URI cannot be turned into a path. Otherwise it returns a File for the
     * resolved path, e.g. 4644 with RESULT_OK and path "/sdcard/a.mp3" gives that File, without
     * checking that it exists.
     */
    public File resolveAudioFile(int requestCode, int resultCode, Intent data) {
        if(data == null){
            return null;
        }
        if (requestCode == 4644 && resultCode == ActivityStack.currentActivity.RESULT_OK) {
            File audio;
            Uri uri = data.getData();
            String uriPath = UriUtils.getPath(BingoApplication.getInstance(), uri);
            if (!TextUtils.isEmpty(uriPath)) {
                audio = new File(uriPath);
            } else {
                return null;
            }
            return audio;
        } else {
            return null;
        }
    }
}
