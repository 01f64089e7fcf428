/*
 * Decodes camera preview frames until a licence plate is recognized, then saves that frame as a
 * JPEG file. It then sends an ordered broadcast, limited to the app's own package, carrying the
 * plate number, colour and file path. The decoded flag makes each instance handle only its first
 * recognized frame.
 */
package net.lanvevan.middlelib.scan.decoder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.kernal.Constant;
import com.kernal.plateid.PlateRecognizer;
import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.util.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 车牌识别：识别出车牌后保存该帧照片，以 number、color、path 广播结果
 */
public class CarPlateDecoder implements ScanDecoder {

    private final Activity activity;
    private boolean decoded;

    public CarPlateDecoder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void decode(byte[] data, Camera camera) {
        // Frames after a successful recognition are ignored. The flag is never cleared, so
        // scanning again needs a new instance.
        if (decoded) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        String[] plate = PlateRecognizer.recognize(data, size.width, size.height);
        if (plate == null) {
            DebugLog.log("未识别到车牌");
            return;
        }
        // Set before saving, so no later frame is processed even if writing the photo fails.
        decoded = true;
        File photo = FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The frame is treated as NV21 and compressed over its full size at quality 90.
            new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        } catch (IOException e) {
            // A failed write is only logged; the broadcast below still goes out with the file's
            // path.
            DebugLog.log("车牌照片保存失败：" + e.getMessage());
        }
        Intent intent = new Intent(Constant.ACTION_SCAN_CAR_PLATE_RESULT)
                .putExtra(Constant.KEY_NUMBER, plate[0])
                .putExtra(Constant.KEY_COLOR, plate[1])
                .putExtra(Constant.KEY_PATH, photo.getAbsolutePath())
                .setPackage(activity.getPackageName());
        activity.sendOrderedBroadcast(intent, null);
    }
}
