/*
 * Stand-in for mabeijianxi's small-video library (com.mabeijianxi.smallvideorecord2, not served): the video
 * recorder screen, which films with the camera and encodes with its native FFmpeg build. Neither is here, so the
 * recorder closes at once with the result of a user who cancelled (RESULT_CANCELED, no data) and never has a
 * recording (mMediaObject stays null) to encode.
 */
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.os.Bundle;

import com.mabeijianxi.smallvideorecord2.model.MediaObject;

public class MediaRecorderActivity extends Activity {
    protected MediaObject mMediaObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Called when a recording is encoded (never here): the recorder closes. */
    public void onEncodeComplete() {
        finish();
    }
}
