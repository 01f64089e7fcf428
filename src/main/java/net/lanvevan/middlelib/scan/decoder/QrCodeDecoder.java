/*
 * Searches each camera preview frame for a QR code with ZXing. On the first success it sends an
 * ordered broadcast within the app's own package whose result extra holds the decoded text. Once a
 * code is found, later frames are skipped.
 */
package net.lanvevan.middlelib.scan.decoder;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码解析：在预览帧的亮度数据中找二维码，找到后以 result 广播其内容
 */
public class QrCodeDecoder implements ScanDecoder {

    public static final String ACTION_RESULT = "net.lanvevan.zsjmt.action.action_scan_qrcode_result";

    private final Activity activity;
    private final QRCodeReader reader = new QRCodeReader();
    private boolean decoded;

    public QrCodeDecoder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void decode(byte[] data, Camera camera) {
        if (decoded) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame unmirrored, reading its leading width times height bytes as
        // luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // Throws a ReaderException subclass when the frame holds no readable code, so the flag
            // and broadcast below are skipped.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            decoded = true;
            Intent intent = new Intent(ACTION_RESULT).putExtra("result", text).setPackage(activity.getPackageName());
            activity.sendOrderedBroadcast(intent, null);
        } catch (ReaderException e) {
            // 本帧没有可识别的二维码，继续等下一帧
        } finally {
            // Runs after every attempt, successful or not, so reader state from one frame does not
            // carry into the next.
            reader.reset();
        }
    }
}
