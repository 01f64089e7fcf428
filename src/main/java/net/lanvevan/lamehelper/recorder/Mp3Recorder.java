/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone and encodes it to MP3 on a background
 * thread. start sets up the encoder, the file and an AudioRecord. The thread then loops while the
 * recording flag is set, reporting volume and writing encoded bytes. stop only clears the flag.
 * When the loop ends, the thread flushes the encoder, releases the recorder, closes the file and
 * calls onFinish.
 */
package net.lanvevan.lamehelper.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lanvevan.lamehelper.LameHelper;

/**
 * MP3 录音：从麦克风读取 PCM，报告音量，经 LameHelper 编码后写入文件，停止后回调文件路径
 */
public class Mp3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int OUTPUT_BIT_RATE = 32;
    private static final int OUTPUT_QUALITY = 7;

    /**
     * Volatile because stop runs on the caller's thread while the recording thread polls the flag.
     */
    private volatile boolean recording;
    private OnRecordingListener listener;

    /**
     * Both callbacks run on the recording thread, not the main thread.
     */
    public interface OnRecordingListener {
        /**
         * @param volume 音量 0~100
         */
        void onRecording(int volume);

        /**
         * 录音已停止，文件已写完
         */
        void onFinish(String path);
    }

    public void setOnRecordingListener(OnRecordingListener listener) {
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 开始录音，写入 file
     */
    public void start(final File file) throws IOException {
        // A second start while recording returns without doing anything.
        if (recording) {
            return;
        }
        try {
            LameHelper.initLame(SAMPLE_RATE, 1, SAMPLE_RATE, OUTPUT_BIT_RATE, OUTPUT_QUALITY);
        } catch (LinkageError e) {
            // 编码器是设备上的本地库 lame-helper，加载不了就无法录音
            throw new IOException("MP3 encoder lame-helper not loaded", e);
        }
        final FileOutputStream out = new FileOutputStream(file);
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Each 16-bit sample takes two bytes, so halving the byte size gives the sample count.
        final short[] pcm = new short[bufferSize / 2];
        // LAME：输出缓冲至少 1.25 * 采样数 + 7200 字节
        final byte[] mp3 = new byte[(int) (1.25 * pcm.length) + 7200];
        audioRecord.startRecording();
        recording = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    while (recording) {
                        int count = audioRecord.read(pcm, 0, pcm.length);
                        if (count > 0) {
                            if (listener != null) {
                                listener.onRecording(volume(pcm, count));
                            }
                            out.write(mp3, 0, LameHelper.encode(pcm, pcm, count, mp3));
                        }
                    }
                    // Writes the encoder's remaining frames once the loop has ended.
                    out.write(mp3, 0, LameHelper.flush(mp3));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also cleared here so that isRecording turns false after a write error.
                    recording = false;
                    audioRecord.stop();
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after cleanup even when a write failed.
                if (listener != null) {
                    listener.onFinish(file.getAbsolutePath());
                }
            }
        }.start();
    }

    /**
     * 停止录音，文件写完后回调 onFinish
     */
    public void stop() {
        recording = false;
    }

    /**
     * 音量：PCM 均方根的分贝数（满幅约 90 dB）换算到 0~100
     */
    private static int volume(short[] pcm, int count) {
        double sum = 0;
        for (int i = 0; i < count; i++) {
            // A squared short is at most 2^30, which fits in an int.
            sum += pcm[i] * pcm[i];
        }
        double rms = Math.sqrt(sum / count);
        // An RMS below 1 returns 0 before any logarithm is taken. Example: an RMS of 1000 is 60
        // dB, and times 100/90 that gives 66. Full scale near 32767 is about 90.3 dB and is capped
        // at 100.
        return rms < 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms) * 100 / 90);
    }
}
