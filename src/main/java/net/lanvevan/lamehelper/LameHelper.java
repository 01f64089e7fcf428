package net.lanvevan.lamehelper;

public class LameHelper {
    static {
        // Loaded in the static initializer so the native methods are bound before any call; a
        // missing library fails on first use of the class.
        System.loadLibrary("lame-helper");
    }

    /**
     * @param inputSampleRate 输入采样率
     * @param inputChannels 输入声道数
     * @param outputSampleRate 输出采样率
     * @param outputBitsPerSample 每个采样输出的bit数量
     */
    public static native void initLame(int inputSampleRate, int inputChannels,
                                       int outputSampleRate, int outputBitsPerSample, int outputQuality);

    public static native int encode(short[] leftBuffer,short[] rightBuffer, int bytesCount, byte[] mp3Buffer);

    public static native int flush(byte[] mp3Buffer);
}
