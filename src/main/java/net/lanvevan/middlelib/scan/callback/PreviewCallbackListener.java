package net.lanvevan.middlelib.scan.callback;

import android.hardware.Camera;

/**
 * 相机预览回调
 */
public interface PreviewCallbackListener {
    /**
     * 一帧预览数据（NV21）
     */
    void onPreviewFrame(byte[] data, Camera camera);

    /**
     * 摄像头打开失败
     */
    void onOpenFailed();
}
