/*
 * Plays a 150 ms beep on the notification stream at volume 80 out of 100.
 */
package com.obbevo.baselib.util.device;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音
 */
public class SoundUtils {

    public static void playBeep() {
        ToneGenerator generator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        generator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
