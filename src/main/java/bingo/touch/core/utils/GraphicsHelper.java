/*
 * Helps decode large images at a reduced size and writes bitmaps to JPEG files.
 * calculateInSampleSize expects options already filled by a bounds-only decode.
 */
package bingo.touch.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class GraphicsHelper {

    /**
     * 按目标宽高算采样率（2 的幂），options 为只读边界（inJustDecodeBounds）解出的原图尺寸
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Doubles while both halved sides still reach the target. For 4000x3000 and a 1000x750
        // target it goes 2, then 4 (1000x750), and stops before 8, so it returns 4. Images smaller
        // than twice the target keep 1.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 把图片存为 JPEG 文件，目录不存在时建立
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Saves at quality 100. The stream is closed in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
