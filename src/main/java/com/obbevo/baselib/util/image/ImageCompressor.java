/*
 * Shrinks an image file to a JPEG under configured pixel and kilobyte limits and writes it to a
 * target path. A Builder fills the private fields and reads the EXIF rotation as soon as the
 * source path is set. compress() then runs decodeSource, an optional scaleBitmap, compressQuality
 * and saveBitmap in that order. The quality field is shared state: scaleBitmap sets it,
 * compressQuality lowers it, and saveBitmap encodes with it. The static saveJpeg and
 * saveBase64ToFile helpers do not use that state.
 */
package com.obbevo.baselib.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import com.obbevo.baselib.util.FileUtils;
import com.obbevo.baselib.util.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class ImageCompressor {

    private Bitmap sourceBitmap;
    private Bitmap compressedBitmap;

    private String sourcePath;
    private String outputPath;
    /**
     * JPEG quality from 0 to 100; 0 means not yet chosen and is treated as 100 by compressQuality.
     */
    private int quality;

    private int maxWidth;
    private int maxHeight;
    private int maxSizeKb; //KB
    /**
     * Clockwise degrees from EXIF, one of 0, 90, 180 or 270, applied only when saveBitmap
     * re-encodes.
     */
    private int rotation;

    private ImageCompressor() {
    }

    public static class Builder {

        /**
         * Each setter writes straight into this instance, so build() returns the same object that
         * was configured.
         */
        private ImageCompressor mCompressor;

        public Builder() {
            mCompressor = new ImageCompressor();
        }

        public ImageCompressor build() {
            return mCompressor;
        }

        public Builder setSourcePath(String sourcePath) {
            mCompressor.sourcePath = sourcePath;
            if (!TextUtils.isEmpty(sourcePath)) {
                // EXIF is read here, so the rotation follows the last non-empty source path set.
                mCompressor.rotation = mCompressor.readExifRotation(sourcePath);
            }
            return this;
        }

        public Builder setTargetPath(String outputPath) {
            mCompressor.outputPath = outputPath;
            return this;
        }

        public Builder setMaxWidth(int pixel) {
            mCompressor.maxWidth = pixel;
            return this;
        }

        public Builder setMaxHeight(int pixel) {
            mCompressor.maxHeight = pixel;
            return this;
        }

        public Builder setMaxSize(int sizeKb) {
            mCompressor.maxSizeKb = sizeKb;
            return this;
        }
    }

    /**
     * 1、先读取图片大小；
     * 2、若小于限制大小，直接输出文件
     * 3、按需解码图片，按比例缩放；
     * 4、按需再循环压缩质量
     * 5、输出文件
     */
    public Bitmap compress() throws IOException {
        DebugLog.log("压缩前的图片大小==" + new File(sourcePath).length() );
        //按指定大小等比例缩放;
        if (sourceBitmap == null) {
            if (TextUtils.isEmpty(sourcePath))
                return null;
            else
                decodeSource();
        }
        if (sourceBitmap == null) {
            return null;
        }
        // Scaling needs both limits; if either is 0 the decoded bitmap is used at full size.
        if (maxWidth != 0 && maxHeight != 0) {
            scaleBitmap();
        } else {
            compressedBitmap = sourceBitmap;
        }

        //压缩图片质量
        compressQuality();

        if (compressedBitmap != null) {
            saveBitmap(compressedBitmap, outputPath);
        }

        return compressedBitmap;
    }

    @SneakyThrows
    public Bitmap decodeSource() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Full decode at sample size 1 in RGB_565, two bytes per pixel, which halves memory
        // compared with ARGB_8888.
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        sourceBitmap = BitmapFactory.decodeFile(sourcePath, options);
        // An outWidth of -1 means the decoder could not read the file; the checked exception is
        // rethrown unchecked through SneakyThrows.
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            sourceBitmap = null;
            throw new Exception("图片已损毁");
        }
        return sourceBitmap;
    }

    @SneakyThrows
    public void saveBitmap(Bitmap bitmap, String savePath) {
        FileOutputStream out = new FileOutputStream(savePath);
        // When quality is untouched (0 or 100) and there is no scaled copy, the original file
        // bytes are copied, keeping its EXIF data instead of re-encoding.
        if ((quality == 0 || quality == 100) && bitmap == sourceBitmap) {
            // 质量未压缩时直接复制原图
            FileInputStream in = new FileInputStream(sourcePath);
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Re-encoding drops EXIF, so the stored rotation is baked into the pixels before the
            // JPEG is written at the current quality.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), createRotateMatrix(bitmap), true);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        File pic = new File(savePath);
        DebugLog.log("pic path==" + savePath);
        DebugLog.log("pic size==" + pic.length());
    }

    /**
     * 等比压缩后的图片，可能依然很大
     */
    private Bitmap scaleBitmap() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        quality = 100;
        // Lowers quality in steps of 2 (100, 98, 96 and so on) until the JPEG is at most 5 MB,
        // measured as 5*1024 KB with integer division; the final quality stays in the field for
        // compressQuality.
        while (baos.toByteArray().length / 1024 > 5 * 1024) {
            quality -= 2;
            baos.reset();
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight; the decode returns no bitmap.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        compressedBitmap = BitmapFactory.decodeStream(isBm, null, options);

        options.inJustDecodeBounds = false;
        // Ratios are truncated: a 4000x3000 image with limits 1080x1920 gives scaleX 3 and scaleY
        // 1, so scale is 3. Images smaller than the limits give 0, which is raised to 1 below. The
        // decoder may round the sample size down to a power of two.
        int scaleX = (int) (options.outWidth / (float) maxWidth);
        int scaleY = (int) (options.outHeight / (float) maxHeight);
        int scale = Math.max(scaleX, scaleY);

        options.inSampleSize = scale <= 0 ? 1 : scale;// 这里一定要将inJustDecodeBounds设置成false
        // A fresh stream is needed because the first decode consumed the previous one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        compressedBitmap = BitmapFactory.decodeStream(isBm, null, options);
        return compressedBitmap;
    }

    private void compressQuality() {
        if (quality == 0) {
            quality = 100;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        DebugLog.log("压缩尺寸后的图片大小==" + baos.toByteArray().length);
        // Sizes use integer KB, so 2047 bytes counts as 1 KB; each pass lowers quality by 1 and
        // re-encodes from compressedBitmap, not from the last output.
        while (baos.toByteArray().length / 1024 > maxSizeKb) { // 循环判断如果压缩后图片是否依然大于maxSizeKb,大于继续压缩
            quality--;
            baos.reset(); // 重置baos即清空baos
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            DebugLog.log("压缩中图片大小==" + baos.toByteArray().length);
        }
        // Only the chosen quality is kept; the bytes in baos are discarded and saveBitmap encodes
        // again.
        DebugLog.log("压缩后大小==" + baos.toByteArray().length / 1024);
    }

    private int readExifRotation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = 0;
            // Only the three pure rotations map to angles; normal, flipped or transposed
            // orientations give 0, as does a read failure.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
                default:
                    break;
            }
            return rotationAngle;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    private Matrix createRotateMatrix(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return matrix;
    }

    /**
     * Writes at quality 100 and creates the file if it is absent; any failure is printed and
     * ignored.
     */
    public static void saveJpeg(Bitmap bitmap, File pictureFile) {
        try {
            pictureFile.createNewFile();
            BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(pictureFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes standard Base64 into a new image file obtained from FileUtils.createFile; empty
     * input does nothing, and errors are printed and swallowed.
     */
    public static void saveBase64ToFile(String base64String) {
        if (TextUtils.isEmpty(base64String)) {
            return;
        }
        try {
            byte[] buf = Base64.decode(base64String, Base64.DEFAULT);
            for (int i = 0; i < buf.length; i++) {
                if (buf[i] < 0) {
                    buf[i] += 256;
                }
            }
            File file = FileUtils.createFile(FileUtils.FILE_TYPE_IMAGE);
            OutputStream os = new FileOutputStream(file);
            os.write(buf);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
