/*
 * Contract for handlers fed one camera preview frame at a time.
 */
package net.lanvevan.middlelib.scan.decoder;

import android.hardware.Camera;

/**
 * 预览帧解析器：识别出结果时发出结果广播
 */
public interface ScanDecoder {
    void decode(byte[] data, Camera camera);
}
