/*
 * Records video through the MediaRecorderActivity flow and, when encoding completes, hands the
 * output video path back to the caller. It then either finishes or falls through to the inherited
 * completion handling.
 */
package net.lanvevan.middlelib.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obbevo.baselib.util.FieldUtils;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaObject;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.lang.reflect.Field;

public class VideoCameraActivity extends MediaRecorderActivity {
    /**
     * Starts this screen for a result, with the config under media_recorder_config_key; the result
     * code is 1 when a path is found.
     */
    public static void start(Activity activity, MediaRecorderConfig config, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoCameraActivity.class)
                .putExtra("media_recorder_config_key", config), requestCode);
    }

    @Override
    public void onEncodeComplete() {
        // The MediaObject is read by reflection under the name mMediaObject. If the field is not
        // found or access throws, no result is set, but the closing step below still runs.
        Field field = FieldUtils.findField(getClass(), "mMediaObject");
        if (field != null) {
            field.setAccessible(true);
            try {
                MediaObject mediaObject = (MediaObject) field.get(this);
                if (mediaObject != null) {
                    // Every .obj in the path becomes .mp4, e.g. /v/a.obj becomes /v/a.mp4.
                    setResult(1, new Intent().putExtra("key_video_path", mediaObject.getObjectFilePath().replace(".obj", ".mp4")));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // isEmpty is also true for a missing extra, so without over_activity_name this screen just
        // finishes.
        if (TextUtils.isEmpty(getIntent().getStringExtra("over_activity_name"))) {
            finish();
        } else {
            super.onEncodeComplete();
        }
    }
}
