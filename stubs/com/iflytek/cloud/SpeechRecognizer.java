/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, not served): the dictation recognizer. The real one records
 * the microphone and has iFlytek's cloud turn the speech into text; neither is here. So a listening recognizer
 * recognizes only text handed to it with hear (by a test): it reports the beginning of speech, the text as a
 * partial result, the end of speech and an empty last result, as dictation does. With nothing heard it reports
 * the error of a user who said nothing. Reports come on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static String heard;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** What the user says next, for the next recognizer that listens. */
    public static void hear(String text) {
        heard = text;
    }

    private SpeechRecognizer() {
    }

    /** Null until SpeechUtility.createUtility has set the SDK up. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (SpeechUtility.utility == null) {
            return null;
        }
        if (listener != null) {
            listener.onInit(0);
        }
        return new SpeechRecognizer();
    }

    /** The parameters (SpeechConstant) tune the microphone's speech detection and the cloud engine: none here. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        // Never calls onVolumeChanged, which the SDK's recognizer reports while recording.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String text = heard;
                heard = null;
                if (text == null || text.isEmpty()) {
                    listener.onError(new SpeechError("no speech heard"));
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onResult(new RecognizerResult(result(text, false)), false);
                listener.onEndOfSpeech();
                listener.onResult(new RecognizerResult(result("", true)), true);
            }
        });
        // Always 0; the SDK's returns a nonzero error code when it cannot start.
        return 0;
    }

    private static String result(String text, boolean last) {
        try {
            JSONArray words = new JSONArray();
            if (!text.isEmpty()) {
                words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            }
            return new JSONObject().put("ls", last).put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
