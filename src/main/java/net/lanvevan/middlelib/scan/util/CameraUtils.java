/*
 * Static camera helpers. They check that a camera exists and may be used, compute the display
 * rotation for camera id 0, and pick the supported preview size whose aspect ratio best matches
 * the screen.
 */
package net.lanvevan.middlelib.scan.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

/**
 * 相机工具
 */
public class CameraUtils {

    /**
     * 有摄像头且已授予相机权限
     */
    public static boolean isCameraAllowed(Context context) {
        // The camera count is checked first, so the permission check runs only when at least one
        // camera is reported.
        return Camera.getNumberOfCameras() > 0
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 后置摄像头的图像按当前屏幕方向显示所需的旋转角度
     */
    public static int getDisplayOrientation(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(0, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Rotation constants 0 to 3 scale to degrees, and adding 360 keeps the result
        // non-negative. Sensor 90 with rotation 1 gives 0; sensor 0 with rotation 3 gives 90.
        return (info.orientation - rotation * 90 + 360) % 360;
    }

    /**
     * 宽高比最接近屏幕的预览尺寸（同比例取最大的），按屏幕方向返回：x 为短边，y 为长边
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        // Long side over short side, so orientation does not matter: 1080x1920 gives about 1.78.
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.min(screenResolution.x, screenResolution.y);
        // Falls back to the current preview size if the supported list is empty.
        Camera.Size best = parameters.getPreviewSize();
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // Ties in ratio go to the larger area, so 1920x1080 beats 1280x720 at the same ratio.
            if (diff < bestDiff || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        // The chosen size's height becomes x and its width becomes y.
        return new Point(best.height, best.width);
    }
}
