/*
 * Extends the small-video recorder screen so that, once encoding finishes, the recorded file's mp4
 * path is returned to the caller. One launcher names an activity to go to when recording is done.
 * The other starts the screen for a result with a request code and passes no such name, so
 * onEncodeComplete just finishes and the result is delivered.
 */
package bingo.touch.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.lang.reflect.Field;

import net.lanvevan.baselib.util.ReflectUtils;

public class CameraActivity extends MediaRecorderActivity {
    public static final String KEY_VIDEO_PATH = "key_video_path";

    public static void goSmallVideoRecorder(Activity activity, String overActivityName, MediaRecorderConfig config) {

        activity.startActivity(new Intent(activity, CameraActivity.class).putExtra("over_activity_name", overActivityName)
                .putExtra("media_recorder_config_key", config));
    }

    public static void goSmallVideoRecorder(Activity activity, MediaRecorderConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class)
                .putExtra("media_recorder_config_key", config), requestCode);
    }

    @Override
    public void onEncodeComplete() {
        // 通过反射读取父类私有的录制对象，以取得视频文件路径
        Field field = ReflectUtils.getField(this.getClass(), "mMediaObject");
        if (field != null) {
            // The field is private in the parent class, so access has to be opened before it can
            // be read.
            field.setAccessible(true);
            try {
                MediaObject mediaObject = (MediaObject) field.get(this);
                if (mediaObject != null) {
                    // The recorder object's path ends in .obj, and swapping the suffix gives the
                    // video path, e.g. /v/clip.obj becomes /v/clip.mp4.
                    Intent data = new Intent().putExtra(KEY_VIDEO_PATH,
                            mediaObject.getObjectFilePath().replace(".obj", ".mp4"));
                    // The result code is 1, not RESULT_OK (-1), so callers must test for 1 to read
                    // KEY_VIDEO_PATH.
                    setResult(1, data);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // With no over_activity_name extra, the screen only finishes, which returns the result set
        // above. Otherwise the parent's own completion handling runs.
        if (TextUtils.isEmpty(getIntent().getStringExtra("over_activity_name"))) {
            finish();
        } else {
            super.onEncodeComplete();
        }
    }
}
